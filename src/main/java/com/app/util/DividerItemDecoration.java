/*
 * Reserves space after each item but the last in getItemOffsets, and onDraw paints a rectangle of
 * the same thickness into that space. Both methods use isLast, so reserved space and drawn lines
 * stay in step.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A coloured line after every item but the last: below items of a VERTICAL list, to the right of
 * items of a HORIZONTAL one. The thickness is in dp (1 px by default).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int thickness;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int orientation, int color) {
        this(context, orientation, color, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int color, float thicknessDp) {
        this.orientation = orientation;
        // Converts dp to px rounded to nearest, with at least 1 px. For example, 0.5 dp at density
        // 3 gives 2 px, and 0.1 dp at density 1 gives 0, raised to 1. A thickness of zero or less
        // gives 1 px.
        this.thickness = thicknessDp > 0 ? Math.max(1, (int) (thicknessDp * context.getResources().getDisplayMetrics().density + 0.5f)) : 1;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter, every item counts as last, so no divider is reserved or drawn.
        return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets no offset, so the list ends without a trailing gap.
        if (isLast(view, parent)) {
            return;
        }
        // Any value other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = thickness;
        } else {
            outRect.right = thickness;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for visible items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts below the child's bottom margin, where the offset from
                // getItemOffsets begins.
                int top = child.getBottom() + lp.bottomMargin;
                // It spans the parent's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + thickness, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                // The horizontal case mirrors this: the line goes after the right margin and spans
                // the parent's height inside its padding.
                c.drawRect(left, parent.getPaddingTop(), left + thickness, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
