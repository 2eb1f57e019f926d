/*
 * Adds a centred ProgressBar to the base controller and shows it only while the player is
 * preparing or buffering and showLoading is on. Touches reach the base gesture handling only while
 * gestureEnabled is on.
 */
package com.app.player;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/** A list player's controller: a loading spinner while the video prepares or buffers, and touch gestures that can be turned off. */
public class StandardVideoController extends BaseVideoController {
    private final ProgressBar loadingView;
    private boolean showLoading = true;
    private boolean gestureEnabled = true;

    public StandardVideoController(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // Hides the spinner at once; otherwise it would stay up until the next play state change.
        if (!showLoading) {
            loadingView.setVisibility(GONE);
        }
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        // Example: STATE_BUFFERING with showLoading false gives GONE, and STATE_PLAYING gives GONE
        // whatever the flag.
        loadingView.setVisibility(showLoading && loading ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off the base handler never runs and false is returned, so the touch is not
        // consumed here.
        return gestureEnabled && super.onTouchEvent(event);
    }
}
