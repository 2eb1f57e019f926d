/*
 * Binds one list of the mine page's menus, chosen once by the top flag: either the top menus or
 * the regular ones. Both are read by position from the shared UserPresenter. The item count and
 * each bound row come from the same presenter list, and a tap hands the menu's url to the
 * presenter's data controller.
 */
package qen.izam.uzinmo;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.AppMenu;

/**
 * The menus of the "mine" page: the user's top menus (a grid of icons) or the user's menus (rows
 * with a sub-title, or icons only when the sub-titles are hidden). A tap opens the menu's url.
 */
public class PersonalMenuAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private final UserPresenter presenter;
    private final boolean top;
    private boolean hideSubHead = false;

    public PersonalMenuAdapter(UserPresenter presenter, boolean top) {
        this.presenter = presenter;
        this.top = top;
    }

    public void setHideSubHead(boolean hideSubHead) {
        this.hideSubHead = hideSubHead;
    }

    @Override
    protected int getLayoutRes() {
        // The top layout serves both the top grid and regular menus whose sub-titles are hidden.
        // Only regular menus with sub-titles use the row layout.
        return top || hideSubHead ? R.layout.item_person_top_menu : R.layout.item_person_menu;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        final AppMenu menu = top ? presenter.getTopMenu(position) : presenter.getMenu(position);
        if (menu == null) {
            // A position with no menu returns without binding, so a recycled row keeps whatever it
            // showed before.
            return;
        }
        holder.setText(R.id.tv_title, menu.getTitle());
        // With hideSubHead set, null is passed so the sub-title view is hidden even when the menu
        // has one.
        holder.setTextOrHide(R.id.tv_sub_head, hideSubHead ? null : menu.getSub_head());
        holder.setTextOrHide(R.id.tv_tip, menu.getTip());
        if (!TextUtils.isEmpty(menu.getIcon_url())) {
            holder.loadImage(R.id.iv_icon, menu.getIcon_url());
        } else {
            holder.setImageRes(R.id.iv_icon, R.drawable.look_start30_icon_menu);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A menu without a url ignores taps.
                if (!TextUtils.isEmpty(menu.getUrl())) {
                    presenter.getDataController().openUrl(menu.getUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return top ? presenter.getTopMenus().size() : presenter.getMenus().size();
    }
}
