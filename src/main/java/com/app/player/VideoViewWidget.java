/*
 * Serves as an abstract widget base for a ViewPager2 video feed with one shared IjkVideoView.
 * switchTo builds the pager and player on first use, then, after a post, either sets the index
 * directly or moves the pager. A move reaches setCurrentIndex through pageChangeCallback, which
 * waits one extra frame if layout is pending. Scroll state pauses or resumes ImageLoader
 * preloading, onPause pauses the player, and onDestroy releases it and clears preload tasks.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.activity.BaseWidget;
import com.app.model.CustomerCallback;
import com.app.player.ikj.IjkVideoView;
import com.app.player.preload.ImageLoader;
import com.app.util.MLog;

public abstract class VideoViewWidget extends BaseWidget implements CustomerCallback {

    protected RecyclerView recyclerView;
    /**
     * 视频播放或预览的游标
     */
    protected int currentIndex;

    protected ViewPager2 viewPager;

    protected ImageLoader proxyCacheServer;
    /**
     * Read only in initViewPager, so setOffscreenPageLimit takes effect only if called before the
     * first switchTo.
     */
    private int offscreenPageLimit = 4;
    protected IjkVideoView videoView;
    protected MyVideoController videoController;

    /**
     * Last requested position, reused by customerCallback(0) and read when the posted runnable
     * runs, so a later switchTo before that run wins.
     */
    private int pendingPosition;

    public VideoViewWidget(Context context) {
        super(context);
    }

    public VideoViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void customerCallback(int requestCode) {
        if (requestCode == 0)
            playAt(pendingPosition);
    }

    /**
     * Passing -1 means only position 0 sets the index directly; any other position moves the
     * pager.
     */
    protected void playAt(int position) {
        switchTo(position, -1);
    }

    protected void switchTo(final int position, int prevInterval) {
        this.pendingPosition = position;
        final int interval = prevInterval;
        if (viewPager == null)
            initViewPager();
        //初始化播放器
        if (videoView == null)
            initPlayer();
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Example with interval 3: position 6 gives 6 % 3 == 0, so the index is set
                // without moving the pager, while position 7 calls setCurrentItem(7, false). An
                // interval of 0 or of any negative other than -1 always moves the pager.
                if (interval > 0 && pendingPosition % interval == 0) {
                    MLog.d("shizhe", "prevPlay index:" + pendingPosition);
                    setCurrentIndex(pendingPosition);
                } else if (interval == -1 && pendingPosition == 0) {
                    setCurrentIndex(pendingPosition);
                } else {
                    viewPager.setCurrentItem(pendingPosition, false);
                }
            }
        });
    }

    /**
     * Has no guard of its own; switchTo calls it only while videoView is null, using the widget's
     * context.
     */
    protected void initPlayer() {
        proxyCacheServer = ImageLoader.getInstance(getContext());
        videoView = new IjkVideoView(getContext());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setEnableAudioFocus(false);
        videoView.setScreenScaleType(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
        videoController = new MyVideoController(getContext());
        videoView.setVideoController(videoController);
    }

    protected void initViewPager() {
        viewPager = findViewById(R.id.vp2);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Runs once per page (switchTo calls it while viewPager is unset), so the callback is
        // registered once and a retried switchTo moves the pager instead of setting a new adapter.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        initLayout();
        // ViewPager2's first child is its internal RecyclerView.
        recyclerView = (RecyclerView) viewPager.getChildAt(0);
    }

    protected abstract void initLayout();

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        private boolean scrollLeft;
        private int lastPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (position == lastPosition)
                return;
            // True when the last scroll went toward a lower index than the page where the drag
            // began.
            scrollLeft = position < lastPosition;
        }

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            if (position == currentIndex)
                return;
            // Posted so the switch runs after the pager has finished its selection callbacks; the
            // pager selects before it lays the page out, so a pending layout is waited for once.
            viewPager.post(new Runnable() {
                private boolean waited;

                @Override
                public void run() {
                    if (recyclerView.isLayoutRequested() && !waited) {
                        waited = true;
                        viewPager.post(this);
                        return;
                    }
                    // Retries at most once; if layout is still pending after the second post, the
                    // index is set anyway.
                    setCurrentIndex(position);
                }
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                lastPosition = viewPager.getCurrentItem();
            }
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Preloading is resumed or paused around currentIndex, which still holds the old
                // page until the posted setCurrentIndex runs.
                proxyCacheServer.resumePreload(currentIndex, scrollLeft);
            } else {
                proxyCacheServer.pausePreload(currentIndex, scrollLeft);
            }
        }
    };

    /**
     * Subclass hook; the base only records the index that switchTo and page selection pass in.
     */
    protected void setCurrentIndex(int position) {
        currentIndex = position;
    }

    /** Takes the shared player off the page it played on, before it goes into the next page's container. */
    protected void detachVideo(IjkVideoView view) {
        removeFromParent(view);
    }

    /**
     * Only FrameLayout and RelativeLayout parents are handled; a view under any other parent, or
     * with no parent, is left as is.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(view);
        } else if (parent instanceof RelativeLayout) {
            ((RelativeLayout) parent).removeView(view);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field lets a later switchTo build a new player.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (proxyCacheServer != null) {
            proxyCacheServer.removeAllTasks();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    protected void pauseVideo() {
        // Unlike the fragment base, this pauses once, with no delayed second check.
        if (videoView != null) videoView.pause();
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    /**
     * Stored only; changing it after the pager exists has no effect.
     */
    public void setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenPageLimit = offscreenPageLimit;
    }
}
