/*
 * Plays a voice clip by URL through the shared AudioFacade and keeps a playing indicator in step
 * with it. The play methods record which views to drive: an ImageView animated by AudioAnimator,
 * an SVGA view whose tag holds the animation source, or a selectable image. They all funnel into
 * playWithVolumeCheck, which hands the URL to AudioFacade with one shared listener. That listener
 * starts the indicators when playback starts and resets them on stop, completion, destroy or
 * error, then forwards the event to the optional PlayerCallback.
 */
package com.app.audio2;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.braletia.shape.AnsenImageView;
import com.app.audio.AudioFacade;
import com.app.audio.AudioPlayManager;
import com.app.base.R;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.svga.SVGAImageView;

public class AudioPlayer {
    /**
     * 动画
     */
    private AudioAnimator animator;

    private ImageView animationView;
    private boolean rightSide; //播放动画的方向
    boolean useWhiteIcon; //使用白色播放动画
    private String audioUrl; //当前播放地址
    private SVGAImageView svgaImage; //播放控件
    private AnsenImageView selectableImage;
    /**
     * Image put back on the SVGA view whenever playback is reset; setPlaceholderResId replaces it.
     */
    private int placeholderResId = R.mipmap.audio_play_placeholder; //播放占位图
    private PlayerCallback listener; //播放监听

    public interface PlayerCallback {
        /**
         * 播放开始
         */
        void onStart();
        /**
         * 播放停止
         */
        void onStop();
        /**
         * 失败
         */
        void onError(String msg);
        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 播放进度
         */
        void onTime(int time);
    }
    public AudioPlayer() {
        this(null);
    }
    public AudioPlayer(PlayerCallback callback) {
        listener = callback;
    }
    public void play(Context context,String url, ImageView animationView, boolean rightSide) {
        // Views left by an earlier playWithSvga or playWithViews call are reset before being
        // cleared, so they do not stay in their playing state when this plain ImageView playback
        // takes over.
        if (svgaImage != null || selectableImage != null) {
            resetPlayingState();
        }
        svgaImage = null;
        selectableImage = null;
        playWithOptions(context, url, animationView, rightSide, false);
    }

    public synchronized void playWithOptions(Context context, String url, ImageView animationView, boolean rightSide, boolean useWhiteIcon) {
        playWithVolumeCheck(context, url, animationView, rightSide, useWhiteIcon, true);
    }

    public synchronized void playWithVolumeCheck(Context context, String url, ImageView animationView, boolean rightSide, boolean useWhiteIcon, boolean checkVolume) {
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }
        // While the call dialog manager reports busy, the method returns before any field or
        // listener is touched.
        if (com.app.calldialog.CallDialogManager.getInstance().isBusy()) {
            return;
        }
        if (animator == null) {
            animator = new AudioAnimator(listener);
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Stream 3 is the music stream. At volume 0 a tip dialog is shown and dismissed 2 seconds
        // later by showVolumeTip, but playback still goes ahead; passing checkVolume false skips
        // the check.
        if (audioManager != null && audioManager.getStreamVolume(3) < 1 && checkVolume) {
            com.maning.mndialoglibrary.MProgressDialog.showProgress(context, "请调大音量后播放", true, true);
            showVolumeTip();
        }
        this.animationView = animationView;
        this.rightSide = rightSide;
        this.useWhiteIcon = useWhiteIcon;
        audioUrl = url;
        // Indicators are not started here; they start only when the facade reports onPlayStart to
        // playbackListener.
        AudioFacade.getInstance().playAudioWithListener(url, playbackListener);
    }

    private void showVolumeTip() {
        ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                com.maning.mndialoglibrary.MProgressDialog.dismissProgress();
            }
        }, 2000L);
    }

    public void playWithSvga(Context context,String url, SVGAImageView svgaImageView, String animSource) {
        svgaImage = svgaImageView;
        if (svgaImage != null) {
            // The tag holds the animation source until onPlayStart, when showPlayingState reads it
            // back as a String.
            svgaImage.setTag(animSource); //设置播放的帧动画，播放完恢复到原图
        }
        // A null animation view means the AudioAnimator is never started or stopped for this
        // playback.
        playWithOptions(context, url, null, false, false);
    }

    public void playWithViews(Context context,String url, SVGAImageView svgaImageView, AnsenImageView ansenImageView, String animSource) {
        svgaImage = svgaImageView;
        selectableImage = ansenImageView;
        if (svgaImage != null) {
            svgaImage.setTag(animSource);
        }
        if (ansenImageView != null) {
            ansenImageView.setTag(animSource);
        }
        playWithOptions(context, url, null, false, false);
    }

    public void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    private void showPlayingState() {
        if (svgaImage != null && svgaImage.getTag() instanceof String) {
            svgaImage.setSource((String) svgaImage.getTag()); //开始播放
        }
        if (selectableImage != null) {
            selectableImage.setSelected(true);
        }
        if (animationView != null && animator != null) {
            animator.startAnimation(animationView, rightSide, useWhiteIcon); //开始播放
        }
    }
    private void resetPlayingState() {
        // Exceptions from the view updates are swallowed, so a reset run from a playback callback
        // cannot throw back into the facade.
        try {
            if (animationView != null && animator != null) {
                animator.stopAnimation(); //结束播放
            }
            if (svgaImage != null) {
                svgaImage.setClearsAfterStop(true); //设置为停止后清空
                svgaImage.setImageResource(placeholderResId);
            }
            if (selectableImage != null) {
                selectableImage.setSelected(false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        AudioFacade.getInstance().stopAudio();
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        // Plays the last URL again with the same listener; after release audioUrl is null and this
        // returns early.
        AudioFacade.getInstance().playAudioWithListener(audioUrl, playbackListener);
    }

    public void release() {
        resetPlayingState();
        AudioFacade.getInstance().releaseAudio();
        // Any later play or resume call passes null to the facade in place of this listener.
        playbackListener = null;
        animationView = null;
        audioUrl = null;
    }

    public boolean isPlaying() {
        return AudioFacade.getInstance().isAudioPlaying();
    }

    /**
     * One listener is shared by every play call, and it is the only caller of showPlayingState.
     */
    private AudioPlayManager.PlayListener playbackListener = new AudioPlayManager.PlayListener() {
        @Override
        public void onPlayStart() {
            showPlayingState();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onPlayStop() {
            resetPlayingState();
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onPlayDestroy() {
            // Destroy resets the views but calls no PlayerCallback method.
            resetPlayingState();
        }

        @Override
        public void onPlayComplete() {
            resetPlayingState();
            if (listener != null) {
                listener.onComplete();
            }
        }

        @Override
        public void onPlayTime(long timeMs) {
            if (listener != null) {
                // The millisecond count is cast to int before it reaches onTime.
                listener.onTime((int) timeMs);
            }
        }

        @Override
        public void onPlayError(String errorMsg) {
            resetPlayingState();
            if (listener != null) {
                listener.onError(errorMsg);
            }
        }
    };
}
