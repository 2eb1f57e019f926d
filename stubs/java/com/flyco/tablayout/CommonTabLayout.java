// Stand-in for FlycoTabLayout (com.flyco.tablayout; the build on Maven Central, io.github.h07000223:flycoTabLayout, lacks the forked members this app calls and needs androidx versions no registry here serves): only what this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.listener.TabEntity;

import java.util.ArrayList;
import java.util.List;

/** Tabs without a pager: built from tab entities, reporting taps to a listener. */
public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strip = new TabStrip(context, attrs);
        strip.tabSpaceEqual = true;
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        strip.onTabClick = position -> {
            if (position == strip.currentTab) {
                if (listener != null) {
                    listener.onTabReselect(position);
                }
                return;
            }
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        };
    }

    public void setTabData(ArrayList<TabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY");
        }
        List<String> titles = new ArrayList<>();
        for (TabEntity entity : tabEntities) {
            titles.add(entity.getTabTitle());
        }
        strip.setTitles(titles);
    }

    public void setCurrentTab(int position) {
        if (position >= 0 && position < strip.titles.size()) {
            strip.select(position);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
