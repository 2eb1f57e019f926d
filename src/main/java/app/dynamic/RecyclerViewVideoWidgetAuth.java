/*
 * Base widget that plays muted, looping video inside a RecyclerView, using one shared IjkVideoView
 * that sits in an item's player_container. onCreateContent builds the player, then calls
 * initRecyclerView, which is empty here, so an override must assign recyclerView before the detach
 * listener is added. playingPosition holds the item now playing, or -1 for none. When the player
 * reports state 0, the current value moves to lastPlayingPosition. Playback is released when the
 * item holding the player scrolls off, unless it is fullscreen, and on every onPause.
 */
package app.dynamic;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamiclist.R;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RecyclerViewVideoWidgetAuth extends BaseWidget {

   protected SwipeRecyclerView recyclerView;

   protected IjkVideoView videoView;
    protected StandardVideoController videoController;

    /**
     * 当前播放视频位置
     */
    protected int playingPosition = -1;
    /**
     * Initialized from playingPosition, so it also starts at -1.
     */
    protected int lastPlayingPosition = playingPosition;

    public RecyclerViewVideoWidgetAuth(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initVideoView() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        // Rounded corners on video
        videoView.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // On state 0 the player leaves its container, and the position is saved to
                // lastPlayingPosition before being reset to -1, so a subclass can still tell which
                // item last played.
                if (playState == 0) {
                    removeVideoFromParent(videoView);
                    lastPlayingPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);

    }



    @Override
    protected void onCreateContent() {
        // Set on the VideoViewManager singleton, so it applies to every player in the process, not
        // just this widget.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        initRecyclerView();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                RelativeLayout playerContainer = (RelativeLayout) view.findViewById(R.id.player_container);
                // Items without a player container can't hold the video and are skipped.
                if (playerContainer == null) {
                    return;
                }
                View v = playerContainer.getChildAt(0);
                // Only the detached item that actually holds the shared player triggers a release,
                // and fullscreen playback keeps running when its row scrolls away.
                if (v != null && v == videoView && !videoView.isFullScreen()) {
                    releaseVideo();
                }
            }
        });
    }

    public void initRecyclerView() {}


    @Override
   public void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Pausing is a full release, and onResume does not restart playback.
     */
    protected void pauseVideo() {
        releaseVideo();
    }

    @Override
   public void onResume() {
        super.onResume();
    }


    protected void releaseVideo() {
        videoView.release();
        // Fullscreen is left after the release so the player does not stay attached to the
        // window's decor.
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        // Forces portrait back only when the activity exists and has another orientation
        // requested, so orientation is not changed needlessly.
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // lastPlayingPosition is not updated here, unlike the state-0 path.
        playingPosition = -1;
    }

    protected void removeVideoFromParent(View v) {
        // Accepts null and views with no ViewGroup parent, so callers need not check whether the
        // player is attached.
        if (v == null) return;
        ViewParent vp = v.getParent();
        if (vp instanceof ViewGroup) {
            ((ViewGroup) vp).removeView(v);
        }
    }



    @Override
    protected void addViewAction() {
    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
