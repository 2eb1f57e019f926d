/*
 * Binds each nearby user from the presenter into a list row and plays one user's voice clip at a
 * time. bindData fills the row from the User, picking between monologue, voice clip and
 * description. onHolderCreated gives each row one click listener that reads the row's current
 * position on each click and routes it to greeting, voice playback or opening the user. All rows
 * share one AudioPlayer: playAudio downloads the clip, resets the row that played last and records
 * the new row in currentHolder and currentPosition. resumeAudioForHolder checks that position
 * again when a row is attached to the window.
 */
package app.nearby;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;
import com.bravatro.kiwi.util.TimeUtil;

public class NearbyAdapter extends BaseRecyclerAdapter {

    /**
     * Source of users by position and target of the greet and open actions; getItemCount reads its
     * list size.
     */
    protected NearbyPresenter presenter;
    /**
     * Loads tag images that are not SVGA into the tag view.
     */
    protected ImagePresenter tagLoader;

    /**
     * Shared by every row, so only this one player is paused, resumed or queried.
     */
    private AudioPlayer audioPlayer;

    /**
     * Adapter position of the row whose clip was started last; -1 until a clip is played.
     */
    private int currentPosition = -1;

    /**
     * Row whose play views resetAudioView puts back to the placeholder before the next clip
     * starts.
     */
    private CommonViewHolder currentHolder;

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // All attach handling, including the superclass call, is delegated to
        // resumeAudioForHolder.
        resumeAudioForHolder((CommonViewHolder) holder);
    }

    public NearbyAdapter(NearbyPresenter presenter) {
        this.presenter = presenter;
        tagLoader = new ImagePresenter();
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_nearby;
    }

    @Override
    public void bindData(CommonViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }

        // Keyed tag holding the bound position, kept apart from the plain tag set to the holder at
        // the end of bindData.
        holder.itemView.setTag(R.id.iv_avatar, position);
        //设置头像
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_url());

        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        holder.setTextColorOrDefault(R.id.tv_nickname, user.getNickname_color());
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_age, user.getAge() + "岁");
        ((AnsenTextView) holder.findView(R.id.iv_svga_container)).setSelected(user.isIs_ringed(), true);
        holder.setTextOrHide(R.id.tv_location, user.getLocation_text());
        // Height and income get a leading dot separator and are hidden when empty, so a recycled
        // row shows no value left from an earlier user.
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            holder.setTextOrHide(R.id.tv_height, "·" + user.getHeight_text());
        } else {
            holder.setVisibility(R.id.tv_height, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            holder.setTextOrHide(R.id.tv_income, "·" + user.getIncome());
        } else {
            holder.setVisibility(R.id.tv_income, View.GONE);
        }
        // Only one of text and voice clip shows, in the order monologue, voice clip, description;
        // e.g. a user with no monologue but an audio_url gets the clip button with its formatted
        // duration, and a user with neither falls back to the description or hides both.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        } else {
            if (!TextUtils.isEmpty(user.getAudio_url())) {
                holder.setVisibility(R.id.tv_monologue, View.GONE);
                holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
                holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(user.getAudio_duration()));
            } else if (!TextUtils.isEmpty(user.getDescription())) {
                holder.setVisibility(R.id.tv_audio_container, View.GONE);
                holder.setTextOrHide(R.id.tv_monologue, user.getDescription());
            } else {
                holder.setVisibility(R.id.tv_audio_container, View.GONE);
                holder.setVisibility(R.id.tv_monologue, View.GONE);
            }
        }

        ((SVGAImageView) holder.findView(R.id.svga_audio_play)).setImageResource(R.mipmap.audio_play_placeholder);
        SVGAImageView svga_live_status = (SVGAImageView) holder.findView(R.id.svga_live_status);
        // The live animation view's visibility follows live_status == 1, and its SVGA source is
        // set only for live users.
        holder.setInvisible(R.id.svga_live_status, user.getLive_status() == 1);

        if (user.getLive_status() == 1) {
            svga_live_status.setSource("svga_liveing.svga");
        }

        // 展示贵族图标
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        // 用户标签
        SVGAImageView svga_tag = (SVGAImageView) holder.findView(R.id.svga_tag);
        AnsenTextView nickname = (AnsenTextView) holder.findView(R.id.tv_nickname);

        TagInfo tag = user.getTag();
        // With a tag, a static image goes through tagLoader and an SVGA through the view's own
        // load, and the nickname is capped at 3 ems to leave room. Without one, the animation is
        // stopped and the drawable cleared so a recycled row does not show the last user's tag,
        // and the nickname may run to 7 ems.
        if (tag != null) {
            svga_tag.setVisibility(View.VISIBLE);
            if (!tag.isSvga()) {
                tagLoader.load(tag.getTag_url(), svga_tag);
            } else {
                svga_tag.load(tag.getTag_url());
            }
            nickname.setMaxEms(3);
        } else {
            svga_tag.setVisibility(View.GONE);
            svga_tag.stopAnimation(true);
            svga_tag.setImageDrawable(null);
            nickname.setMaxEms(7);
        }
        // In both cases the nickname stays on one line with an ellipsis at the end.
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        nickname.setMaxLines(1);
        nickname.setSingleLine();

        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder, made once; it reads the position at click time, so it stays
        // correct after the holder is rebound to another row.
        OnNormalClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.rl_accost, listener);
        holder.setOnClick(R.id.tv_audio_container, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    /**
     * Tells apart the greet button, the voice clip button and any other click on the row, which
     * opens the user.
     */
    private class ItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read on each click rather than captured, because the holder is
            // reused; the click is dropped when no user is returned for it.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null)
                return;
            if (v.getId() == R.id.rl_accost) {
                presenter.greetUser(position);
            } else if (v.getId() == R.id.tv_audio_container) {
                // When showBusyToast returns true, the click ends without playback.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }
                playAudio(user.getAudio_url(), audioPlayer, holder);
            } else {
                presenter.openClickUrl(position);
            }
        }
    }

    /**
     * Downloads the clip and plays it from the local path it returns; an empty path does nothing.
     */
    private void playAudio(String url, AudioPlayer player, CommonViewHolder holder) {
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(String data, JSONObject params) {
                if (!TextUtils.isEmpty(data)) {
                    SVGAImageView iv_audio_play = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    AnsenImageView iv_audio = (AnsenImageView) holder.findView(R.id.iv_audio);
                    // 在主线程操作 view
                    iv_audio_play.post(new Runnable() {
                        @Override
                        public void run() {
                            // 停止正在播放的语音留言
                            resetAudioView();
                            // The reset runs first, while currentHolder still names the old row,
                            // so the previous row's animation stops before the new row is
                            // recorded.
                            currentHolder = holder;
                            currentPosition = holder.getAdapterPosition();
                            player.playWithViews(iv_audio_play.getContext(), "file://" + data, iv_audio_play, iv_audio, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * 重置语音播放状态
     */
    public void resetAudioView() {
        // Only the last played row is touched, and views not found in it are skipped.
        if (currentHolder != null) {
            SVGAImageView iv_audio_play = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView iv_audio = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (iv_audio_play != null) {
                // 终止播放
                iv_audio_play.stopAnimation(true);
                iv_audio_play.setImageResource(R.mipmap.audio_play_placeholder);
            }

            if (iv_audio != null) {
                iv_audio.setSelected(false);
            }
        }
    }


    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * 语音是否正在播放
     */
    public boolean isAudioPlaying() {
        // False when there is no player.
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public void resumeAudioForHolder(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only the row whose position matches currentPosition is touched, and only while the
        // player reports playing.
        if (holder.getAdapterPosition() == currentPosition) {
            if (isAudioPlaying()) {
                // 重新挂载到窗口时先暂停再恢复播放
                audioPlayer.pause();
                audioPlayer.resume();
            }
        }
    }


}
