/*
 * Base widget that keeps one muted, looping video view, which is moved between RecyclerView items,
 * and records the playing item in playingPosition. onCreateContent sets up that player, calls the
 * initRecyclerView hook and then watches item detachment. When the item holding the player in its
 * player_container scrolls away, the player is released unless it is full screen. Pausing the
 * widget also releases the player. Releasing leaves full screen and restores portrait orientation.
 */
package app;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.module.dynamiclist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RecyclerViewVideoWidget extends BaseWidget {
    protected SwipeRecyclerView recyclerView;
    protected StandardVideoController videoController;

    public RecyclerViewVideoWidget(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected IjkVideoView videoView;
    /**
     * -1 means no item is playing the video.
     */
    protected int playingPosition = -1;
    /**
     * Holds the position that was playing before the player last reached play state 0; it starts
     * at -1.
     */
    protected int previousPosition = playingPosition;

    protected void setupVideoView() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        // Clips the player to a rounded rectangle with a 5 dp corner radius, using the fixed box
        // that RoundedOutlineProvider draws.
        videoView.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // On play state 0 the player is removed from its item, and the current position
                // moves into previousPosition before it is cleared.
                if (playState == 0) {
                    removeFromParent(videoView);
                    previousPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        // Loading display, gestures, focus and clicks are all turned off on the controller, so it
        // takes no touch input of its own.
        videoView.setVideoController(videoController);//设置控制器

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreateContent() {
        // VideoViewManager is a shared instance, so this allows mobile-network playback for every
        // player that uses it, not just this widget.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        setupVideoView();
        // recyclerView must be non-null after this hook returns, because the attach listener is
        // added to it next.
        initRecyclerView();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer == null) {
                    return;
                }
                View v = playerContainer.getChildAt(0);
                // Only the item that currently hosts the shared player reacts here, and
                // full-screen playback keeps running when its item scrolls away.
                if (v != null && v == videoView) {
                    if (!videoView.isFullScreen())
                        releasePlayer();
                }
            }
        });

    }

    protected void addViewAction() {
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    protected void pausePlayback() {
        // Subclasses can override this to change pause behaviour; by default the player is fully
        // released rather than paused.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void releasePlayer() {
        // The player is released first, then full screen is exited, then orientation is forced
        // back to portrait, but only while an activity is attached and not already portrait.
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // previousPosition is left untouched here, unlike in the play-state listener.
        playingPosition = -1;
    }

    protected void removeFromParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent parent = v.getParent();
        // A view whose parent is not a ViewGroup, or that has no parent, is left where it is.
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(v);
        }
    }

    public void initRecyclerView() {

    }
}
