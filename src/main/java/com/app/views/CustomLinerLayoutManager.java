/*
 * Linear counterpart of the grid manager: smooth scrolls centre the target item and run at
 * scrollSpeed milliseconds per pixel, divided by ten when the last visible position is above 40.
 * smoothScrollToPosition adjusts the field, starts a LinerSmoothScroller and sets the field back
 * to 0.001 straight after.
 */
package com.app.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinerLayoutManager extends LinearLayoutManager {

    private float scrollSpeed = 0.001f;

    public CustomLinerLayoutManager(Context context) {
        super(context);
    }

    public CustomLinerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        speedUpLongListScroll();
        LinerSmoothScroller scroller = new LinerSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
        scrollSpeed = 0.001f;
    }

    public void speedUpLongListScroll() {
        if (findLastVisibleItemPosition() > 40) {
            scrollSpeed /= 10;
        }
    }

    private class LinerSmoothScroller extends LinearSmoothScroller {

        LinerSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return CustomLinerLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Same centring arithmetic as the grid version, ignoring snapPreference: box 0..800 and
         * view 100..300 give 400 - 200 = 200.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // centre the target view inside the box
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * Returns the manager's field at the moment it is asked, not a copy taken at construction,
         * so the value depends on whether the library asks before or after the reset in
         * smoothScrollToPosition.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return scrollSpeed;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
