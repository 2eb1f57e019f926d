/*
 * Gives a ViewPager a fixed array of GridView pages, adding a page's view on instantiate and
 * removing it on destroy. Each page view serves as its own key object. notifyAdapters refreshes
 * the BaseAdapter behind every page.
 */
package com.braletia.chatinput.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 表格适配器
 */
public class GridPagerAdapter extends PagerAdapter {

    /**
     * pages
     */
    private final GridView[] pages;

    public GridPagerAdapter(GridView[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a view to its
        // key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited default reports POSITION_UNCHANGED, so notifyDataSetChanged does not
        // recreate existing pages.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages[position]);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages[position]);
        return pages[position];
    }

    public void notifyAdapters() {
        if (pages == null || pages.length <= 0) {
            return;
        }
        for (int i = 0; i < pages.length; i++) {
            ListAdapter adapter = pages[i].getAdapter();
            // Only BaseAdapter has notifyDataSetChanged; other ListAdapter types are skipped.
            if (adapter != null && BaseAdapter.class.isInstance(adapter)) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

}
