/*
 * Renders each user held by FriendListPresenter as a row in a RecyclerView and sends row taps back
 * to it. The presenter owns the list: getItemCount and bindData both read it, so the adapter
 * always shows whatever the presenter last accumulated. bindData fills the avatar, nickname, age,
 * friend mark, audio length and intimacy for a row, then registers one shared click listener
 * together with the row position. The listener reads that position back from the view tag and
 * passes it to presenter.onUserClick.
 */
package app.module.selectfriends;

import android.view.View;

import c.m.m.module.R;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.views.FrameAvatarView;

public class FriendListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {


    private FriendListPresenter presenter;

    /**
     * One listener instance serves every row; it learns which row was tapped from the position
     * stored as a tag under the view's own id, not from a captured variable.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            Integer position = (Integer) v.getTag(v.getId());
            presenter.onUserClick(position);
        }
    };

    private ImagePresenter placeholderOptions = new ImagePresenter(R.mipmap.icon_default_avatar);


    public FriendListAdapter(FriendListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_fans_cmm;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // getUser returns null for a position outside the list, so the row is left unbound instead
        // of throwing.
        if (user == null) return;
        // 头像
        holder.itemView.setTag(R.id.iv_avatar, position);
        FrameAvatarView avatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(user.getAvatar_url(), user.getAvatar_frame_url());
        //昵称
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        // 年龄
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        tvAge.setSelected(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        // 关注
        AnsenTextView tvFollow = (AnsenTextView) holder.findView(R.id.tv_follow);
        // The follow button is still styled from the follow state, but the next line always hides
        // it in this list.
        tvFollow.setSelected(!user.isFollowing(), true);
        holder.setVisibility(R.id.tv_follow, View.GONE);
        // 互为
        holder.setSelected(R.id.tv_friend, user.isFriends());
        holder.setInvisible(R.id.tv_friend, user.isFriends());
        // 语音
        if (user.getAudio_duration() > 0) {
            holder.setVisibility(R.id.ll_audio, View.VISIBLE);
            // The duration is shown as a bare number, for example 15 becomes the text "15".
            holder.setText(R.id.tv_audio_time, (CharSequence) ("" + user.getAudio_duration()));
        } else {
            holder.setVisibility(R.id.ll_audio, View.GONE);
        }
        // 亲密度
        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        holder.setInvisible(R.id.iv_intimacy, intimacyInfo.isShow_intimacy_icon());
        holder.setTextOrHide(R.id.tv_intimacy, intimacyInfo.getIntimacy_text());

        // Hands the position to the holder along with the shared listener, which later reads it
        // back from the tag.
        holder.setItemClick(clickListener, position);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so it changes only when the widget
        // calls notifyDataSetChanged after a load.
        return presenter.getUsers().size();
    }
}
