package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.controller.UrlConfigManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.UrlManager;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.widget.NetCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide state: configuration, server address, session (sid, user id, login), network and
 * foreground state, and the current activity. Values that must survive a restart are kept in
 * SPManager. The app installs its own subclass through setInstance.
 */
public class RuntimeData {

    private static RuntimeData instance;

    /** Set once init ran; cleared to make the start screen run it again. */
    public boolean isInit = false;
    public boolean isLogin = false;
    public boolean isNetUsable = true;
    /** The API server addresses; null before init. */
    public UrlManager urlManager;

    private Context context;
    private AppConfig appConfig;
    private String sid;
    private String userId;
    private Location location;
    private boolean back = true;
    private boolean lowMemory;
    private String appSessionId = "";
    /** Not set in this build: without a weex engine the url handler opens its own web screen. */
    private UrlConfigManager weexAdapter;
    private WeakReference<AppCompatActivity> currentActivity = new WeakReference<>(null);
    private final Map<String, NetCallback> netCallbacks = new LinkedHashMap<>();

    public static RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public static void setInstance(RuntimeData runtimeData) {
        instance = runtimeData;
    }

    public void init(Context context, AppConfig appConfig) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.appConfig = appConfig;
        this.urlManager = new UrlManager(appConfig.apiUrl);
        SPManager sp = SPManager.getInstance(this.context);
        sid = sp.getString("sid");
        userId = sp.getString("user_id");
        isLogin = sp.getBoolean("is_login", false) && !TextUtils.isEmpty(sid);
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(activityTracker);
        }
        checkNetUsable();
        isInit = true;
    }

    /**
     * The part of the start-up that waits for the privacy consent: a logged-in user gets the
     * database opened again.
     */
    public void initLazy() {
        isInit = true;
        checkNetUsable();
        if (isLogin) {
            setLoginStatus(true);
        }
    }

    public void exit() {
        isInit = false;
        currentActivity = new WeakReference<>(null);
        synchronized (netCallbacks) {
            netCallbacks.clear();
        }
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    // ------------------------------------------------------------ server

    public String getCurrentServerUrl() {
        return urlManager == null ? "" : urlManager.currentUrl;
    }

    /**
     * The full address of an API path on the current server, e.g. getURL("/api/users/profile").
     */
    public String getURL(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (!path.startsWith("/") && !path.isEmpty()) {
            path = "/" + path;
        }
        return getCurrentServerUrl() + path;
    }

    /**
     * The same address for both kinds of request: this app's API server takes gets and posts at
     * one host. An app link to one of the server's web pages ("url://m/..." or "urls://m/...")
     * gives the page address, without the common fields.
     */
    public String getURL(String path, boolean isPost) {
        if (path != null && (path.startsWith("url://") || path.startsWith("urls://"))) {
            path = path.substring(path.indexOf("://") + 2);
        }
        return getURL(path);
    }

    /**
     * The page address of an app link to one of the server's web pages ("url://m/..." or
     * "urls://m/..."), with the common fields; other urls are returned as they are.
     */
    public String getWebViewUrl(String url) {
        String path;
        if (url.startsWith("url://")) {
            path = url.substring("url://".length());
        } else if (url.startsWith("urls://")) {
            path = url.substring("urls://".length());
        } else {
            return url;
        }
        String full = getURL("/" + path);
        return full + (full.contains("?") ? "&" : "?") + getCommonFieldString();
    }

    public String getCommonFieldString() {
        return HTTPCaller.Instance().getCommonFieldString();
    }

    public UrlConfigManager getWeexAdapter() {
        return weexAdapter;
    }

    // ------------------------------------------------------------ session

    public String getSid() {
        return sid;
    }

    /** null clears the session id. */
    public void setSid(String sid) {
        this.sid = sid == null ? "" : sid;
        SPManager.getInstance().putString("sid", this.sid);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SPManager.getInstance().putString("user_id", userId);
    }

    /** The push client id, stored under "cid" by the push receiver; empty without push. */
    public String getCid() {
        return SPManager.getInstance().getString("cid");
    }

    public void setLoginStatus(boolean isLogin) {
        this.isLogin = isLogin;
        SPManager.getInstance().putBoolean("is_login", isLogin);
    }

    public boolean getLoginStatus() {
        return isLogin;
    }

    public boolean isAct() {
        return SPManager.getInstance().getBoolean("device_active", false);
    }

    public void setAct(boolean act) {
        SPManager.getInstance().putBoolean("device_active", act);
    }

    public void newAppSession() {
        appSessionId = UUID.randomUUID().toString();
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public boolean hasShownPrivacyPolicyDialog() {
        return SPManager.getInstance().getBoolean("hasagree_privacy_policy", false);
    }

    public boolean isAppFirstRun() {
        return !SPManager.getInstance().getBoolean("app_has_run", false);
    }

    /** true records that the first run has been handled. */
    public void setAppFirstRun(boolean handled) {
        SPManager.getInstance().putBoolean("app_has_run", handled);
    }

    public String getThemeVersion() {
        return SPManager.getInstance().getString("theme_version", "0");
    }

    public void setThemeVersion(String version) {
        SPManager.getInstance().putString("theme_version", version);
    }

    // ------------------------------------------------------------ storage

    /** 0: shared external storage, 1: the app's external files dir, 2: internal storage. */
    public void setStoreType(int type) {
        SPManager.getInstance().putInt("store_type", type);
    }

    public boolean isSDCardExternalStore() {
        return SPManager.getInstance().getInt("store_type", 2) == 0;
    }

    public boolean isSDCardPrivateStore() {
        return SPManager.getInstance().getInt("store_type", 2) == 1;
    }

    /**
     * Once the write permission is granted, a first run that fell back to the app's own dir moves
     * to shared storage.
     */
    public void afterHadWritePermission() {
        if (isSDCardPrivateStore() && isLogin) {
            setStoreType(0);
        }
    }

    // ------------------------------------------------------------ device state

    public void checkNetUsable() {
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        isNetUsable = info != null && info.isConnected();
    }

    public void registerNetCallback(String key, NetCallback callback) {
        synchronized (netCallbacks) {
            netCallbacks.put(key, callback);
        }
    }

    public void unRegisterNetCallback(String key) {
        synchronized (netCallbacks) {
            netCallbacks.remove(key);
        }
    }

    /**
     * Called on every connectivity change. When the network is usable the waiting callbacks run
     * once and are dropped.
     */
    public void netChange() {
        MLog.i("net", "net change, usable:" + isNetUsable);
        if (!isNetUsable) {
            return;
        }
        List<NetCallback> callbacks;
        synchronized (netCallbacks) {
            callbacks = new ArrayList<>(netCallbacks.values());
            netCallbacks.clear();
        }
        for (NetCallback callback : callbacks) {
            callback.netCallback();
        }
    }

    public boolean getBack() {
        return back;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    public Location getLocation() {
        return location;
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    public void addStatisticalEvent(String event, String value) {
        MLog.i("statistics", event + ":" + value);
    }

    public void addStatisticalEvent(String event, Map<String, Object> values) {
        MLog.i("statistics", event + ":" + values);
    }

    // ------------------------------------------------------------ activities

    public AppCompatActivity getCurrentActivity() {
        return currentActivity.get();
    }

    public CoreActivity getCurrentCoreActivity() {
        AppCompatActivity activity = currentActivity.get();
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    public void setCurrentActivity(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            currentActivity = new WeakReference<>((AppCompatActivity) activity);
        }
    }

    private final Application.ActivityLifecycleCallbacks activityTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    };
}
