/*
 * Binds the presenter's followed users to rows, showing avatar, nickname, follow state and
 * monologue. One click listener is made per holder, and it finds the row's current position
 * through a tag on the itemView that each bind rewrites. Tapping the follow button toggles
 * following through the presenter, and tapping anywhere else opens the user's detail. release()
 * frees the AudioPlayer if one is set.
 */
package app.dalvato.mailbox;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;

import app.dalvato.R;

public class FollowAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private FollowPresenter presenter;
    private AudioPlayer binder;

    public FollowAdapter(FollowPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Nulls the field after releasing, so a second call does nothing.
     */
    public void release() {
        if (binder != null) {
            binder.release();
        }
        binder = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_follow_cmm_au;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // The position is stored under the R.id.iv_avatar key because the listener outlives a
        // single bind, and it must read the position this holder was last bound to.
        holder.itemView.setTag(R.id.iv_avatar, Integer.valueOf(position));
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        AnsenTextView tvFollow = (AnsenTextView) holder.findView(R.id.tv_follow);
        // Selected means the user is not yet followed.
        tvFollow.setSelected(!user.isFollowing(), true);
        holder.setText(R.id.tv_monologue, user.getMonologue());
    }

    @Override
    protected void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.tv_follow, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so the adapter keeps no copy that
        // could drift from it.
        return presenter.getUsers().size();
    }

    class ItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        public ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            int pos = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (view.getId() == R.id.tv_follow) {
                presenter.toggleFollow(pos);
            } else {
                // The list may have been reloaded since this row was bound, so the stored position
                // can fall outside it.
                if(presenter.getUser(pos) == null){
                    return;
                }
                presenter.getDataController().showUserDetail(presenter.getUser(pos).getId());
            }

        }
    }
}
