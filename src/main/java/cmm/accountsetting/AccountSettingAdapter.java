/*
 * Lists the session user's account security menus. Each row is read from
 * presenter.getSessionUser() at bind time, so notifyDataSetChanged redraws rows from the user's
 * current values. Rows with the mobile or WeChat binding url show a bind state, other rows hide
 * it, and a click on any row goes to presenter.openMenu.
 */
package cmm.accountsetting;

import android.text.TextUtils;
import android.view.View;

import app.mysetting.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;

public class AccountSettingAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private AccountSettingPresenter presenter;

    public AccountSettingAdapter(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_setting_menu;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        Menu menu = presenter.getSessionUser().getAccount_security_menus().get(position);
        holder.setText(R.id.tv_title, menu.getTitle());
        // An empty subtitle is collapsed with GONE, so rows without one reserve no space for it.
        if(!TextUtils.isEmpty(menu.getSub_head())){
            holder.setText(R.id.tv_sub_title, menu.getSub_head());
            holder.setVisibility(R.id.tv_sub_title, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.tv_sub_title, View.GONE);
        }

        // The state text starts visible, and only non-binding rows switch it to INVISIBLE, which
        // hides it but keeps its layout space.
        holder.setVisibility(R.id.tv_state, View.VISIBLE);
        User user = presenter.getSessionUser();
        // A bound mobile shows the number in 0xff999999, and an unbound one shows the unbind
        // string in 0xffff7b27. The WeChat branch below does the same with the WeChat nickname.
        if(TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")){
            if (user.isIs_bind_mobile()){
                holder.setTextColor(R.id.tv_state, 0xff999999);
                holder.setText(R.id.tv_state, user.getMobile());
            }else {
                holder.setText(R.id.tv_state, getString(R.string.unbind));
                holder.setTextColor(R.id.tv_state, 0xffff7b27);
            }
        }else if(TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")){
            if (user.isIs_bind_weixin()){
                holder.setTextColor(R.id.tv_state, 0xff999999);
                holder.setText(R.id.tv_state, user.getWeixin_nickname());
            }else {
                holder.setText(R.id.tv_state, getString(R.string.unbind));
                holder.setTextColor(R.id.tv_state, 0xffff7b27);
            }
        }else {
            holder.setVisibility(R.id.tv_state, View.INVISIBLE);
        }
        // Only the last row hides its divider: with 4 menus, position 3 gets GONE while positions
        // 0 to 2 show it.
        if(position == presenter.getSessionUser().getAccount_security_menus().size() - 1){
            holder.setVisibility(R.id.view_line, View.GONE);
        }else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMenu(menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null menu list gives 0 rows, so bindData is never called and never reads the null
        // list.
        return presenter.getSessionUser().getAccount_security_menus() != null ? presenter.getSessionUser().getAccount_security_menus().size() : 0;
    }
}
