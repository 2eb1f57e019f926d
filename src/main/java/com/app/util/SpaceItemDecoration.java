/*
 * Sets item offsets that give a RecyclerView equal gaps of space pixels. Any layout manager that
 * is not a GridLayoutManager counts as one column, and each gap is split between the two
 * neighbouring cells by column.
 */
package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a list or grid (span count from a GridLayoutManager). The
 * first skipCount items (headers) get none; with includeEdge 1 the outer edges are spaced too.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int skipCount;
    private final boolean includeEdge;

    public SpaceItemDecoration(int space, int skipCount, int includeEdge) {
        this.space = space;
        this.skipCount = skipCount;
        this.includeEdge = includeEdge != 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Subtracting skipCount makes the first non-header item column 0 of row 0.
        int position = parent.getChildAdapterPosition(view) - skipCount;
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int column = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and space 30 the columns get left/right 30/10, 20/20 and 10/30, so
            // each inner gap is 10+20=30, the same as the outer edges.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            outRect.top = position < spanCount ? space : 0;
            outRect.bottom = space;
        } else {
            // The same numbers without edges give 0/20, 10/10 and 20/0, so inner gaps stay 30 and
            // outer edges are 0; each row after the first gets space on top.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            outRect.top = position >= spanCount ? space : 0;
        }
    }
}
