/*
 * Hosts one shared IjkVideoView that is configured once and then shown inside items of a
 * SwipeRecyclerView, with the player container of each item expected to hold it as its first
 * child. onCreateContent builds the player, lets initContent set up the list, and then watches
 * child detach events so the player is reset when its item leaves the window. Pausing the fragment
 * also resets it. savedPosition and lastPosition are shared with subclasses to record which item
 * owns the player, with -1 meaning none.
 */
package com.bravatro.kiwi.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.R;

public class PlayerFragment extends BaseFragment {
    protected CustomGridLayoutManager layoutManager;
    /**
     * -1 means no item currently owns the player; resetPlayer and the state-0 listener both put it
     * back to -1.
     */
    protected int savedPosition = -1;
    /**
     * Field initializers run in order, so this starts as -1; after a state-0 event it holds the
     * position that had the player before the reset.
     */
    protected int lastPosition = savedPosition;
    protected SwipeRecyclerView recyclerView;
    protected IjkVideoView videoView;
    protected StandardVideoController videoController;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Set on the VideoViewManager singleton, so it affects every player it manages, not only
        // this fragment's.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        // initPlayer must run first because the detach listener below and any initContent override
        // may use videoView.
        initPlayer();
        initContent();
        // recyclerView is used right here, so it must be assigned by initContent or earlier or
        // this line throws.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout relativeLayout = view.findViewById(R.id.player_container);
                if (relativeLayout == null) return;
                View view1 = relativeLayout.getChildAt(0);
                // Only the item whose player_container currently holds the shared player triggers
                // a reset; other items scrolling away are ignored.
                if (view1 != null && view1 == videoView) {
                    // While full screen the player is left running even though its list item is
                    // detached.
                    if (!videoView.isFullScreen()) {
                        resetPlayer();
                    }
                }
            }
        });
    }

    /**
     * Sets up a muted, looping player with 5dp rounded clipping, and a controller with loading,
     * gestures, focus and clicks turned off so touches pass to the list item.
     */
    protected void initPlayer() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setOutlineProvider(new app.RoundedOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // On state 0 the view is pulled out of its item and the owning position moves from
                // savedPosition to lastPosition.
                if (playState == 0) {
                    removeFromParent(videoView);
                    lastPosition = savedPosition;
                    savedPosition = -1;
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
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    protected void pausePlayer() {
        resetPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases playback, leaves full screen, forces portrait if the activity is in another
     * orientation, and clears the owning position; the orientation check is skipped if the
     * fragment is detached.
     */
    protected void resetPlayer() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        savedPosition = -1;
    }

    /**
     * Does nothing for null or for a view whose parent is not a ViewGroup.
     */
    protected void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Empty hook; subclasses override it to create the list, and it runs after the player exists.
     */
    public void initContent() {

    }

}
