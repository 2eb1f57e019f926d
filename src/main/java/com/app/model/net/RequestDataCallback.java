package com.app.model.net;

import com.app.presenter.BasePresenter;

/**
 * Receives the result of one request. A null result means the request failed. Unless the callback
 * asks for the sub thread, HTTPCaller delivers on the main thread. A callback bound to a presenter
 * is cancelled when the presenter is destroyed; a cancel drops the answers of the requests started
 * before it, not of those started after it (a reused dialog's presenter loads again).
 */
public class RequestDataCallback<T> {

    private boolean backOnSubThread;
    private boolean needNotifyRetry;
    private BasePresenter bindPresenter;
    private volatile int cancels;
    private int requestTryTimes = 2;

    public RequestDataCallback() {
    }

    public RequestDataCallback(boolean backOnSubThread) {
        this.backOnSubThread = backOnSubThread;
    }

    public RequestDataCallback(BasePresenter presenter) {
        this(false, false, presenter);
    }

    public RequestDataCallback(boolean backOnSubThread, boolean needNotifyRetry) {
        this(backOnSubThread, needNotifyRetry, null);
    }

    public RequestDataCallback(boolean backOnSubThread, boolean needNotifyRetry, BasePresenter presenter) {
        this.backOnSubThread = backOnSubThread;
        this.needNotifyRetry = needNotifyRetry;
        this.bindPresenter = presenter;
        if (presenter != null) {
            presenter.regRequestDataCallback(this);
        }
    }

    public void dataCallback(T obj) {
    }

    /**
     * Called with the HTTP status code, or -1 when the request failed (then obj is null); passes
     * the result on to dataCallback(T).
     */
    public void dataCallback(int code, T obj) {
        dataCallback(obj);
    }

    /**
     * Told before a failed request is tried again; previousUrl is the address that failed.
     */
    public void onRetry(boolean retry, String previousUrl) {
    }

    public void cancel() {
        cancels++;
    }

    /** How many times the callback was cancelled; a request keeps the count it had when it started. */
    public int getCancels() {
        return cancels;
    }

    public boolean isBackOnSubThread() {
        return backOnSubThread;
    }

    public boolean isNeedNotifyRetry() {
        return needNotifyRetry;
    }

    public BasePresenter getBindPresenter() {
        return bindPresenter;
    }

    public int getRequestTryTimes() {
        return requestTryTimes;
    }

    public void setRequestTryTimes(int requestTryTimes) {
        this.requestTryTimes = Math.max(1, requestTryTimes);
    }
}
