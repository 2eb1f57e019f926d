/*
 * Holds a third-party name plus app_id and app_secret strings. app_id and app_secret are public
 * fields and also have getters and setters.
 */
package com.app.model.protocol.bean;

public class ThirdAuth {

    private String third_name;

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String app_id;
    public String app_secret;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }
}
