/*
 * A vertical LinearLayoutManager for chat lists. It forwards each finished layout to one optional
 * listener and makes vertical scrolling depend on a flag that starts as true. It swallows
 * exceptions thrown during child layout and IndexOutOfBoundsException during horizontal scrolling.
 * smoothScrollToPosition uses a slower speed than the default scroller.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/**
 * @Description 聊天滚动布局管理器
 */

public class ChatScrollLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;
    private LayoutCompleteListener scrollListener;

    public ChatScrollLayoutManager(Context context) {
        super(context);
    }

    /**
     * Holds a single listener: each call replaces the previous one, and passing null stops the
     * callbacks.
     */
    public void setScrollListener(LayoutCompleteListener listener) {
        this.scrollListener = listener;
    }


    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The superclass runs first so the listener sees the layout that has already finished.
        super.onLayoutCompleted(state);
        if (scrollListener != null) {
            scrollListener.onLayoutCompleted(state);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the superclass layout is dropped without logging, leaving the
        // children as they were when it was thrown.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // 忽略布局过程中的异常
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Negative positions are ignored and no scroller is started.
        if (position < 0) {
            return;
        }
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. The library default is 25f / densityDpi, so this
                        // scrolls eight times slower. At 480 dpi that is about 0.417 ms per pixel,
                        // so 1000 px takes about 417 ms.
                        return 200f / displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the superclass throws IndexOutOfBoundsException, the error is logged and 0 is
        // returned, meaning no distance was scrolled.
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.e("ansen", "scrollHorizontallyBy, IndexOutOfBoundsException");
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @desc 布局完成监听器
     */
    public interface LayoutCompleteListener {
        /**
         * Called with the RecyclerView state after every completed layout pass.
         */
        void onLayoutCompleted(RecyclerView.State state);
    }

}
