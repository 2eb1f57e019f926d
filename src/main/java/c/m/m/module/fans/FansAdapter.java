/*
 * Binds each user from the presenter's list to a row showing an avatar with its frame, the
 * nickname, the age, the follow button, a friend marker and the length of a voice clip. Each
 * holder gets one listener when it is created, and that listener tells taps apart by view id. A
 * tap on the voice area downloads and plays the clip, a tap on the follow button toggles the
 * follow state through the presenter, and a tap anywhere else opens the user's detail. The row
 * position is written into the item view's tag at bind time and read back on click. One audio
 * player is shared by all rows.
 */
package c.m.m.module.fans;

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

    /**
     * Shared by every row. It is created on the first playback, and releasePlayer sets it back to
     * null so the next clip builds a fresh player.
     */
    private AudioPlayer audioPlayer;
    private ImagePresenter avatarLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
    private FansPresenter presenter;

    public FansAdapter(FansPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Releases the player if one exists and clears the field, so a second call in a row does
     * nothing.
     */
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
    public void bindData(CommonViewHolder holder, int p) {
        // getUser returns null for a position outside the list, and such a row is left unbound.
        User user = presenter.getUser(p);
        if (user == null) {
            return;
        }
        // The position is stored under the iv_avatar key because the listener is created only once
        // per holder and must read the position the recycled holder shows now.
        holder.itemView.setTag(R.id.iv_avatar, p);
        //头像
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), user.getAvatar_frame_url());
        //昵称
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        //年龄
        AnsenTextView age = (AnsenTextView) holder.findView(R.id.tv_age);
        // The badge's selected state follows isMan, so the badge's look switches with gender.
        age.setSelected(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        //关注
        AnsenTextView follow = (AnsenTextView) holder.findView(R.id.tv_follow);
        // The button is selected while the user is not yet followed, so its look flips after each
        // toggle.
        follow.setSelected(!user.isFollowing(), true);

        holder.setInvisible(R.id.tv_friend, user.isFriends());

        // A duration of zero or less hides the voice area. A positive duration is shown as a plain
        // number, so a duration of 15 shows "15".
        if(user.getAudio_duration() > 0){
            holder.setVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, "" + user.getAudio_duration());
        }else{
            holder.setVisibility(R.id.ll_audio, View.GONE);
        }
    }

    @Override
    public void onHolderCreated(final CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // A single listener serves the voice area, the follow button and the whole row, and it
        // tells them apart by view id.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.ll_audio, listener);
        holder.setOnClick(R.id.tv_follow, listener);
        holder.itemView.setOnClickListener(listener);
    }

    class ItemClickListener extends OnNormalClickListener{
        private CommonViewHolder holder;

        public ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override public void onNormalClick(View v) {
            // Unboxes the position that bindData stored in the item view's tag.
            int p = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.ll_audio){
                loadAudio(p, holder.getImageView(R.id.iv_audio));
            }else if(v.getId() == R.id.tv_follow){
                presenter.toggleFollow(p);
            }else{
                // Checks the user first, because the list may have changed since the row was
                // bound.
                if (presenter.getUser(p) != null){
                    presenter.getDataController().showUserDetail(presenter.getUser(p).getId());
                }
            }
        }
    }
    
    /**
     * Downloads the user's clip with DownloadUtil. The callback receives the local path in s, and
     * an empty path plays nothing. View.post moves playback onto the UI thread, and the player is
     * created there lazily if it does not exist yet.
     */
    private void loadAudio(int p, ImageView imageView) {
        User user = presenter.getUser(p);
        if (user == null) return;
        DownloadUtil.load(user.getAudio_url(), new WeexCallback() {
            @Override
            public void weexCallback(final String s, JSONObject jsonParams) {
                if (!TextUtils.isEmpty(s)) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (audioPlayer == null){
                                audioPlayer = new AudioPlayer();
                            }
                            audioPlayer.playWithOptions(context, "file://" + s, imageView, false, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The count comes from the same list that getUser indexes, so every position bound here exists
     * in that list.
     */
    @Override public int getItemCount() {return presenter.getUsers().size();}
}
