/*
 * Shows the session user's setting menus as recycler rows, each with a title, an optional subtitle
 * and, for four known menu URLs, a state label read from the session user. The menu list is copied
 * once here, but user state is read again on every bind, so notifyDataSetChanged refreshes the
 * labels; row clicks go back through the presenter to the view.
 */
package app.mysetting;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * Snapshot of the user's menus taken in the constructor; later changes to the user's own list
     * are not seen here.
     */
    private List<Menu> menus;
    private MySettingPresenter presenter;

    public MenuAdapter(MySettingPresenter presenter) {
        this.presenter = presenter;
        menus = new ArrayList<>();
        // The session user and its menu list must be non-null here, since addAll throws on a null
        // collection.
        menus.addAll(presenter.getSessionUser().getSetting_menus());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_setting_menu_cmm;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        final Menu menu = menus.get(position);
        holder.setText(R.id.tv_title, menu.getTitle());
        if (!TextUtils.isEmpty(menu.getSub_head())) {
            holder.setText(R.id.tv_sub_title, menu.getSub_head());
            holder.setVisibility(R.id.tv_sub_title, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_sub_title, View.GONE);
        }
        // Made visible on every bind because a recycled row may still be INVISIBLE from a fee_set
        // or unknown-URL row.
        holder.setVisibility(R.id.tv_state, View.VISIBLE);
        User user = presenter.getSessionUser();
        if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
            // 绑定手机
            if (user.isIs_bind_mobile()) {
                holder.setTextColor(R.id.tv_state, 0xFF999999);
                holder.setText(R.id.tv_state, user.getMobile());
            } else {
                holder.setText(R.id.tv_state, getString(R.string.unbind));
                holder.setTextColor(R.id.tv_state, 0xFFFF792E);
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/cover_video")) {
            // 封面视频
            holder.setText(R.id.tv_state, user.getCover_status_text());
            // Statuses other than -1, 0, 1 and 2 set no text color here.
            if (user.getCover_status() == -1) {
                holder.setTextColor(R.id.tv_state, 0xFFFF792E);
            } else if (user.getCover_status() == 0) {
                // 审核中
                holder.setTextColor(R.id.tv_state, 0xFFEC7800);
            } else if (user.getCover_status() == 1) {
                holder.setTextColor(R.id.tv_state, 0xFF999999);
            } else if (user.getCover_status() == 2) {
                holder.setTextColor(R.id.tv_state, 0xFFFF792E);
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/fee_set")) {
            // 收费设置
            holder.setVisibility(R.id.tv_state, View.INVISIBLE);

        } else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
            // 微信号绑定
            if (user.isIs_bind_weixin()) {
                holder.setTextColor(R.id.tv_state, 0xFF999999);
                holder.setText(R.id.tv_state, user.getWeixin_nickname());
            } else {
                holder.setText(R.id.tv_state, getString(R.string.unbind));
                holder.setTextColor(R.id.tv_state, 0xFFFF792E);
            }
        } else {
            // INVISIBLE rather than GONE, so the label keeps its space in the row.
            holder.setVisibility(R.id.tv_state, View.INVISIBLE);
        }
        // Only the last row drops its divider; with 4 menus, position 3 hides view_line.
        if (position == menus.size() - 1) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
        // Set on every bind so the listener captures this position's menu, not one from an earlier
        // use of the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMenuClick(menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

}
