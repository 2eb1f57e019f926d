/*
 * Binds users from the presenter into a single item layout for a list that looks endless: the item
 * count is Integer.MAX_VALUE and the presenter maps each position back into its loaded users by
 * modulo. Binding queues a cover preload and fills the images, texts and badges; detaching a view
 * removes a preload task for that user's video URL. Taps on the item's buttons go through
 * ItemClickListener, which keeps the bound position and calls the matching presenter method by
 * view id.
 */
package app.garvavex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.player.preload.ImageLoader;
import com.app.util.BaseUtil;
import com.module.usertransition.R;

public class GarvaVexAdapter extends BaseRecyclerAdapter {

  protected GarvaVexPresenter presenter;
  protected Context context;

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    // releaseVideo calls super.onViewDetachedFromWindow itself, so the base detach handling still
    // runs through this call.
    releaseVideo((CommonViewHolder) holder);
  }

  public GarvaVexAdapter(GarvaVexPresenter presenter, Context context) {
    this.presenter = presenter;
    this.context = context;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.item_user_transition_cmm;
  }

  @Override
  protected void bindData(CommonViewHolder holder, int position) {
    // Position can be far beyond the loaded count; getUser wraps it, e.g. with 3 users position 7
    // gives 7 % 3 = 1.
    User user = presenter.getUser(position);
    holder.itemView.setTag(holder);
    // Users with no cover skip only the preload; the rest of the item is still bound.
    if (!TextUtils.isEmpty(user.getCover_url())) {
      ImageLoader.getInstance(context).addPreloadTask(user.getCover_url(), position);
    }
    // Video covers show their preview image, other users the cover itself; both fall back to the
    // default home icon.
    if (user.isVideoCover()) {
      holder.loadImageCenterInside(R.id.iv_thumb, user.getCover_preview_url(),
          R.mipmap.icon_home_default);
    } else {
      holder.loadImageCenterInside(R.id.iv_thumb, user.getCover_url(),
          R.mipmap.icon_home_default);
    }

    holder.loadImageCenterInside(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
    holder.setText(R.id.tv_nickname, user.getNickname());
    holder.setText(R.id.tv_age, user.getAge());

    if (TextUtils.isEmpty(user.getMonologue())) {
      // INVISIBLE keeps the monologue's space in the layout, unlike the GONE used for the badges
      // below.
      holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
    } else {
      holder.setText(R.id.tv_monologue, user.getMonologue());
      holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
    }

    holder.setVisibility(R.id.iv_follow, user.isFollowing() ? View.GONE : View.VISIBLE);

    holder.setVisibility(R.id.iv_auth, (user.isRealAuthPerson() ? View.VISIBLE : View.GONE));

    holder.loadImage(R.id.iv_noble,
        user.getNoble_icon_url());

    if (!TextUtils.isEmpty(user.getVideo_price_text())) {
      holder.setText(R.id.tv_after_connection_diamonds_minute,
          context.getString(
              R.string.after_connection_diamonds_minute,
              user.getVideo_price_text()));
      holder.setVisibility(R.id.tv_after_connection_diamonds_minute, View.VISIBLE);
    } else {
      // The price line is hidden when empty and made visible again in the other branch.
      holder.setVisibility(R.id.tv_after_connection_diamonds_minute, View.GONE);
    }

    // The guide animation view is hidden on every bind, so a recycled view never keeps it shown.
    holder.setVisibility(R.id.svga_guide, View.GONE);

    // Each listener keeps the raw adapter position, which the presenter wraps again when it looks
    // up the user.
    holder.setOnClick(R.id.iv_title_back, new ItemClickListener(position));
    holder.setOnClick(R.id.iv_private_message, new ItemClickListener(position));
    holder.setOnClick(R.id.iv_avatar, new ItemClickListener(position));
    holder.setOnClick(R.id.iv_follow, new ItemClickListener(position));
    holder.setOnClick(R.id.rl_immediate_invitation, new ItemClickListener(position));
  }

  public void releaseVideo(CommonViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    int itemPosition = holder.getAdapterPosition();
    // getAdapterPosition is negative when the holder is no longer bound to an item, and then no
    // lookup is made.
    if (itemPosition >= 0) {
      User user = presenter.getUser(itemPosition);
      ImageLoader.getInstance(holder.itemView.getContext()).removePreloadTask(user.getVideo_url());
    }
  }

  @Override
  public int getItemCount() {
    // The list never ends; getUser needs at least one loaded user, since a modulo by zero throws
    // ArithmeticException.
    return Integer.MAX_VALUE;
  }

  public class ItemClickListener extends OnNormalClickListener {

    private int position;

    public ItemClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onNormalClick(View view) {
      // Only the back tap ignores the position; a view id not matched here does nothing.
      if (view.getId() == R.id.iv_title_back) {
        presenter.onBackClick();
        return;
      }
      if (view.getId() == R.id.iv_private_message) {
        presenter.onPrivateMessageClick(position);
        return;
      }
      if (view.getId() == R.id.iv_avatar) {
        presenter.onAvatarClick(position);
        return;
      }
      if (view.getId() == R.id.rl_immediate_invitation) {//即刻邀请
        presenter.onUserClick(position);
        return;
      }
      if (view.getId() == R.id.iv_follow) {//关注
        presenter.followUser(position);
        return;
      }
    }
  }
}
