/*
 * Holds three configuration strings, app_id, app_key and app_secret, each behind a plain getter
 * and setter. There is no validation, and each value stays null until it is set.
 */
package com.app.model.protocol.bean;

public class PushContext {

    private String app_id;
    private String app_key;
    private String app_secret;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }
}
