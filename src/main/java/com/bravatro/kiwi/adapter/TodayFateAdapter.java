/*
 * Shows up to six suggested users, each with an avatar, a nickname, an optional city and a
 * selection mark. Tapping a row toggles its selection in SelectUserPresenter. The tap is refused
 * with a toast when it would clear the last remaining selection.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.bravatro.feed.SelectUserPresenter;
import com.bravatro.kiwi.R;

public class TodayFateAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private SelectUserPresenter presenter;

    public TodayFateAdapter(SelectUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_today_fate;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) return;
        ((AnsenImageView) holder.findView(R.id.iv_select)).setSelected(user.isSelect());
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setTextOrHide(R.id.tv_city, user.getCity_name());
        holder.setItemClick(clickListener, position);

    }

    @Override
    public int getItemCount() {
        // The count is capped at six, so ten users show 6 rows and four users show 4.
        return presenter.getUsers().size() > 6 ? 6 : presenter.getUsers().size();
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int position = (int) view.getTag(view.getId());
            // 仅剩一个选中项时不允许取消
            if (presenter.hasSingleSelection() && presenter.getUser(position).isSelect()) {
                presenter.getIView().showToast("至少选择一个搭讪");

            } else {
                presenter.getUser(position).setSelect(!presenter.getUser(position).isSelect());
                // Passes iv_select as the payload, so this is a partial rebind of that one row.
                notifyItemChanged(position, R.id.iv_select);
            }
        }
    };



}
