/*
 * Binds the presenter's quick-reply list into rows and plays a row's audio when it is tapped.
 * bindData shows the remark, a status label unless the status is 1, and the formatted duration,
 * and it stores the row index on the holder. One ItemClickListener per holder reads that index at
 * tap time, looks the reply up through the presenter, and sends delete and edit taps back to it.
 * Playback goes through a single AudioPlayer shared by all rows, and playingHolder and
 * playingPosition track which row's animation to reset or resume.
 */
package app.ui.quickreply;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.audio2.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.app.weex.WeexCallback;
import com.bravatro.kiwi.util.TimeUtil;

/**
 * 音频快捷回复Adapter
 */
public class QuickReplyAdapter extends BaseRecyclerAdapter {

    /**
     * Owns the reply list; getItemCount, bindData and the click handler all read from it, so its
     * contents must match what was last notified to the RecyclerView.
     */
    private QuickReplyPresenter presenter;
    private AudioPlayer audioPlayer;
    private Context context;
    /**
     * Stays -1 until the first playback starts; it is compared against a holder's adapter position
     * when that holder is reattached.
     */
    private int playingPosition = -1;        // 当前播放位置
    /**
     * Holder whose animation views were last started; resetPlayingView clears them before another
     * row plays.
     */
    private CommonViewHolder playingHolder;

    @Override
    protected int getLayoutRes() {
        return R.layout.item_audio_quick_reply;
    }


    public QuickReplyAdapter(Context context, QuickReplyPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        // One player is shared by every row, and stopAudio and release both act on it.
        audioPlayer = new AudioPlayer();
    }


    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        QuickReply item = presenter.getReplies().get(position);
        holder.setText(R.id.tv_remark, item.getRemark());
        if (item.getStatus() != 1) {
            holder.setText(R.id.tv_state, item.getStatus_text());
            holder.setVisibility(R.id.tv_state, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_state, View.GONE);
        }
        // The duration is turned into text and parsed back as an int before formatting, so a value
        // whose text is not a whole number throws here.
        holder.setText(R.id.tv_audio, TimeUtil.formatVoiceDuration(Integer.parseInt(String.valueOf(item.getDuration()))));
        //记录position，并把holder设置到itemView的tag中
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // Created once per holder rather than per bind; it reads holder.position at click time, so
        // a recycled holder resolves the row it is currently bound to.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.tv_remark, listener);
        holder.setOnClick(R.id.tv_audio_container, listener);
        holder.setOnClick(R.id.iv_delete, listener);
    }

    @Override
    public int getItemCount() {
        return presenter.getReplies().size();
    }

    private class ItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            int position = holder.position;

            // getReply returns null for an index outside the list, for example a tap that races a
            // reload which shrank it, and the tap is then ignored.
            QuickReply item = presenter.getReply(position);
            if (item == null) {
                return;
            }
            if (id == R.id.iv_delete) {
                // Playback is paused before the confirm dialog opens, so the clip stops for a row
                // that may be removed.
                stopAudio();
                presenter.showDeleteDialog(item.getId(), position);
            } else if (id == R.id.tv_remark) {
                presenter.showEditDialog(item);
            } else if (id == R.id.tv_audio_container) {
                // When showBusyToast reports true, playback is skipped entirely.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }

                playAudio(item.getFile_url(), audioPlayer, holder);
            }

        }
    }

    /**
     * Downloads the clip first; the callback receives a local path in s, and an empty path means
     * nothing is played.
     */
    private void playAudio(String url, AudioPlayer audioPlayer, CommonViewHolder holder) {
        DownloadUtil.load(url, new WeexCallback() {
            @Override
            public void weexCallback(String s, JSONObject jsonParams) {
                if (!TextUtils.isEmpty(s)) {
                    final SVGAImageView mSvgaImageView = holder.findView(R.id.svga_audio_play);
                    AnsenImageView mAudioIcon = holder.findView(R.id.iv_audio);


                    // Posting to the view moves the view updates and the player start onto the UI
                    // thread, whichever thread the download callback ran on.
                    mSvgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the previous row's animation before this holder becomes the
                            // playing one.
                            resetPlayingView();

                            playingHolder = holder;
                            playingPosition = holder.getAdapterPosition();

                            // The downloaded path is passed as a file URI, and the player drives
                            // this row's animation view and icon.
                            audioPlayer.playWithViews(context, "file://" + s, mSvgaImageView, mAudioIcon, "voice_play_animation_quick.svga");
                        }
                    });


                }


            }
        });

    }


    /**
     * Stops the last playing row's animation, restores the placeholder image and unselects its
     * icon; any view not found in the layout is skipped.
     */
    public void resetPlayingView() {
        if (playingHolder != null) {
            final SVGAImageView mSvgaImageView = playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView mAudioIcon = playingHolder.findView(R.id.iv_audio);
            if (mSvgaImageView != null) {
                mSvgaImageView.stopAnimation(true);
                mSvgaImageView.setImageResource(R.mipmap.audio_play_placeholder_brown);
            }
            if (mAudioIcon != null) {
                mAudioIcon.setSelected(false);
            }
        }
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Called from the widget's onDestroy; like stopAudio, it only pauses the shared player.
     */
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        restorePlayingState((CommonViewHolder) holder);
    }

    /**
     * Calls the superclass attach hook itself, because onViewAttachedToWindow delegates here
     * instead of calling super.
     */
    public void restorePlayingState(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        final int pos = holder.getAdapterPosition();
        // When the reattached row is the one last played and the player is still running, the
        // player is paused and at once resumed; other rows are left alone.
        if (pos == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioPlayer.resume();
            }
        }

    }
}
