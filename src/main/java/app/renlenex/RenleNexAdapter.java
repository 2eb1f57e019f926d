/*
 * Shows one row per visitor from the presenter's user list and plays each visitor's voice clip.
 * Each bind fills the avatar, the age, the nickname (blurred when flagged), the tags, the time and
 * the audio badge, and hides optional parts whose field is empty. Taps on a row or an avatar go to
 * the presenter, and a tap on the audio badge downloads the clip and plays it on the single shared
 * player. The fields playingPosition and currentHolder remember which row started the last clip,
 * so bindData leaves that row's animation alone and stopAudio resets that row before a new clip
 * starts.
 */
package app.renlenex;

import android.graphics.BlurMaskFilter;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class RenleNexAdapter extends BaseRecyclerAdapter {
    /**
     * Source of every row: getItemCount uses the size of its user list, and bindData and the click
     * listener fetch users by position from it.
     */
    private RenleNexPresenter presenter;
    protected ImagePresenter imageLoader;

    /**
     * One player for all rows; play, pause, resume and isPlaying all act on this instance.
     */
    private AudioPlayer audioPlayer;
    /**
     * Set from the holder's adapter position when a clip starts, and stays -1 until the first clip
     * is played.
     */
    private int playingPosition = -1; // 当前正在播放的位置
    /**
     * Holder that last started a clip; stopAudio resets its animation and icon before the next
     * clip replaces it.
     */
    private CommonViewHolder currentHolder;


    /**
     * The super call happens inside resumeAudioIfNeeded, so the base attach handling still runs.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // 当视图重新绑定到Window时，检查是否需要恢复播放
        resumeAudioIfNeeded((CommonViewHolder) holder);
    }

    public RenleNexAdapter(RenleNexPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.item_who_look_me_cmm;
    }

    /**
     * Holders are recycled, so every view is set or hidden on each call; nothing may be left over
     * from the row the holder showed before.
     */
    @Override
    protected void bindData(CommonViewHolder holder, int position) {

        User user = presenter.getUser(position);

        FrameAvatarView avatar = (FrameAvatarView)holder.findView(R.id.iv_avatar);
        avatar.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_url());

        AnsenTextView tv_age = (AnsenTextView)holder.findView(R.id.tv_age);
        tv_age.setSelected(user.isMan(),true);
        holder.setText(R.id.tv_age,(CharSequence) user.getAge());

        TextView tv_nickname = holder.getTextView(R.id.tv_nickname);
        boolean isBlur = user.isIs_blur();
        SpannableString spannableString = new SpannableString(user.getNickname());
        if (isBlur) {
            // BlurMaskFilter is not drawn under hardware acceleration, so the view is switched to
            // a software layer before the span is applied.
            tv_nickname.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
            // A new SpannableString is built on each bind, so no blur span carries over to a
            // recycled row; the span covers the whole name, from 0 to its length.
            spannableString.setSpan(new MaskFilterSpan(new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)),
                    0, user.getNickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv_nickname.setText(spannableString);

        if(!TextUtils.isEmpty(user.getSub_nickname())){
            // The sub-nickname is parsed as HTML, so markup in it is rendered instead of shown as
            // text.
            holder.setText(R.id.tv_tag, Html.fromHtml(user.getSub_nickname()));
            holder.setVisibility(R.id.tv_tag,View.VISIBLE);
        }else{
            holder.setVisibility(R.id.tv_tag,View.GONE);
        }

        if(TextUtils.isEmpty(user.getVisit_tag())) {
            holder.setVisibility(R.id.iv_tag,View.GONE);
        }
        else {
            imageLoader.load(user.getVisit_tag(), holder.getImageView(R.id.iv_tag));
            holder.setVisibility(R.id.iv_tag,View.VISIBLE);
        }

        holder.setTextOrHide(R.id.tv_time, user.getVisit_at_text());
        holder.setInvisible(R.id.iv_auth,user.isRealAuthPerson());

        // The badge needs both a URL and a non-zero duration; for example, a URL with a duration
        // of 0 still hides it.
        if (TextUtils.isEmpty(user.getAudio_url()) || user.getAudio_duration() == 0) {
            holder.setVisibility(R.id.tv_audio_container,View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container,View.VISIBLE);
            holder.setText(R.id.tv_audio, (CharSequence) TimeUtil.formatVoiceDuration(user.getAudio_duration()));
        }
        // Other rows get the play animation stopped and the placeholder restored, because a
        // recycled holder may still show the animation of the playing row; the playing row is
        // skipped so that a rebind such as notifyItemChanged does not interrupt it.
        if (position != playingPosition) {
            SVGAImageView svga_audio_play = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            svga_audio_play.stopAnimation();
            svga_audio_play.setImageResource(R.mipmap.audio_play_placeholder);
            holder.findView(R.id.iv_audio).setSelected(false);
        }


        if(TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble,View.GONE);
        }
        else {
            imageLoader.load(user.getNoble_icon_url(), holder.getImageView(R.id.iv_noble));
            holder.setVisibility(R.id.iv_noble,View.VISIBLE);
        }

        if (!TextUtils.isEmpty(user.getVisit_num_text())) {
            // Visit count text is HTML as well.
            holder.setText(R.id.tv_number, Html.fromHtml(user.getVisit_num_text()));
            holder.setVisibility(R.id.tv_number, View.VISIBLE);
        } else {
            // Hidden with INVISIBLE so the row keeps its layout; the text is not cleared, and
            // visibility is restored above when a recycled row gets a value again.
            holder.setVisibility(R.id.tv_number, View.INVISIBLE);
        }
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder, made once at creation; it reads the position at click time, so
        // it stays right after the holder is rebound to another user.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClick(R.id.iv_avatar,listener);
        holder.setOnClick(R.id.tv_audio_container,listener);
        holder.setItemClick(listener,null);
    }


    private class ItemClickListener extends OnNormalClickListener {

        private CommonViewHolder holder;

        public ItemClickListener(CommonViewHolder holder) {
            this.holder = holder;
        }


        @Override
        public void onNormalClick(View view) {
            int viewId = view.getId();
            // Position is read at click time, because the holder may now show a different user
            // than when the listener was made.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (viewId == R.id.tv_audio_container) {
                // When showBusyToast returns true, the clip is neither downloaded nor played.
                if (CallDialogManager.getInstance().showBusyToast()) {
                    return;
                }
                playAudio(user.getAudio_url(), audioPlayer, holder);
            } else if (viewId == R.id.iv_avatar) {
                // Avatar and whole-row taps go to the presenter, which passes them on to the view.
                presenter.onAvatarClick(position);

            } else if (viewId == R.id.view_holder_item_view_id) {
                presenter.onItemClick(position);

            }
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    /**
     * Downloads the clip first; an empty params in the callback means nothing is played. The work
     * is posted to the SVGA view so that it runs on the UI thread. Inside it, stopAudio must run
     * before currentHolder is replaced, or the previous row would keep its animation. The position
     * is read when the runnable runs, not when the tap happened.
     */
    private void playAudio(String audioUrl, AudioPlayer audioPlayer,CommonViewHolder holder) {
        DownloadUtil.load(audioUrl, new WeexCallback() {
            @Override
            public void weexCallback(String params, JSONObject jsonParams) {
                if (!TextUtils.isEmpty(params)) {
                    SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    AnsenImageView iv_audio = (AnsenImageView) holder.findView(R.id.iv_audio);
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudio();
                            currentHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.playWithViews(context, "file://" + params, svgaImageView, iv_audio,"dynamic_audio_play.svga");

                        }
                    });

                }
            }
        });

    }


    /**
     * Changes only the views of currentHolder and makes no call on audioPlayer; each view is
     * null-checked in case the layout lacks it.
     */
    public void stopAudio() {
        if (currentHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView iv_audio = (AnsenImageView) currentHolder.findView(R.id.iv_audio);

            if (svgaImageView != null) {
                svgaImageView.stopAnimation();
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (iv_audio != null) {
                iv_audio.setSelected(false);
            }
        }
    }

    /**
     * Pauses the shared player; the fragment calls this when it is hidden or paused.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Does the same as pauseAudio: it pauses the shared player.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * False when there is no player.
     */
    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }


    /**
     * Makes the super onViewAttachedToWindow call itself, so calling it from anywhere other than
     * onViewAttachedToWindow repeats the base attach handling. When the attached row is the one
     * that started the clip and the player is still playing, it pauses and then resumes the
     * player.
     */
    public void resumeAudioIfNeeded(CommonViewHolder holder) {

        super.onViewAttachedToWindow(holder);
        // 如果当前视图是正在播放的视图，尝试恢复播放
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {

            audioPlayer.pause();
            audioPlayer.resume();

        }
    }

}
