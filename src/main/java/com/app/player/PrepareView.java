/*
 * Shows a centre-cropped thumbnail that fills the frame over a video player and hides it while the
 * player has a picture on screen. As an IControlComponent it gets the player's state changes, but
 * only onPlayStateChanged acts; the other callbacks do nothing. getView returns the frame itself,
 * so the controller adds this whole view.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/** A list row's video cover: shows the thumbnail until the player inside it plays, and again once it stops. */
public class PrepareView extends FrameLayout implements IControlComponent {
    private final ImageView thumbView;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Callers load the cover image into this view; the component only changes its visibility.
     */
    public ImageView getThumbView() {
        return thumbView;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Playing, paused, buffering and buffered all leave a video frame on screen, so the
        // thumbnail hides; any other state, such as idle, preparing, completed or error, shows it
        // again.
        thumbView.setVisibility(playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED
                || playState == VideoView.STATE_BUFFERING || playState == VideoView.STATE_BUFFERED ? GONE : VISIBLE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
