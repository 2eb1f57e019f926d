/*
 * Holds one download's settings and live status, and runs the transfer itself. A caller builds it
 * with create() and the chained setters, then calls enqueue. A cached file that passes the size
 * and MD5 checks finishes at once; otherwise DownloadManager decides when startDownload runs.
 * startDownload hands the URL to HTTPCaller with a handler whose callbacks update progress, speed
 * and state, verify the MD5, retry once on a mismatch and tell DownloadManager to drop the task.
 * Every state change is announced through postUpdate, both to EventBus and to the optional
 * callback.
 */
package com.app.download;

import android.content.Context;
import android.text.TextUtils;

import com.app.concurrent.ThreadPoolManager;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;
import com.app.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载任务实体
 */
public class DownloadTask extends Form {
    private String url;
    private String filePath;
    private String md5;
    private long totalSize;
    private int progress;
    private long downloadedSize;
    private float speed;
    /**
     * Passed to each new DownloadFileHandler and cleared before a retry.
     */
    private boolean started;
    // 默认是否打开,只针对APK
    private boolean openAfterDownload = false;
    private String tag;
    private String group;
    private DownloadFileHandler handler;
    private int retryCount;
    private String logTag = "down";
    private int maxRetry = 1; // 一次重试
    /**
     * Held softly, so the listener may be garbage-collected, after which it simply stops receiving
     * updates.
     */
    private SoftReference<RequestDataCallback<DownloadTask>> callback;
    private DecimalFormat speedFormat = new DecimalFormat("#.##");
    private final int STATE_IDLE = 0;
    private final int STATE_STARTED = 1;
    private final int STATE_SUCCESS = 2;
    private final int STATE_FAILED = 3;
    private final int STATE_DOWNLOADING = 4;
    private final int STATE_CANCELLED = 5;  // 任务被取消
    /**
     * Starts at STATE_IDLE, which isWaiting reports and DownloadManager uses to tell queued tasks
     * from ones holding a running slot.
     */
    private int state;

    private DownloadTask() {

    }

    public static DownloadTask create() {
        return new DownloadTask();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public DownloadTask setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public boolean isOpenAfterDownload() {
        return openAfterDownload;
    }

    public DownloadTask setOpenAfterDownload(boolean openAfterDownload) {
        this.openAfterDownload = openAfterDownload;
        return this;
    }

    /**
     * An empty or null group is replaced by "default" and stored, so tasks without a group share
     * one bucket in DownloadManager.
     */
    public String getGroup() {
        if (TextUtils.isEmpty(group))
            group = "default";
        return group;
    }

    public DownloadTask setGroup(String group) {
        this.group = group;
        return this;
    }

    public DownloadTask setCallback(RequestDataCallback<DownloadTask> callback) {
        this.callback = new SoftReference<RequestDataCallback<DownloadTask>>(callback);
        return this;
    }

    /**
     * 检测文件是否可用
     */
    private boolean isCacheValid(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // A totalSize of 0 means the expected size is unknown, so any existing file passes and
            // only the MD5 check in tryUseCache can reject it.
            if (totalSize == 0 || totalSize == file.length()) {
                // 文件存在,且和服务器一致
                return true;
            }

        }
        return false;
    }

    // 尝试从缓存中获取文件
    private boolean tryUseCache() {
        // Without an explicit path, the target file is derived from the URL by FileUtil, and
        // startDownload later uses that same path.
        if (TextUtils.isEmpty(filePath))
            filePath = FileUtil.getCacheFilePath(url);
        // On a hit the task is marked successful and listeners are notified, without the task ever
        // reaching DownloadManager.
        if (isCacheValid(filePath) && checkMd5()) {
            // 如果本地已经存在该文件
            state = STATE_SUCCESS;
            postUpdate();
            MLog.i(logTag, "already in cache:" + url);
            return true;
        }
        return false;
    }

    /**
     * 加到队列等待下载
     */
    public DownloadTask enqueue(boolean immediate) {
        // 检查文件是否已下载
        if (tryUseCache())
            return this;
        // isStarted is true only in STATE_STARTED; a task already reporting progress is in
        // STATE_DOWNLOADING and goes on to addTask, which catches the duplicate group and URL.
        if (isStarted()) {
            MLog.w(logTag, "already started:" + url);
            return this;
        }
        DownloadManager.getInstance().addTask(this, immediate);
        return this;
    }

