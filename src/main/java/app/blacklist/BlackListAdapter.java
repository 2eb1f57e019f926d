/*
 * RecyclerView adapter for the blocked-user list. Rows read straight from the BlackListPresenter's
 * list, so the item count and row data follow whatever that list currently holds. Each row stores
 * its bound position as a tag on the item view. The click listener reads that tag back, so tapping
 * the release button asks the presenter to unblock the user at that position.
 */
package app.blacklist;

import android.view.View;

import app.mysetting.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

public class BlackListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    protected BlackListPresenter presenter;
    protected ImagePresenter imageLoader;

    public BlackListAdapter(BlackListPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_blacklist_cmm;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        // A null entry leaves the recycled row showing its previous contents.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // The avatar id is used here only as the tag key. The stored position is what
        // ItemClickListener reads.
        holder.itemView.setTag(R.id.iv_avatar, position);
        AnsenTextView ansenTextView = (AnsenTextView) holder.findView(R.id.tv_age);
        // The age badge's selected state is set from isMan().
        ansenTextView.setSelected(user.isMan(), true);
        holder.setText(R.id.tv_age, user.getAge());

        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.load(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // Each holder gets its listeners once, at creation. They read the position from the tag
        // set in bindData instead of capturing one, so they stay correct after the row is
        // recycled.
        holder.setOnClick(R.id.tv_relieve, new ItemClickListener(holder));
        holder.itemView.setOnClickListener(new ItemClickListener(holder));
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's live list, so the adapter must be notified after the presenter
        // changes it.
        return presenter.getUsers().size();
    }

    /**
     * 条目点击监听
     */
    class ItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        public ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // This is the position from the last bind; the cast expects bindData to have tagged
            // this row.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.tv_relieve) {
                presenter.removeUser(position);
            }
        }
    }
}
