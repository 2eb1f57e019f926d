/*
 * Binds the rows of the visitor list and plays a visitor's voice clip from a row. Rows read users
 * from the presenter by position, and the item count is the size of the same presenter list. Each
 * holder gets one click listener that looks up the user at click time: the avatar or the row opens
 * the detail page, and the audio badge downloads and plays the clip. A single AudioPlayer is
 * shared by all rows. playingHolder and playingPosition remember the row last started, so its
 * animation can be reset and its playback checked when the row is reattached. The owning fragment
 * calls pauseAudio and releaseAudio on lifecycle changes.
 */
package c.m.m.seenwho;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.renlenex.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.app.weex.WeexCallback;
import com.bravatro.kiwi.util.TimeUtil;

public class SeenWhoAdapter extends BaseRecyclerAdapter {

    private SeenWhoPresenter presenter;
    /**
     * Adapter position of the row whose clip was last started; it is -1 until a clip plays.
     */
    private int playingPosition = -1;
    /**
     * Holder of that row, used by stopAudio to reset its animation and icon.
     */
    private CommonViewHolder playingHolder;

    protected ImagePresenter audioState;
    /**
     * One player shared by every row.
     */
    private AudioPlayer audioPlayer;

    public SeenWhoAdapter(SeenWhoPresenter presenter) {
        super();
        this.presenter = presenter;
        audioState = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_seen_who_cmm;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // getUserAt returns null for a position outside the list, and the row is then left with
        // whatever it showed before.
        User user = presenter.getUserAt(position);
        if (user == null) {
            return;
        }
        FrameAvatarView imageView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        imageView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_url());

        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView autoAgeView = (AnsenTextView) holder.findView(R.id.tv_age);
        // The age badge is selected exactly when isMan returns true.
        autoAgeView.setSelected(user.isMan(), true);
        holder.setText(R.id.tv_age, user.getAge());

        // A visit time of zero or less hides the time label; a positive one shows it again, so
        // a recycled row gets the right state.
        if (user.getVisit_at() > 0) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, user.getVisit_at_text());
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        holder.setInvisible(R.id.iv_auth, user.isRealAuthPerson());
        // The audio badge shows only when there is a URL and a non-zero duration; if either is
        // missing it is hidden, so a recycled row does not keep a stale badge.
        if (!TextUtils.isEmpty(user.getAudio_url()) && user.getAudio_duration() != 0) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(user.getAudio_duration()));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
    }

    @Override
    public void onHolderCreated(final CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder is shared by the audio badge, the avatar and the whole item. It
        // resolves the position at click time, so it follows rows that are recycled or moved.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.tv_audio_container, listener);
        holder.setOnClick(R.id.iv_avatar, listener);
        holder.setItemClick(listener, null);
    }

    private void playAudio(String url, final AudioPlayer player, final CommonViewHolder holder) {
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(String data, JSONObject ext) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                final AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
                // Posting to the view moves the start onto the main thread, where views may be
                // touched. The previous row is reset first, and then this row is recorded as
                // playing.
                svgaImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAudio();
                        playingHolder = holder;
                        playingPosition = holder.getAdapterPosition();
                        player.playWithViews(context, "file://" + data, svgaImageView, imageView, "dynamic_audio_play.svga");
                    }
                });

            }
        });
    }

    /**
     * Resets the last played row's animation to the placeholder image and deselects its icon,
     * checking each view for null first.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation();
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imageView != null) {
                imageView.setSelected(false);
            }
        }
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Pauses the shared player, as pauseAudio does.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }


    /**
     * Runs the base attach handling first. Then, if the attached row is the one last played and
     * the player reports playing, it pauses and resumes the player.
     */
    public void resumeIfPlaying(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioPlayer.resume();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        resumeIfPlaying((CommonViewHolder) holder);
    }

    private class ItemClickListener extends OnNormalClickListener {
        private CommonViewHolder holder;

        public ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            // A holder that is no longer bound reports RecyclerView.NO_POSITION (-1);
            // getUserAt(-1) returns null and the click is dropped.
            int position = holder.getAdapterPosition();
            User user = presenter.getUserAt(position);
            if (user == null) {
                return;
            }
            if (id == R.id.tv_audio_container) {
                // When showBusyToast returns true, the clip is not played.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }
                playAudio(user.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.iv_avatar) {
                // Avatar taps and whole-row taps both open the same user detail.
                presenter.getDataController().showUserDetail(user.getId());
            } else if (id == R.id.view_holder_item_view_id) {
                presenter.getDataController().showUserDetail(user.getId());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the presenter's accumulated list, which grows with each page and is cleared on a
        // refresh.
        return presenter.getUsers().size();
    }

}
