/*
 * Lists the presenter's menu entries, one row per entry, reading them by position through the
 * presenter and handing clicks back to it. Rows show a title and sub head, hide the divider on the
 * last row and show an arrow only when the entry has a URL.
 */
package goddess.setting;

import android.text.TextUtils;
import android.view.View;

import app.miteza.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.TabMenu;

public class GoddessMenuAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private GoddessSettingPresenter presenter;

    public GoddessMenuAdapter(GoddessSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_goddess_setting_menu;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // getMenu returns null for a position past the end of the list, and such a row is left
        // unbound.
        final TabMenu menu = presenter.getMenu(position);
        if (menu == null) {
            return;
        }
        holder.setTextOrHide(R.id.tv_title, menu.getTitle());
        holder.setTextOrHide(R.id.tv_state, menu.getSub_head());
        // Hides the divider only on the last row; for 3 menus, position 2 gets GONE.
        if (position == getItemCount() - 1) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
        // INVISIBLE keeps the arrow's space, so rows with and without a URL stay aligned.
        if (TextUtils.isEmpty(menu.getUrl())) {
            holder.setVisibility(R.id.iv_right, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.iv_right, View.VISIBLE);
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
        // Counts the presenter's list live, so notifyDataSetChanged alone reflects newly loaded
        // menus.
        return presenter.getMenus() != null ? presenter.getMenus().size() : 0;
    }
}
