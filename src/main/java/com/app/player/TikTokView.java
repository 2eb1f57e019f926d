/*
 * Implements a TikTok-style player overlay as a control component that the player's ControlWrapper
 * attaches to, showing a cover image, a play icon and a delayed loading spinner. onTouchEvent
 * turns a down/up pair that moves less than the touch slop into performClick. The click listener
 * toggles playback unless CallDialogManager reports a call in progress, in which case it shows a
 * toast instead. onPlayStateChanged sets the visibility of the three child views found in
 * onFinishInflate. showLoading and cancelLoading share a lazily created Handler and a single
 * pending runnable, and onDetachedFromWindow cancels that runnable.
 */
package com.app.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.calldialog.CallDialogManager;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;

/**
 * 仿抖音播放器UI
 */
public class TikTokView extends RelativeLayout implements IControlComponent {

    //record point
    private int touchSlop;
    /**
     * Touch-down coordinates in view pixels, truncated to int, compared against the up position in
     * onTouchEvent.
     */
    private int downX;
    private int downY;

    /**
     * 预览封面
     */
    private ImageView thumbView;
    /**
     * Null if the inflated layout lacks pb_loading; showLoading checks it before creating the
     * runnable that uses it.
     */
    private ProgressBar loadingView;
    private ImageView playView;

    /**
     * Set by attach; until then clicks and the busy-call pause in STATE_PLAYING do nothing.
     */
    private ControlWrapper controlWrapper;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // While a call is busy, playback is never toggled; the toast appears only if a current
        // core activity exists.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CallDialogManager.getInstance().isBusy()) {
                    if (RuntimeData.getInstance().getCurrentCoreActivity() != null) {
                        RuntimeData.getInstance().getCurrentCoreActivity().showToast("当前正在通话中");
                    }
                } else {
                    if (controlWrapper != null)
                        controlWrapper.togglePlay();
                }
            }
        });
        // System distance threshold in pixels; a gesture that moves less than this on both axes
        // counts as a tap.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up after inflation, so they are null before onFinishInflate and the
        // layout must define these ids.
        thumbView = findViewById(R.id.iv_thumb);
        playView = findViewById(R.id.iv_play);
        loadingView = findViewById(R.id.pb_loading);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN lets the view receive the later ACTION_UP. Example: down
        // at (100,200), up at (105,203), touchSlop 8: both deltas are under 8, so performClick
        // fires the click listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                    performClick();
                }
                break;
        }
        return false;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // 不需要处理
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // PREPARING schedules the spinner; IDLE, PLAYING, ERROR and START_ABORT cancel it, so a
        // start that finishes quickly never shows it.
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                thumbView.setVisibility(VISIBLE);
                cancelLoading();
                if (loadingView != null)
                    loadingView.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING " + hashCode());
                thumbView.setVisibility(GONE);
                if (playView != null) playView.setVisibility(GONE);
                cancelLoading();
                if (loadingView != null) loadingView.setVisibility(GONE);
                // Playback that reaches PLAYING during a busy call is paused at once, and the play
                // icon is shown again.
                if(CallDialogManager.getInstance().isBusy()) {
                    if(controlWrapper!=null) {
                        controlWrapper.pause();
                        if(playView!=null)
                            playView.setVisibility(VISIBLE);
                    }
                }
                break;
            case VideoView.STATE_PAUSED:
                L.e("STATE_PAUSED " + hashCode());
                if (thumbView != null) {
                    // Posted rather than set directly, so the change runs after the current state
                    // callback returns; each runnable re-checks its field.
                    thumbView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thumbView != null) thumbView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                if (playView != null) {
                    playView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playView != null) playView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            case VideoView.STATE_ERROR:
                cancelLoading();
                thumbView.setVisibility(VISIBLE);
                L.e("STATE_ERROR " + hashCode());
                break;
            case VideoView.STATE_PREPARING:
                showLoading();
                break;
            case VideoView.STATE_PREPARED:
                L.e("STATE_PREPARED " + hashCode());
                break;
            case VideoView.STATE_START_ABORT:
                cancelLoading();
                break;
            default:
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // 不需要处理
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // 不需要处理
    }

    @Override
    public void setProgress(int duration, int position) {
        // 不需要处理
    }

    /**
     * Returns the cover view, which is null before onFinishInflate.
     */
    public ImageView getThumbView() {
        return thumbView;
    }

    /**
     * Created on the first showLoading with new Handler(), so it binds to the looper of the thread
     * making that call.
     */
    private Handler handler = null;
    private Runnable loadingRunnable = null;

    /**
     * Synchronized on this view, together with cancelLoading, so replacing and removing
     * loadingRunnable don't interleave.
     */
    synchronized private void showLoading() {
        if (loadingView == null)
            return;
        if(handler == null) {
            handler = new Handler();
        }
        MLog.i("TikTokView", "startLoading");
        // Each call removes any pending runnable before replacing loadingRunnable, so at most one
        // is pending and cancelLoading can remove it.
        if (loadingRunnable != null)
            handler.removeCallbacks(loadingRunnable);
        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(VISIBLE);
            }
        };
        // The spinner appears 2000 ms later unless cancelled first. For example, PREPARING at t=0
        // followed by PLAYING at t=1500 means it never shows.
        handler.postDelayed(loadingRunnable, 2000);
    }

    synchronized private void cancelLoading() {
        // A call before any showLoading does nothing.
        if (handler == null) {
            return;
        }

        if(loadingRunnable == null) {
            return;
        }

        MLog.i("TikTokView", "cancelLoading");
        handler.removeCallbacks(loadingRunnable);
        // Clearing the field makes a repeated cancel a no-op until the next showLoading.
        loadingRunnable = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending runnable so the spinner isn't made visible on a detached view.
        cancelLoading();
    }
}
