/*
 * Grid layout manager whose smooth scrolls centre the target item and run at scrollSpeed
 * milliseconds per pixel, ten times faster once the last visible position passes 40.
 * smoothScrollToPosition adjusts the shared field, builds a GridSmoothScroller that copies it when
 * created, starts it and then restores 0.001 for the next scroll.
 */
package com.app.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {

    private float scrollSpeed = 0.001f;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the standard grid layout pass is caught and dropped here instead of
        // reaching the RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        speedUpLongListScroll();
        CustomGridLayoutManager.GridSmoothScroller scroller = new GridSmoothScroller(view.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
        // The scroller keeps the speed it was created with, so resetting here does not affect a
        // scroll that is still running.
        scrollSpeed = 0.001f;
    }

    /**
     * Public, so a call made just before smoothScrollToPosition stacks with the one inside it:
     * 0.001 / 10 / 10 = 0.00001 ms per pixel. With no children the last visible position is -1, so
     * nothing changes.
     */
    public void speedUpLongListScroll() {
        if (findLastVisibleItemPosition() > 40) {
            scrollSpeed /= 10;
        }
    }

    private class GridSmoothScroller extends LinearSmoothScroller {

        private final float speed = scrollSpeed;

        GridSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return CustomGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * The snapPreference argument is not used; the result is box centre minus view centre,
         * e.g. box 0..1000 and view 1200..1400 give 500 - 1300 = -800.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // centre the target view inside the box
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // LinearSmoothScroller reads this as milliseconds per pixel, so a smaller value
            // scrolls faster: 1000 px at 0.001 takes about 1 ms.
            return speed;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
