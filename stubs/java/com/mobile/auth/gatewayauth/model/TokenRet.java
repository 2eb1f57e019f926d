// Stand-in for Alibaba Cloud one-tap phone-number sign-in (com.mobile.auth.gatewayauth), which no
// public registry serves. One-tap sign-in cannot run here: the environment check and every token
// request report failure, so the app falls back to phone-number sign-in.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The result the SDK hands its listeners as JSON: a code, a message and, on success, a token. */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject object = new JSONObject(json);
            ret.code = object.optString("code", null);
            ret.msg = object.optString("msg", null);
            ret.token = object.optString("token", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return ret;
    }

    public static String toJson(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
