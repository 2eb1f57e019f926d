/*
 * Holds four strings, third_type_name, openid, appid and access_token, each behind a plain getter
 * and setter. There are no checks, and each value stays null until it is set.
 */
package com.app.model.protocol.bean;

public class ThirdLogin {

    private String third_type_name;
    private String openid;
    /**
     * This field is spelled appid with no underscore, unlike app_id in ThirdAuth, so the two beans
     * expose different property names.
     */
    private String appid;
    private String access_token;

    public String getThird_type_name() {
        return third_type_name;
    }

    public void setThird_type_name(String third_type_name) {
        this.third_type_name = third_type_name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