    /**
     * 真正执行下载操作
     */
    public void startDownload() {
        if (isStarted()) {
            MLog.w(logTag, "already started:" + url);
            return;
        }
        state = STATE_STARTED;
        MLog.i(logTag, "start down:" + url);
        // The handler is rebuilt on every attempt; its callbacks close over this task and write
        // its fields directly.
        handler = new DownloadFileHandler(url, filePath, totalSize, started) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // checkMd5
                if (checkMd5()) {
                    MLog.i(logTag, "down success");
                    state = STATE_SUCCESS;
                    if (isOpenAfterDownload()) {
                        Util.openAPK(RuntimeData.getInstance().getContext(), filePath);
                    }
                    // Removing the task frees its slot in DownloadManager, which may start the
                    // next waiting task before listeners see the success.
                    DownloadManager.getInstance().removeTask(DownloadTask.this);
                    postUpdate();
                    return;
                }
                retryCount++;
                // With maxRetry 1, the first mismatch makes retryCount 1 and schedules one more
                // attempt on the IO executor; a second mismatch makes it 2, which exceeds 1, so
                // the task is removed and marked failed.
                if (retryCount > maxRetry) {
                    MLog.i(logTag, "down fail,retry max:" + maxRetry + "," + url);
                    DownloadManager.getInstance().removeTask(DownloadTask.this);
                    state = STATE_FAILED;
                    postUpdate();
                } else {
                    MLog.i(logTag, "down fail,retry:" + retryCount + "," + url);
                    // 重试
                    started = false;
                    ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            startDownload();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] bytes) {
                super.onFailure(statusCode, bytes);
                MLog.i(logTag, "down fail:" + url);
                // Network failures are not retried; only an MD5 mismatch in onSuccess leads to
                // another attempt.
                DownloadManager.getInstance().removeTask(DownloadTask.this);
                state = STATE_FAILED;
                postUpdate();
            }

            @Override
            public void onProgress(long downloaded, long total, float progress, float speed) {
                if (MLog.debug)
                    MLog.i(logTag, "progress:" + progress + ",speed:" + speed);
                state = STATE_DOWNLOADING;
                // progress arrives as a float and is truncated, so 99.9 becomes 99.
                DownloadTask.this.progress = (int)progress;
                DownloadTask.this.speed = speed;
                // Overwrites the size given through setTotalSize with the total reported during
                // the transfer, which getRemainingTime then uses.
                DownloadTask.this.totalSize = total;
                DownloadTask.this.downloadedSize = downloaded;
                postUpdate();
            }
        };
        HTTPCaller.Instance().downloadFile(url, handler);
    }

    // 取消下载
    public void cancel() {
        // handler is null until startDownload has run, so cancelling a task that is still queued
        // only changes its state.
        if (handler != null)
            handler.cancel(true);
        state = STATE_CANCELLED;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Posts the task object itself, so EventBus subscribers receive DownloadTask events and read
     * its status through the getters.
     */
    private void postUpdate() {
        EventBus.getDefault().post(this);
        if (callback != null) {
            RequestDataCallback<DownloadTask> cb = callback.get();
            if (cb != null) {
                cb.dataCallback(DownloadTask.this);
            }
        }
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    // 是否在等待下载中
    public boolean isWaiting() {
        return state == STATE_IDLE;
    }

    public boolean isStarted() {
        return state == STATE_STARTED;
    }

    /**
     * 剩余时间
     */
    public float getRemainingTime() {
        // 记算剩多少时间
        if (speed <= 0)
            return 0;
        return (totalSize - downloadedSize) / speed;
    }

    /**
     * Examples: 150 s gives minite 2 and second 30 for the minute string; 0.4 s is rounded up to 1
     * for the second string; 0 stays 0.
     */
    public String getRemainingTimeText() {
        float remainingTime = getRemainingTime();
        String strSpeed = null;
        int time = (int)remainingTime;
        int minite = time / 60;
        Context context = RuntimeData.getInstance().getContext();
        if (minite > 0) {
            int second = time % 60;
            strSpeed = String.format(context.getString(R.string.notify_time_minute), minite, second);
        } else {
            if (!(remainingTime > 1)) {
                // 不足1秒按1秒算
                time = (remainingTime > 0) ? 1 : 0;
            }
            strSpeed = String.format(context.getString(R.string.notify_time_second), time);
        }
        return strSpeed;
    }

    // 下载速度
    public String getSpeedText() {
        return formatSpeed(speed);
    }

    /**
     * 转成 5.5M/s / 5.5K/s /5.5B/s格式
     */
    private String formatSpeed(float speed) {
        // Steps are 1024-based: 2,000,000 B/s is about 1953 K/s, which is over 1000, so it prints
        // "1.91M/s"; 900,000 B/s prints "878.91K/s"; 500 B/s prints "500B/s"; a zero or negative
        // speed gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (speed > 0) {
            float kSpeed = speed / 1024.0f;
            double mSpeed = 0;
            if (kSpeed > 1000)
                mSpeed = kSpeed / 1024.0;
            if (mSpeed > 0.8) {
                sb.append(speedFormat.format(mSpeed));
                sb.append("M/s");
            } else {
                if (kSpeed >= 1) {
                    sb.append(speedFormat.format(kSpeed));
                    sb.append("K/s");
                } else {
                    sb.append(speedFormat.format(speed));
                    sb.append("B/s");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 检测md5
     */
    private boolean checkMd5() {
        // Shared by tryUseCache and the download success path.
        if (TextUtils.isEmpty(md5))
            // 没有md5,直接返回true
            return true;
        // Any exception while hashing the file, for example when the file is missing, counts as a
        // mismatch.
        try {
            String localMd5 = RSAUtil.getMd5ByFile(new File(filePath));
            if (TextUtils.equals(localMd5, md5))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
