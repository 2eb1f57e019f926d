/*
 * Queues download tasks and caps how many run at once. Tasks are indexed by group and then by URL,
 * so the same pair is tracked only once. waitingTasks keeps every tracked task in arrival order,
 * started or not. addTask, removeTask and cancelGroup run under one lock. Removal and cancellation
 * free a slot in runningCount and then call scheduleWaitingTasks, which starts idle tasks in list
 * order until the limit is reached; DownloadTask itself calls removeTask when a download succeeds
 * or finally fails.
 */
package com.app.download;

import com.app.util.MReentrantLock;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 下载调度类
 */
public class DownloadManager {
    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class.
     */
    private static class DownloadManagerHolder {
        private static DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.INSTANCE;
    }

    private int maxConcurrent = 3;
    private int runningCount = 0;
    // 任务缓存,避免同一任务重复添加
    private HashMap<String, HashMap<String, DownloadTask>> taskMap = new HashMap<>();
    /**
     * Holds started tasks as well as idle ones; a task leaves this list only through removeTask or
     * cancelGroup.
     */
    private LinkedList<DownloadTask> waitingTasks = new LinkedList<>();
    private MReentrantLock lock = new MReentrantLock(true);

    /**
     * Reads taskMap without taking the lock; returns the stored task with the argument's group and
     * URL, or null when there is none.
     */
    public DownloadTask getTask(DownloadTask task) {
        HashMap<String, DownloadTask> tasks = taskMap.get(task.getGroup());
        if (tasks == null)
            return null;
        DownloadTask entity = tasks.get(task.getUrl());
        if (entity == null)
            return null;
        return entity;
    }

    /**
     * 添加到下载队列
     */
    public void addTask(DownloadTask task, boolean immediate) {
        lock.lock();
        // 先检查是否已添加
        HashMap<String, DownloadTask> tasks = taskMap.get(task.getGroup());
        if (tasks == null) {
            tasks = new HashMap<>();
            taskMap.put(task.getGroup(), tasks);
        } else {
            DownloadTask entity = tasks.get(task.getUrl());
            // A task with the same group and URL is already tracked, so the new object is dropped;
            // immediate only re-triggers the stored one, and startDownload ignores that if the
            // stored task is in the started state.
            if (entity != null) {
                // 已添加到下载队列
                if (immediate) {
                    // 如果立即下载
                    entity.startDownload();
                }
                lock.unlock();
                return;
            }
        }
        tasks.put(task.getUrl(), task);
        // 加入队尾
        waitingTasks.add(task);
        // immediate bypasses the limit, so runningCount can exceed maxConcurrent: with 3 running,
        // an immediate add makes it 4, and scheduleWaitingTasks starts nothing until the count
        // drops below 3.
        if (immediate || runningCount < maxConcurrent) {
            runningCount++;
            task.startDownload();
        }

        lock.unlock();
    }

    /**
     * 从下载队列中移除
     */
    public void removeTask(DownloadTask task) {
        lock.lock();
        HashMap<String, DownloadTask> tasks = taskMap.get(task.getGroup());
        if (tasks != null) {
            tasks.remove(task.getUrl());
            if (tasks.size() == 0)
                taskMap.remove(task.getGroup());
        }
        // Only a task that has left the idle state holds a running slot, so a still-waiting task
        // is removed without touching the count.
        if (waitingTasks.remove(task) && !task.isWaiting() && runningCount > 0)
            runningCount--;
        scheduleWaitingTasks();
        lock.unlock();
    }

    /**
     * 寻找等待中的任务并启动
     */
    private void scheduleWaitingTasks() {
        if (waitingTasks.size() == 0)
            return;
        // Iterates over a copy of the list; both callers already hold the lock.
        for (DownloadTask task : new LinkedList<>(waitingTasks)) {
            if (runningCount >= maxConcurrent) {
                return;
            }
            // 只有是等待中的任务才可以启动
            if (task.isWaiting()) {
                task.startDownload();
                runningCount++;
            }
        }
    }

    /**
     * 取消某任务组的所有下载任务
     */
    public void cancelGroup(String group) {
        lock.lock();
        HashMap<String, DownloadTask> tasks = taskMap.get(group);
        if (tasks != null) {
            for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
                DownloadTask task = entry.getValue();
                // Read before cancel(), which sets the cancelled state and would make every task
                // look started.
                boolean started = !task.isWaiting();
                task.cancel();
                if (waitingTasks.remove(task) && started && runningCount > 0)
                    runningCount--;
            }
            tasks.clear();
            taskMap.remove(group);
            scheduleWaitingTasks();
        }
        lock.unlock();
    }
}
