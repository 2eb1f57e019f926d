/*
 * Binds each fan row from the list held by FansPresenter, filling in the avatar, nickname,
 * monologue and follow button. Tapping a row opens that user's detail page, and tapping the button
 * asks the presenter to toggle the follow. The item count is read from the presenter's list, so
 * the list and the adapter share one source.
 */
package cm.relation.ship.fans;

import android.view.View;

import cm.a.relation.ship.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.User;

/**
 * 粉丝列表适配器
 */
public class FansAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private FansPresenter presenter;

    public FansAdapter(FansPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_rg_a_fans;
    }

    @Override
    protected void bindData(final CommonViewHolder holder, final int position) {
        final User user = presenter.getUser(position);
        // getUser returns null when the position is out of range, and the row is then left with
        // whatever it showed before.
        if (user == null) {
            return;
        }
        holder.loadImageCenterInside(R.id.iv_avatar, user.getAvatar_url(), -1);
        holder.setText(R.id.tv_nick_name, user.getNickname());
        holder.setText(R.id.tv_descriptions, user.getMonologue());
        // The selected state is the inverse of following: a row is selected while the fan is not
        // yet followed.
        holder.setSelected(R.id.tv_follow, !user.isFollowing());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getDataController().showUserDetail(user.getId());
            }
        });
        holder.setOnClick(R.id.tv_follow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFollow(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
