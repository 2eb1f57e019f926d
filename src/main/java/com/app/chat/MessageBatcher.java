/*
 * Buffers messages for one model and delivers them in batches to one MessageCallback and a set of
 * ResultListener objects. Untimed batchers flush on every enqueue. Timed ones flush once the
 * buffer reaches flushSize or once checkFlush sees that the interval has passed. A flush only
 * posts this object to MessageDispatcher, and the buffer is drained later in onMessage.
 */
package com.app.chat;

import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One logical subscription target backed by a batching buffer and a direct callback + listener set.
 */
public class MessageBatcher implements MessageTarget {
    public String model = "";
    public boolean timed = false;
    public MessageCallback listener = null;
    private Set<ResultListener> listeners = null;
    public boolean callbackOnMain;
    private long lastFlushTime = 0;
    private List buffer = null;

    public MessageBatcher(boolean isTimed, boolean onMainThread) {
        super();
        callbackOnMain = onMainThread;
        timed = isTimed;
        listeners = new HashSet<>();
        buffer = new ArrayList();
    }

    /**
     * The interval is measured from the last onMessage delivery, not from the last post. The
     * over-1000 warning is logged for timed and untimed batchers alike.
     */
    public void checkFlush(int interval) {
        if (buffer.size() > 1000) {
            MLog.r("ws", "Subscribe cacheSize to large:" + buffer.size() + " model:" + model + " subscribecallback:" + (listener == null ? null : listener.getClass().getName()));
        }
        if (!timed) {
            return;
        }

        if ((System.currentTimeMillis() - lastFlushTime) > interval) {
            flush();
        }
    }

    public void enqueue(Object msg, int flushSize) {
        synchronized (buffer) {
            // A List argument is flattened, so enqueueing a list of 3 grows the buffer by 3 rather
            // than by 1.
            if (msg instanceof List) {
                buffer.addAll((List) msg);
            } else {
                buffer.add(msg);
            }
        }
        if (!timed) {
            flush();
            return;
        }
        if (buffer.size() >= flushSize) {
            flush();
        }
    }

    private void flush() {
        synchronized (buffer) {
            if (buffer.size() == 0) {
                return;
            }
        }
        MessageDispatcher.getInstance().post(this, callbackOnMain);
    }

    public void addListener(ResultListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeListener(ResultListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    @Override
    public void onMessage(int what, Object arg1) {
        lastFlushTime = System.currentTimeMillis();

        List msg;
        synchronized (buffer) {
            if (buffer.size() == 0) {
                return;
            }
            // Copying and clearing under the lock lets enqueue keep filling a fresh buffer while
            // the callbacks run.
            msg = new ArrayList(buffer);
            buffer.clear();
        }

        MessageCallback callback = listener;
        if (callback != null) {
            callback.onMessage(model, msg);
        }

        synchronized (listeners) {
            for (ResultListener l : new HashSet<ResultListener>(listeners)) {
                if (l != null) {
                    l.onData(model, msg);
                }
            }
        }
        // The same list goes to every receiver and is cleared here, so a receiver must copy it if
        // it wants to keep the data.
        msg.clear();
    }
}
