/*
 * Binds a presenter-held list of users into rows showing avatar with frame, nickname, gender and
 * age, follow and friend state, and an optional voice clip. Each row pulls its user from the
 * presenter by position. One click listener per holder either plays the clip or asks the
 * presenter's data controller to open that user's detail. Clips are downloaded first and then
 * played through one AudioPlayer shared by all rows and created on first play; after releasePlayer
 * the next play builds a new player.
 */
package c.m.m.module.fans3;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import c.m.m.module.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;

public class FansAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private FansPresenter presenter;
    private ImagePresenter avatarPlaceholder = new ImagePresenter(R.mipmap.icon_default_avatar);
    /**
     * Shared by every row; null until the first clip plays and again after releasePlayer.
     */
    private AudioPlayer audioPlayer;

    public FansAdapter(FansPresenter presenter) {
        this.presenter = presenter;
    }

    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_fans_cmm;
    }

    @Override
    public void bindData(final CommonViewHolder holder, final int position) {

        // 获取数据，如果获取不到数据则不展示界面
        final User user = presenter.getUser(position);
        if (user == null) {
            return;
        }

        // The holder's click listener is built once and reused as the holder is recycled, so the
        // current position is stored on the item view under the avatar id and read back at click
        // time.
        holder.itemView.setTag(R.id.iv_avatar, position);



        // 头像
        FrameAvatarView avatarView = holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(user.getAvatar_url(), user.getAvatar_frame_url());

        // 昵称
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        // 性别
        AnsenTextView tvAge = holder.findView(R.id.tv_age);
        tvAge.setSelected(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());

        // 关注按钮
        AnsenTextView tvFollow = holder.findView(R.id.tv_follow);
        // Selected state is inverted: the follow button is selected when the user is not yet
        // followed.
        tvFollow.setSelected(!user.isFollowing(), true);

        // 好友
        holder.setSelected(R.id.tv_friend, user.isFriends());

        // 语音
        if (user.getAudio_duration() > 0) {
            holder.setVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, user.getAudio_duration() + "");
        } else {
            holder.setVisibility(R.id.ll_audio, View.GONE);
        }
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener serves both the voice block and the whole row; onNormalClick tells them
        // apart by view id.
        FansItemClickListener onClickListener = new FansItemClickListener(holder);
        holder.setOnClick(R.id.ll_audio, onClickListener);
        holder.itemView.setOnClickListener(onClickListener);
    }

    class FansItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        public FansItemClickListener(CommonViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // 位置索引
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.ll_audio) {
                // 语音
                playAudio(position, holder.getImageView(R.id.iv_audio));
            } else {
                // 打开详情
                if (presenter.getUser(position) != null) {
                    // The user is looked up again at click time; an out-of-range position gives
                    // null and the click does nothing.
                    presenter.getDataController().showUserDetail(presenter.getUser(position).getId());
                }
            }
        }
    }

    private void playAudio(int position, final ImageView imageView) {
        final User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // The callback's string is used as a local file path; empty means no file and nothing
        // plays. Playback is posted onto the icon view so the player is created and started on
        // that view's thread.
        DownloadUtil.load(user.getAudio_url(), new WeexCallback() {
            @Override
            public void weexCallback(final String s, JSONObject jsonParams) {
                if (!TextUtils.isEmpty(s)) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (audioPlayer == null) {
                                audioPlayer = new AudioPlayer();
                            }
                            audioPlayer.playWithOptions(context, "file://" + s, imageView, false, true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so notifyDataSetChanged after the
        // presenter changes that list keeps rows in step.
        return presenter.getUsers().size();
    }
}
