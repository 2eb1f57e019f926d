package com.app.model.net;

import com.app.util.MLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * okhttp callback for raw (non-JSON) requests such as downloads. Subclasses override onSuccess,
 * onFailure and onProgress; they run on the okhttp thread. autoCancel: a new request for the same
 * url cancels this one; useCache: the request may be answered from the local API cache.
 */
public abstract class HttpResponseHandler implements Callback {

    private final boolean autoCancel;
    private final boolean useCache;
    private final String url;

    public HttpResponseHandler(boolean autoCancel, boolean useCache, String url) {
        this.autoCancel = autoCancel;
        this.useCache = useCache;
        this.url = url;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public boolean isUseCache() {
        return useCache;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() > 299) {
            onFailure(response.code(), response.body().bytes());
        } else {
            onSuccess(response.code(), getHeaders(response.headers()), response.body().bytes());
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        byte[] msg = e.getMessage() == null ? new byte[0] : e.getMessage().getBytes();
        onFailure(-1, msg);
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
    }

    public void onFailure(int statusCode, byte[] body) {
        MLog.e("http", "fail " + statusCode + " " + url);
    }

    public void onProgress(long bytesWritten, long totalSize, float progress, float speed) {
    }

    /**
     * The call that serves this handler, so it can be cancelled; null once it is finished.
     */
    public void setCall(Call call) {
    }

    protected Header[] getHeaders(Headers headers) {
        Header[] result = new Header[headers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Header(headers.name(i), headers.value(i));
        }
        return result;
    }
}
