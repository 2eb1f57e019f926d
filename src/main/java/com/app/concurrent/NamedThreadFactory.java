/*
 * Creates pool threads that set their own Android thread priority when they start.
 */
package com.app.concurrent;

import com.app.util.MLog;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final int priority;

    public NamedThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new PriorityThread(r, "my-pool-thread");
    }

    private class PriorityThread extends Thread {

        public PriorityThread(Runnable runnable, String name) {
            super(runnable, name);
        }

        @Override
        public void run() {
            MLog.i("MThread", "run");
            // The priority is applied inside run because Process.setThreadPriority acts on the
            // calling thread, so it must run on the new thread itself.
            android.os.Process.setThreadPriority(priority);
            super.run();
        }
    }
}
