/*
 * Grid layout manager that wraps each layout pass in a catch of IndexOutOfBoundsException. It logs
 * the exception and leaves that pass unfinished instead of letting it propagate.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that logs and skips a layout pass failing with the "Inconsistency detected"
 * IndexOutOfBoundsException, instead of crashing.
 */
public class WGridLayoutManager extends GridLayoutManager {

    public WGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the superclass still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.app.util.MLog.e("WGridLayoutManager", "layout skipped: " + e);
        }
    }
}
