/*
 * Holds one lazily created set of executors shared through getInstance: an IO pool, a compute
 * pool, a third pool sized 1 to 16, and a main-thread executor. All three pools use the
 * priority-10 thread factory. They also use this object as their rejection handler, which logs the
 * pool's counters and runs the rejected task on the submitting thread unless the pool is shut
 * down.
 */
package com.app.concurrent;

import com.app.util.MLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager implements RejectedExecutionHandler {

    private final static String TAG = "com.app.concurrent.ThreadPoolManager";

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private final ThreadPoolExecutor ioExecutor;

    private final ThreadPoolExecutor computeExecutor;

    private final ThreadPoolExecutor backupExecutor;

    private final MainThreadExecutor mainExecutor;

    private ThreadPoolManager() {
        NamedThreadFactory threadFactory = new NamedThreadFactory(10);

        // Core size is one more than the processor count, so 4 processors give 5 core threads; the
        // queue has no bound.
        ioExecutor = new ThreadPoolExecutor(CPU_COUNT + 1, 32, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                threadFactory, this);

        computeExecutor = new ThreadPoolExecutor(CPU_COUNT + 1, 32, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                threadFactory, this);

        backupExecutor = new ThreadPoolExecutor(1, 16, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, this);


        mainExecutor = new MainThreadExecutor();


        MLog.i(TAG, getIoPoolStatus());
    }

    public ThreadPoolExecutor getIoExecutor() {
        return ioExecutor;
    }

    public ThreadPoolExecutor getComputeExecutor() {
        return computeExecutor;
    }

    public MainThreadExecutor getMainExecutor() {
        return mainExecutor;
    }

    private static ThreadPoolManager instance;


    public static ThreadPoolManager getInstance() {
        // The class lock is taken only while no instance exists. The second check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        try {
            MLog.i(TAG, "rejectedExecution CorePoolSize: " + executor.getCorePoolSize() + " ActiveCount:" + executor.getActiveCount() + " PoolSize:" + executor.getPoolSize() + " TaskCount:" + executor.getTaskCount() + " LargestPoolSize:" + executor.getLargestPoolSize() + " MaximumPoolSize:" + executor.getMaximumPoolSize() + " CompletedTaskCount:" + executor.getCompletedTaskCount()+" Runnable:"+r.getClass().getSimpleName()+" ThreadPoolExecutor:"+executor.isShutdown());
            // Running the task directly keeps it from being lost while the pool is open. After
            // shutdown it is dropped, and any exception it throws is swallowed.
            if (!executor.isShutdown()) {
                r.run();
            }
        } catch (Exception e) {

        }
    }


    public String getIoPoolStatus() {
        StringBuffer sb = new StringBuffer();
        sb.append("backTask==>");
        sb.append("activeCount:" + ioExecutor.getActiveCount()).append("poolSize:" + ioExecutor.getPoolSize());
        return sb.toString();
    }
}
