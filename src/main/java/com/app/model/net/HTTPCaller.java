/*
 * Builds, sends and parses the app's API requests and raw downloads through two okhttp clients
 * that share timeouts, DNS and the timing listener, one of them adding ApiCacheInterceptor.
 * Asynchronous calls go through enqueue: fullUrl appends the common fields, an auto-cancel call
 * first cancels the running call of the same url, failures are retried up to the callback's try
 * count, parse turns the body into the requested class, and deliver hands it over. A callback's
 * cancel count, read when a request starts, decides whether its answer is still delivered.
 * extraFields is guarded by this object, and autoCancelCalls by locking itself.
 */
package com.app.model.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the app's API server. Answers are JSON, parsed with fastjson into the class the
 * caller names; a failed request gives the callback null. Every request carries the common fields
 * (network, sid, app code, channel, version...) as query parameters starting with "net=", which
 * HttpCacheModel relies on when it builds its cache key. Urls given as a path ("/api/...") are put
 * on the current server address.
 */
public class HTTPCaller {

    /**
     * Created lazily by Instance(); the constructor is private, so every caller shares one pair of
     * clients, one set of common fields and one auto-cancel map.
     */
    private static HTTPCaller instance;

    /**
     * Used by get when useCache is true and by downloadFile when the handler asks for the cache;
     * every other request goes through noCacheClient.
     */
    private final OkHttpClient client;
    private final OkHttpClient noCacheClient;
    /**
     * Handed to HttpEventListener's factory in the constructor; nothing else in this class reads
     * it.
     */
    private final Flow flow = new Flow();
    /**
     * Lets deliver and notifyRetry run callbacks on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Extra common fields set by updateCommonField. Insertion order is kept, so they follow the
     * fixed fields in the order they were first set; setting an existing key again keeps its
     * place.
     */
    private final Map<String, String> extraFields = new LinkedHashMap<>();
    /**
     * Running auto-cancel calls, keyed by the url as the caller gave it (a path stays a path).
     * enqueue and downloadFile share this map.
     */
    private final Map<String, Call> autoCancelCalls = new HashMap<>();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    private HTTPCaller() {
        // RuntimeData may not exist yet when the first request is made, so a null context can be
        // passed on to OkHttpDns.
        Context context = RuntimeData.getInstance() == null ? null : RuntimeData.getInstance().getContext();
        noCacheClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance(context))
                .eventListenerFactory(HttpEventListener.getFactory(flow))
                .build();
        // newBuilder shares the first client's connection pool and dispatcher, so both clients use
        // the same connections and threads; only this client adds the cache interceptor.
        client = noCacheClient.newBuilder().addInterceptor(new ApiCacheInterceptor()).build();
    }

    // ---------------------------------------------------------------- common fields

    public synchronized void updateCommonField(String key, String value) {
        // A null value removes the field, so it no longer goes out with later requests.
        if (value == null) {
            extraFields.remove(key);
        } else {
            extraFields.put(key, value);
        }
    }

    /**
     * net is always the first pair, which is why the query string always begins with net=. sid,
     * code, channel and version_name are left out when empty, while version_code is sent whenever
     * an AppConfig exists, even as 0.
     */
    public List<NameValuePair> getCommonField() {
        List<NameValuePair> list = new ArrayList<>();
        RuntimeData runtime = RuntimeData.getInstance();
        list.add(new NameValuePair("net", networkType(runtime == null ? null : runtime.getContext())));
        if (runtime != null) {
            if (!TextUtils.isEmpty(runtime.getSid())) {
                list.add(new NameValuePair("sid", runtime.getSid()));
            }
            AppConfig config = runtime.getAppConfig();
            if (config != null) {
                if (!TextUtils.isEmpty(config.xCode)) {
                    list.add(new NameValuePair("code", config.xCode));
                }
                if (!TextUtils.isEmpty(config.channel)) {
                    list.add(new NameValuePair("channel", config.channel));
                }
                list.add(new NameValuePair("version_code", String.valueOf(config.version_code)));
                if (!TextUtils.isEmpty(config.version_name)) {
                    list.add(new NameValuePair("version_name", config.version_name));
                }
            }
        }
        // Only the extras are read under the lock; the fixed fields are read from RuntimeData at
        // call time, so two calls can differ if the sid changes in between.
        synchronized (this) {
            for (Map.Entry<String, String> entry : extraFields.entrySet()) {
                list.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    /**
     * Names and values are URL-encoded as UTF-8 and joined with &, e.g. net=wifi&version_code=12;
     * a space in a value becomes +.
     */
    public String getCommonFieldString() {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : getCommonField()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return builder.toString();
    }

    /**
     * Gives unknown without a context, none when no network is active or the active one is not
     * connected, wifi for a Wi-Fi network, and mobile for any other connected type.
     */
    private static String networkType(Context context) {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * A null value is sent as an empty string. UTF-8 is always supported, so the catch exists only
     * for the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * A path such as /api/list is first resolved by RuntimeData.getURL. The common fields are then
     * appended after ? or, when the url already has a query, after &: .../list?page=2 becomes
     * .../list?page=2&net=wifi&...
     */
    private String fullUrl(String url) {
        if (url != null && url.startsWith("/")) {
            url = RuntimeData.getInstance().getURL(url);
        }
        return url + (url.contains("?") ? "&" : "?") + getCommonFieldString();
    }

    // ---------------------------------------------------------------- asynchronous calls

    public <T> void get(Class<T> clazz, String url, RequestDataCallback<T> callback) {
        get(clazz, url, null, callback, false, true);
    }

    /**
     * autoCancel: a call still running for the same url is cancelled first (for polling).
     */
    public <T> void get(Class<T> clazz, String url, RequestDataCallback<T> callback, boolean autoCancel) {
        get(clazz, url, null, callback, autoCancel, true);
    }

    /**
     * headers: extra request headers (may be null); useCache false skips the local API cache.
     */
    public <T> void get(Class<T> clazz, String url, Header[] headers, RequestDataCallback<T> callback,
                        boolean autoCancel, boolean useCache) {
        Request.Builder builder = new Request.Builder().get();
        addHeaders(builder, headers);
        // useCache picks the client that has ApiCacheInterceptor; the call starts as try 0 of the
        // callback's try count.
        enqueue(useCache ? client : noCacheClient, clazz, url, builder, callback, autoCancel, 0);
    }

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        post(clazz, url, params, callback, false);
    }

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback,
                         boolean autoCancel) {
        // Posts always bypass the API cache.
        Request.Builder builder = new Request.Builder().post(formBody(params));
        enqueue(noCacheClient, clazz, url, builder, callback, autoCancel, 0);
    }

    /**
     * Post that may carry files: a value that names an existing local file is sent as that file
     * (multipart/form-data).
     */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        // Uses the cache-free client with no auto-cancel, like the other posts.
        Request.Builder builder = new Request.Builder().post(multipartBody(params));
        enqueue(noCacheClient, clazz, url, builder, callback, false, 0);
    }

    /**
     * Streams the url into the handler; a handler that appends resumes after the bytes on disk.
     * An autoCancel handler cancels a download of the same url that is still running.
     */
    public void downloadFile(String url, DownloadFileHandler handler) {
        // The url is used as given: no common fields are appended and a path is not resolved
        // against the server address.
        Request.Builder builder = new Request.Builder().url(url).get();
        // Resumes after the bytes already on disk: a 1000-byte file sends Range bytes=1000-, which
        // asks for everything from that offset to the end.
        if (handler.isAppend() && handler.getFile() != null && handler.getFile().length() > 0) {
            builder.header("Range", "bytes=" + handler.getFile().length() + "-");
        }
        Call call = (handler.isUseCache() ? client : noCacheClient).newCall(builder.build());
        if (handler.isAutoCancel()) {
            synchronized (autoCancelCalls) {
                // Any download still registered under this url is cancelled and replaced by this
                // call before the new one is enqueued.
                Call previous = autoCancelCalls.put(url, call);
                if (previous != null) {
                    previous.cancel();
                }
            }
        }
        // The handler gets the call so that it can cancel the call itself.
        handler.setCall(call);
        // Without auto-cancel the handler is the okhttp callback itself. Otherwise it is wrapped
        // so the map entry is released once the handler finishes.
        if (!handler.isAutoCancel()) {
            call.enqueue(handler);
            return;
        }
        final String key = url;
        final DownloadFileHandler target = handler;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    target.onFailure(call, e);
                } finally {
                    // Released in finally, so the entry is removed even when the handler throws.
                    releaseAutoCancel(key, call);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    target.onResponse(call, response);
                } finally {
                    releaseAutoCancel(key, call);
                }
            }
        });
    }

    /**
     * Removes the entry only when it is still this call, so an older call that finishes late does
     * not drop a newer call registered under the same url.
     */
    private void releaseAutoCancel(String url, Call call) {
        synchronized (autoCancelCalls) {
            if (autoCancelCalls.get(url) == call) {
                autoCancelCalls.remove(url);
            }
        }
    }

    // ---------------------------------------------------------------- synchronous calls

    public <T> T getSync(Class<T> clazz, String url) {
        // Blocks the calling thread; see execute.
        return execute(clazz, url, new Request.Builder().get());
    }

    public <T> T postSync(Class<T> clazz, String url, List<NameValuePair> params) {
        return execute(clazz, url, new Request.Builder().post(formBody(params)));
    }

    /**
     * Runs on the calling thread with the cache-free client, with no retry and no auto-cancel. Any
     * failure, from the network or from parsing, gives null. try-with-resources closes the
     * response even after parse has read the body.
     */
    private <T> T execute(Class<T> clazz, String url, Request.Builder builder) {
        String full = fullUrl(url);
        try (Response response = noCacheClient.newCall(builder.url(full).build()).execute()) {
            return parse(clazz, full, response);
        } catch (Exception e) {
            MLog.e("http", "sync request failed " + url + " " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- internals

    private static void addHeaders(Request.Builder builder, Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                // addHeader keeps earlier values of the same name instead of replacing them.
                builder.addHeader(header.getName(), header.getValue());
            }
        }
    }

    private static RequestBody formBody(List<NameValuePair> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // Pairs with a null value are left out, and a null list gives an empty form.
                if (pair.getValue() != null) {
                    form.add(pair.getName(), pair.getValue());
                }
            }
        }
        return form.build();
    }

    /**
     * Multipart when some value names a local file, otherwise a plain form.
     */
    private static RequestBody multipartBody(List<NameValuePair> params) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        if (params != null) {
            for (NameValuePair pair : params) {
                String value = pair.getValue();
                if (value == null) {
                    continue;
                }
                // Only an absolute path that names an existing regular file is sent as a file
                // part; any other value, even one that looks like a path, stays text.
                File file = value.startsWith("/") ? new File(value) : null;
                if (file != null && file.isFile()) {
                    multipart.addFormDataPart(pair.getName(), file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                    hasFile = true;
                } else {
                    multipart.addFormDataPart(pair.getName(), value);
                }
            }
        }
        // Without a file the multipart body is dropped, and the same params go out as a plain
        // url-encoded form.
        return hasFile ? multipart.build() : formBody(params);
    }

    private <T> void enqueue(final OkHttpClient httpClient, final Class<T> clazz, final String url,
                             final Request.Builder builder, final RequestDataCallback<T> callback,
                             final boolean autoCancel, final int tried) {
        // The callback's cancel count is read here, once, when the first try starts. Retries carry
        // that count on, so a cancel made during retries still counts.
        enqueue(httpClient, clazz, url, builder, callback, autoCancel, tried, callback == null ? 0 : callback.getCancels());
    }

    /** cancels: the callback's count of cancels when the request started; a cancel since drops its answer. */
    private <T> void enqueue(final OkHttpClient httpClient, final Class<T> clazz, final String url,
                             final Request.Builder builder, final RequestDataCallback<T> callback,
                             final boolean autoCancel, final int tried, final int cancels) {
        // fullUrl runs again on each try, so a retry gets fresh common fields and its own server
        // prefix.
        final String full = fullUrl(url);
        Call call = httpClient.newCall(builder.url(full).build());
        if (autoCancel) {
            synchronized (autoCancelCalls) {
                // Keyed by the url before fullUrl, so the key does not change when the common
                // fields change.
                Call previous = autoCancelCalls.put(url, call);
                if (previous != null) {
                    previous.cancel();
                }
            }
        }
        if (MLog.debug) {
            MLog.i("http", "request " + full);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The entry is released first. A cancelled call ends here, whether it was
                // cancelled by auto-cancel or otherwise: it is not retried and never reaches the
                // callback.
                finished(call);
                if (call.isCanceled()) {
                    return;
                }
                MLog.e("http", "request failed " + url + " " + e);
                // Without a callback only one try is made. With the default count of 2, try 0
                // fails and 0+1<2, so it retries as try 1; if that also fails, 2<2 is false and -1
                // with null is delivered. A cancel since the start also stops retrying.
                int tryTimes = callback == null ? 1 : callback.getRequestTryTimes();
                if (tried + 1 < tryTimes && (callback == null || callback.getCancels() == cancels)) {
                    String retryUrl = url;
                    UrlManager urlManager = RuntimeData.getInstance().urlManager;
                    // Only an absolute url that starts with the current server address has that
                    // prefix swapped for urlManager.next(); a path or another host retries
                    // unchanged.
                    if (urlManager != null && url.startsWith(urlManager.currentUrl) && !url.startsWith("/")) {
                        String previous = urlManager.currentUrl;
                        retryUrl = urlManager.next() + url.substring(previous.length());
                    }
                    if (callback != null && callback.isNeedNotifyRetry()) {
                        notifyRetry(callback, url);
                    }
                    // The same builder is reused; the next enqueue sets a new url on it before
                    // building.
                    enqueue(httpClient, clazz, retryUrl, builder, callback, autoCancel, tried + 1, cancels);
                    return;
                }
                deliver(callback, cancels, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                finished(call);
                T result = null;
                try {
                    // parse does not look at the status, so a JSON body sent with an error status
                    // is still parsed and delivered with that status.
                    result = parse(clazz, full, response);
                } catch (Exception e) {
                    MLog.e("http", "bad answer " + url + " " + e);
                } finally {
                    // Closed in finally, so the connection is released even when parsing throws.
                    response.close();
                }
                // An empty or unparsable body becomes -1 with null, the same as a network failure.
                deliver(callback, cancels, result == null ? -1 : response.code(), result);
            }

            // Same rule as releaseAutoCancel: only the entry that is still this call is removed.
            private void finished(Call call) {
                if (autoCancel) {
                    synchronized (autoCancelCalls) {
                        if (autoCancelCalls.get(url) == call) {
                            autoCancelCalls.remove(url);
                        }
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(Class<T> clazz, String url, Response response) throws IOException {
        // The body can be read only once, so it is kept as a string for the log, the result and
        // the cache.
        String body = response.body() == null ? null : response.body().string();
        if (MLog.debug) {
            MLog.i("http", "answer " + response.code() + " " + url + " " + body);
        }
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        // A null class or String.class returns the raw text, with no parsing and no caching.
        if (clazz == null || clazz == String.class) {
            return (T) body;
        }
        T result;
        try {
            result = JSON.parseObject(body, clazz);
        } catch (Exception e) {
            MLog.e("http", "parse failed " + url + " " + e);
            return null;
        }
        // 299 marks an answer that came from the cache itself.
        if (response.code() == 200 && "GET".equals(response.request().method())) {
            // Only parsed answers of 200 GET requests are cached, keyed by the full url including
            // its common fields.
            HttpCacheModel.getInstance().cache(url, result, body);
        }
        return result;
    }

    private <T> void deliver(final RequestDataCallback<T> callback, final int cancels, final int code, final T result) {
        // A null callback gets nothing, and neither does one cancelled since the request started.
        if (callback == null || callback.getCancels() != cancels) {
            return;
        }
        if (callback.isBackOnSubThread()) {
            callback.dataCallback(code, result);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because a cancel can happen between post and
                // run.
                if (callback.getCancels() == cancels) {
                    callback.dataCallback(code, result);
                }
            }
        });
    }

    /**
     * Always reports retry as true. The thread is chosen as in deliver, but no cancel check is
     * made.
     */
    private void notifyRetry(final RequestDataCallback<?> callback, final String previousUrl) {
        if (callback.isBackOnSubThread()) {
            callback.onRetry(true, previousUrl);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRetry(true, previousUrl);
            }
        });
    }
}
