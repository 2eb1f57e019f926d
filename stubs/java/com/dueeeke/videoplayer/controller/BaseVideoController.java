// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer; not served on any registry): only what this app calls.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/** The layer over a VideoView holding control components and keeping them told of the player's state and progress. */
public class BaseVideoController extends FrameLayout {
    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    private ControlWrapper controlWrapper;
    private VideoView player;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a component; a private one is not added to this layout (it lives elsewhere). */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.put(component, isPrivate);
        if (controlWrapper != null) {
            component.attach(controlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate && view.getParent() == null) {
            addView(view, 0);
        }
    }

    /** Removes every component, taking the non-private ones off this layout. */
    public void removeAllControlComponent() {
        for (Map.Entry<IControlComponent, Boolean> entry : components.entrySet()) {
            View view = entry.getKey().getView();
            if (view != null && !entry.getValue()) {
                removeView(view);
            }
        }
        components.clear();
    }

    /** Called by the VideoView that this controller is set on. */
    public void setMediaPlayer(VideoView player) {
        this.player = player;
        controlWrapper = new ControlWrapper(player);
        for (IControlComponent component : components.keySet()) {
            component.attach(controlWrapper);
        }
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : components.keySet()) {
            component.onPlayStateChanged(playState);
        }
        removeCallbacks(progress);
        if (playState == VideoView.STATE_PLAYING) {
            post(progress);
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : components.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            int duration = (int) player.getDuration();
            int position = (int) player.getCurrentPosition();
            for (IControlComponent component : components.keySet()) {
                component.setProgress(duration, position);
            }
            postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progress);
    }
}
