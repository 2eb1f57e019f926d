/*
 * Extends LinearLayoutManager with three changes: it forwards each layout-completed event to an
 * optional listener, it can switch off vertical scrolling, and it swallows exceptions thrown while
 * laying out children.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 布局管理器
 */
public class ScrollLayoutManager extends LinearLayoutManager {

    public interface LayoutCompletedListener {
        void onLayoutCompleted(RecyclerView.State state);
    }

    private LayoutCompletedListener layoutListener;
    private boolean scrollEnabled = true;

    public ScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (layoutListener !=null){
            layoutListener.onLayoutCompleted(state);
        }
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * Vertical scrolling needs both the flag and the base manager's vertical orientation.
     */
    @Override
    public boolean canScrollVertically() {
        //可禁止纵向滑动
        return scrollEnabled && super.canScrollVertically();

    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception during child layout is swallowed, so that pass can leave the children only
        // partly laid out, with no error raised.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            //忽略布局时的异常
        }
    }
}
