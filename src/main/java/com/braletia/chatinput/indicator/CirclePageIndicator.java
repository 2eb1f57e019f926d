/*
 * Draws one dot per pager page, spaced evenly and centred across the view, and follows the
 * selected page through a page-change listener registered in setViewPager, redrawing on each
 * change. Nothing is drawn until a pager with an adapter is set, or while it has fewer than two
 * pages.
 */
package com.braletia.chatinput.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a pager, the current page's dot filled darker.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count < 2) return;
        // The radius is a quarter of the view height, so each dot is half as tall as the view.
        // Centres are four radii apart, leaving two radii of space between dots: a height of 16
        // gives radius 4 and centres 16 apart.
        float radius = getHeight() / 4f, gap = radius * 4;
        // This is the first dot's centre, chosen so that the row is centred: 5 pages in a width of
        // 200 with gap 16 give (200 − 64) / 2 = 68.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
