package com.app.player.ikj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.app.player.MyVideoView;

/**
 * The app's video view: a VideoView that can be put into a given layout, tells one callback of its
 * state changes and of playback stopping, and remembers the list row container that holds it.
 */
public class IjkVideoView extends MyVideoView {

    public interface StateChangedCallback {
        void onPlayerStateChanged(IjkVideoView videoView, int state);

        void onPlayStateChanged(IjkVideoView videoView, int state);

        /** Playback ended: completed, failed or released. */
        void onStopped();
    }

    /** The same callback under the name the video pages use. */
    public interface StateCallback extends StateChangedCallback {
    }

    private StateChangedCallback stateChangedCallback;
    private boolean canCache;
    private ViewGroup container;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a remote video may be kept in the local cache (the player here streams it either way). */
    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    /** Puts this player into root, filling it; it leaves any earlier parent first. */
    public void setRootView(ViewGroup root) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        root.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Names the list row container now holding this player; fullScreen moves the picture over the window at once. */
    public void attachToContainer(ViewGroup container, boolean fullScreen) {
        this.container = container;
        if (fullScreen) {
            startFullScreen();
        }
    }

    public void setStateChangedCallback(StateChangedCallback callback) {
        this.stateChangedCallback = callback;
    }

    @Override
    protected void setPlayState(int playState) {
        super.setPlayState(playState);
        StateChangedCallback callback = stateChangedCallback;
        if (callback != null) {
            callback.onPlayStateChanged(this, playState);
            if (playState == STATE_PLAYBACK_COMPLETED || playState == STATE_ERROR || playState == STATE_IDLE) {
                callback.onStopped();
            }
        }
    }

    @Override
    protected void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        if (stateChangedCallback != null) {
            stateChangedCallback.onPlayerStateChanged(this, playerState);
        }
    }
}
