/*
 * Scrolls a RecyclerView on its own by 2 px on both axes about every 16 ms, using a Runnable that
 * posts itself again after each step. The view and the task share the running and started flags,
 * and the loop keeps going only while both are true. A finger press pauses the loop. Releasing or
 * cancelling the touch restarts it, but only after startPolling has been called at least once,
 * because started is never reset.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    private boolean running;
    private boolean started;
    /**
     * The task holds this view only through a WeakReference, so the task itself does not keep the
     * view reachable.
     */
    AutoPollTask scrollTask = new AutoPollTask(this);

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void startPolling() {
        // Removing any pending callback before posting again keeps a single loop queued, even when
        // this is called repeatedly on touch release.
        if (running) {
            stopPolling();
        }
        started = true;
        running = true;
        postDelayed(scrollTask, 16);
    }

    public void stopPolling() {
        if (running) {
            running = false;
            removeCallbacks(scrollTask);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //手指按下，暂停滚动
                if (running) {
                    stopPolling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                //手指松开，开始滚动
                if (started) {
                    startPolling();
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    static class AutoPollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.viewRef = new WeakReference<AutoPollRecyclerView>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = viewRef.get();
            // The chain ends once the view has been collected or either flag has been cleared.
            // Otherwise it scrolls and queues the next step, so a 16 ms delay gives roughly one
            // step per 60 Hz frame.
            if (recyclerView != null && recyclerView.running && recyclerView.started) {
                //每次滚动两个像素点
                recyclerView.scrollBy(2, 2);
                recyclerView.postDelayed(recyclerView.scrollTask, 16);
            }
        }
    }
}
