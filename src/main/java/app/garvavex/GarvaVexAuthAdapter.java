/*
 * Binds each user page of a swipe pager to an item layout. bindData takes the user for the adapter
 * position from the presenter, queues cover preloading, and fills the thumbnail, avatar and texts.
 * Three clickable views report through ItemClickListener back to the presenter. getItemCount
 * reports Integer.MAX_VALUE, so which user a position maps to is up to the presenter. When a
 * holder leaves the window, releasePlayer removes the preload task for that position's user.
 */
package app.garvavex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.player.preload.ImageLoader;
import com.app.util.BaseUtil;
import com.module.auth.usertransition.R;

/**
 * <p>
 * 用户推荐列表界面（支持切换）
 * </p>
 *
 */
public class GarvaVexAuthAdapter extends BaseRecyclerAdapter {

    protected GarvaVexListPresenter presenter;
    protected Context context;

    public GarvaVexAuthAdapter(GarvaVexListPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        CommonViewHolder tHolder = (CommonViewHolder) holder;
        releasePlayer(tHolder);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.item_user_transition_cmm_auth;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUserAt(position);
        // The holder is stored as the item view's tag so that code walking the RecyclerView's
        // children can get from a child view back to its holder and adapter position.
        holder.itemView.setTag(holder);
        // Items without a cover URL are not queued for preloading.
        if (!TextUtils.isEmpty(user.getCover_url())) {
            ImageLoader.getInstance(context).addPreloadTask(user.getCover_url(), position);
        }
        // Video covers show their preview image as the thumbnail, and other users show the cover
        // URL itself, with the same placeholder in both cases.
        if (user.isVideoCover()) {
            holder.loadImage(R.id.iv_thumb, user.getCover_preview_url(), R.mipmap.icon_home_default);
        } else {
            holder.loadImage(R.id.iv_thumb, user.getCover_url(), R.mipmap.icon_home_default);
        }
        holder.loadImageCenterInside(R.id.iv_avatar, user.getAvatar_url(),
                BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView ansenTextView = holder.findView(R.id.tv_age);
        ansenTextView.setSelected(user.isMan(), true);
        holder.setText(R.id.tv_age, user.getAge());
        if (TextUtils.isEmpty(user.getMonologue())) {
            // INVISIBLE rather than GONE keeps the monologue's space in the layout, so items
            // without one keep the same arrangement.
            holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
        } else {
            holder.setText(R.id.tv_monologue, user.getMonologue());
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
        }
        // Each clickable view gets its own listener holding the position from this bind, and the
        // listener tells the views apart by id.
        holder.setOnClick(R.id.iv_title_back, new ItemClickListener(position));
        holder.setOnClick(R.id.iv_private_message, new ItemClickListener(position));
        holder.setOnClick(R.id.iv_avatar, new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        // An effectively endless count lets the pager scroll far in either direction, and the
        // widgets start near the middle of this range.
        return Integer.MAX_VALUE;
    }




    public void releasePlayer(CommonViewHolder tHolder) {
        super.onViewDetachedFromWindow(tHolder);
        // A negative adapter position means the holder is no longer tied to an item, so there is
        // no user to look up and only the base detach has run.
        int position = tHolder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        User user = presenter.getUserAt(position);
        ImageLoader mProxy = ImageLoader.getInstance(
                tHolder.itemView.getContext());
        mProxy.removePreloadTask(user.getVideo_url());
    }

    public class ItemClickListener extends OnNormalClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onNormalClick(View v) {
            // A view with any other id does nothing, and the position used is the one captured
            // when bindData created the listener.
            if (v.getId() == R.id.iv_title_back) { //关闭 顶部有返回键
                presenter.onBackClick();
            } else if (v.getId() == R.id.iv_private_message) { //私信
                presenter.onPrivateMessageClick(position);
            } else if (v.getId() == R.id.iv_avatar) { //用户头像
                presenter.onAvatarClick(position);
            }
        }
    }
}
