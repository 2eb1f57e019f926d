// Stand-in for FlycoTabLayout (com.flyco.tablayout; the build on Maven Central, io.github.h07000223:flycoTabLayout, lacks the forked members this app calls and needs androidx versions no registry here serves): only what this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Tabs bound to a ViewPager: titles from the adapter, selection follows the pages both ways. */
public class SlidingTabLayout extends android.widget.HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new TabStrip(context, attrs);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        strip.onTabClick = position -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            setCurrentTab(position);
        };
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            strip.currentTab = position;
            strip.offset = positionOffset;
            strip.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }
    };

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        List<String> titles = new ArrayList<>();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title.toString());
        }
        strip.currentTab = viewPager == null ? 0 : viewPager.getCurrentItem();
        strip.setTitles(titles);
    }

    public int getTabCount() {
        return strip.titles.size();
    }

    public int getCurrentTab() {
        return strip.currentTab;
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        strip.select(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        final View tab = strip.getChildAt(position);
        post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
    }

    /** The title view of a tab. */
    public TextView getTitleView(int position) {
        return strip.titles.get(position);
    }

    public void showMsg(int position, int num) {
        if (position < getTabCount()) {
            strip.showMsg(position, num);
        }
    }

    public void hideMsg(int position) {
        if (position < getTabCount()) {
            strip.dots.get(position).setVisibility(View.GONE);
        }
    }

    /** Offsets a tab's message badge by dp from the end of its title. */
    public void setMsgMargin(int position, float leftDp, float bottomDp) {
        if (position < getTabCount()) {
            strip.setMsgMargin(position, leftDp, bottomDp);
        }
    }

    /** Sets the size of a tab's dot badge, in dp. */
    public void setDotSize(int position, int sizeDp) {
        if (position < getTabCount() && strip.dots.get(position).getText().length() == 0) {
            strip.setDotSize(position, (int) (sizeDp * getResources().getDisplayMetrics().density));
        }
    }

    public void setTextSelectColor(int color) {
        strip.textSelectColor = color;
    }

    public void setTextUnselectColor(int color) {
        strip.textUnselectColor = color;
    }

    public void setmIndicatorStartColor(int color) {
        strip.indicatorStartColor = color;
    }

    public void setmIndicatorEndColor(int color) {
        strip.indicatorEndColor = color;
    }

    /** Indicator height in dp; 0 hides it. */
    public void setIndicatorHeight(float heightDp) {
        strip.indicatorHeight = heightDp * getResources().getDisplayMetrics().density;
        strip.invalidate();
    }

    /** Applies the colour and size settings to the tabs. */
    public void updateTabStyles() {
        strip.updateStyles();
    }
}
