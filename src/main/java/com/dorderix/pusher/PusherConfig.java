package com.dorderix.pusher;

/**
 * Credentials for the vendor push SDK: id and key (Xiaomi, Meizu) or key and secret (Oppo).
 */
public class PusherConfig {

    private final boolean debug;
    private String appId = "";
    private String appKey = "";
    private String appSecret = "";

    public PusherConfig(boolean debug) {
        this.debug = debug;
    }

    public void setIdAndKey(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setKeySecret(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
