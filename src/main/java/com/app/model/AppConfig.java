package com.app.model;

import android.app.Activity;
import android.app.Service;

import com.app.controller.AppFunctionRouter;
import com.app.receiver.NoticeMessageReceiver;

/**
 * The app's settings, filled by the Application before AppController.initializeRuntime. apiUrl
 * is the address of the API server (scheme, host and port, no path); every API url is built on it.
 */
public class AppConfig {

    public String apiUrl;

    /** The app's code sent to the server and used as its url scheme. */
    public String xCode;
    public String channel;
    public int version_code;
    public String version_name;

    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    /** Url the web screen goes back to when the main screen is gone. */
    public String mainPage;

    public Class<? extends Service> service;
    public boolean isForegroundService;
    public Class<? extends NoticeMessageReceiver> messageReceiver;
    public AppFunctionRouter appFunctionRouter;

    /** -1 when the app has no icon resource for notifications and shortcuts. */
    public int iconResourceId = -1;
    public int notificationIcon;
    public String shortcutClassName;

    public boolean showAd;
    public boolean darkStatusBarTitle;
    /** Comma-separated names of the SDKs in use, e.g. "wxpay". */
    public String sdks;

    public String agoraId;
    public String buglyId;
    public WeChatConfig weChatConfig;
    public QQConfig qqConfig;

    private boolean debug;
    /** Whether the web resources come as zip packages. */
    public boolean useZip;
    /** Whether the main screen has a dynamics tab. */
    public boolean dynamicTab;

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isUseZip() {
        return useZip;
    }

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    public static class WeChatConfig {
        public String appId;
        public String appSecret;

        public WeChatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    public static class QQConfig {
        public String appid;
    }
}
