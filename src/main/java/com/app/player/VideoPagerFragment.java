/*
 * Provides an abstract fragment base for a ViewPager2 feed that uses one shared IjkVideoView.
 * setupPager finds the pager, lets subclasses build their views, creates the player once and,
 * after layout, selects the start page. Selection goes through pageChangeCallback to
 * onPageChanged, which records currentPosition and serves as the subclass hook. Scroll state
 * pauses or resumes ImageLoader preloading around currentPosition. onPause pauses the player, and
 * onDestroy releases it and clears preload tasks.
 */
package com.app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.activity.BaseFragment;
import com.app.concurrent.ThreadPoolManager;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.player.ikj.IjkVideoView;
import com.app.player.preload.ImageLoader;

public abstract class VideoPagerFragment extends BaseFragment implements CustomerCallback {

    /**
     * Last requested start page, kept so customerCallback(0) can rerun setupPager with it.
     */
    private int pendingPosition;

    protected IjkVideoView videoView;
    protected MyVideoController videoController;
    protected int currentPosition;

    protected ViewPager2 viewPager;
    protected RecyclerView recyclerView;

    protected ImageLoader playerManager;

    @Override
    public void customerCallback(int requestCode) {
        // Only request code 0 is handled; any other code is ignored.
        if (requestCode == 0)
            setupPager(pendingPosition);
    }

    protected void setupPager(int currentPosition) {
        pendingPosition = currentPosition;
        initViewPager();
        initPlayer();
        // Posted so it runs after the pager has laid out. For position 0, onPageSelected would
        // return early because currentPosition starts at 0, so onPageChanged is called directly.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (pendingPosition == 0) {
                    onPageChanged(pendingPosition);
                } else {
                    viewPager.setCurrentItem(pendingPosition, false);
                }
            }
        });
    }

    /**
     * Returns early once a player exists, so repeated setupPager calls reuse it; it is built on
     * the context from RuntimeData rather than the fragment's.
     */
    synchronized protected void initPlayer() {
        if (videoView != null) {
            return;
        }
        Context context = RuntimeData.getInstance().getContext();
        playerManager = ImageLoader.getInstance(context);
        videoView = new IjkVideoView(context);
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setScreenScaleType(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
        videoController = new MyVideoController(context);
        videoView.setVideoController(videoController);
    }


    protected void initViewPager() {
        viewPager = findViewById(R.id.vp2);
        initViews();
        // Keeps up to 4 pages on each side of the current page built.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // ViewPager2's first child is its internal RecyclerView.
        recyclerView = (RecyclerView) viewPager.getChildAt(0);
    }

    protected abstract void initViews();

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        // True when the last scroll went toward a lower index. Example: the drag starts at page 5
        // and onPageScrolled reports 4, so scrollLeft becomes true; scrolling forward keeps
        // position 5 and leaves the old value.
        private boolean scrollLeft;
        private int lastPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (position == lastPosition)
                return;
            scrollLeft = position < lastPosition;
        }

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            // Re-selecting the current page does nothing.
            if (position == currentPosition)
                return;
            // Posted so onPageChanged runs after the pager finishes its selection callbacks.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    onPageChanged(position);
                }
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Records the page where the drag began, for scrollLeft.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                lastPosition = viewPager.getCurrentItem();
            }
            // Idle resumes preloading; dragging or settling pauses it. currentPosition is still
            // the old page until the posted onPageChanged runs.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                playerManager.resumePreload(currentPosition, scrollLeft);
            } else {
                playerManager.pausePreload(currentPosition, scrollLeft);
            }
        }
    };

    protected void onPageChanged(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the delayed check in pausePlayer skip a released player.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (playerManager != null) {
            playerManager.removeAllTasks();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    protected void pausePlayer() {
        if (videoView != null) videoView.pause();
        // A second check runs 100 ms later: a worker thread sleeps, then posts to the main thread,
        // which pauses again only if playback is running and the fragment is not user-visible.
        ThreadPoolManager.getInstance().getComputeExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100L);
                    // The check runs on the UI thread, where onDestroy also clears videoView.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null && videoView.isPlaying() && !getUserVisibleHint()) {
                                videoView.pause();
                            }
                        }
                    });
                } catch (InterruptedException e) {

                }
            }

        });
    }
}
