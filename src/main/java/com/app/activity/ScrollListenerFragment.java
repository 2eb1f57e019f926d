/*
 * Base fragment that watches a RecyclerView's scrolling and sends a start event and an end event
 * to its parent fragment as CustomBus events, plus an onScrollIdle hook for subclasses. To use it,
 * attach onScrollListener to a RecyclerView; isScroll pairs each start event with one end event.
 */
package com.app.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.CustomBus;
import com.app.util.MLog;

public class ScrollListenerFragment extends BaseFragment {
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                onScrollIdle();
            }
            // The end event is sent only for an idle state that follows a reported start; idle
            // without an earlier large move only calls onScrollIdle.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && isScroll){
                isScroll = false;

                // 滚动结束
                sendCustomBus(31);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A start counts only when a single callback moves more than 50 px vertically, so a
            // series of smaller steps never marks scrolling.
            if(Math.abs(dy) > 50 && !isScroll){
                isScroll = true;

                // 开始滚动
                sendCustomBus(32);
            }
        }
    };
    private boolean isScroll;

    public void sendCustomBus(int event){
        CustomBus cb = new CustomBus(event);
        // The parent must be a BaseFragment; with no parent, the event is only logged.
        if(null != getParentFragment()){
            ((BaseFragment)getParentFragment()).customBus(cb);
        }else{
            MLog.d("snn", "sendCustomBus getParentFragment() == null");
        }
    }

    /**
     * 滚动到静止
     */
    protected void onScrollIdle(){}
}
