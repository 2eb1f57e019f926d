/*
 * Keeps pending calls in insertion order, keyed by call id, so calls are dispatched first in,
 * first out. enqueue accepts only call actions and ignores ids that are already queued.
 * removeAndDispatchNext drops the finished call and hands the oldest remaining call to the single
 * registered listener.
 */
package com.app.calldialog;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 弹窗任务管理、维护类
 */
public class DialogQueue {
    /**
     * LinkedHashMap keeps insertion order and makes duplicate ids a no-op.
     */
    private LinkedHashMap<String, AgoraDialog> queue = new LinkedHashMap<>();
    private Listener listener;

    public static DialogQueue getInstance() {
        return InstanceHolder.instance;
    }

    private DialogQueue() {
    }

    public interface Listener {
       // 排队任务已经就绪，可以执行时回调
        void onDialogDequeued(AgoraDialog dialog);
    }

    private static class InstanceHolder {
        public static DialogQueue instance = new DialogQueue();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 进队列
     */
    synchronized  public void enqueue(AgoraDialog dialog) {
        if (dialog == null) return;
        if (!dialog.isCall()) {
            return;
        }
        if (queue.containsKey(dialog.getId())) return;
        queue.put(dialog.getId(), dialog);
    }

    /**
     * 出队列
     */
    synchronized public void removeAndDispatchNext(AgoraDialog dialog) {
        // A finished call without a call action returns early, so nothing is dispatched either;
        // with null, the next queued call is simply dispatched.
        if (dialog != null) {
            if (!dialog.isCall()) {
                return;
            }
            queue.remove(dialog.getId());
        }
        if (queue.size() > 0 && listener != null) {
            Map.Entry<String, AgoraDialog> current = queue.entrySet().iterator().next();
            // Removing the head first means a listener that re-enters the queue never sees the
            // entry it is handling.
            queue.remove(current.getKey()); // 先从队列移除，再分发
            listener.onDialogDequeued(current.getValue());
        }
    }
}
