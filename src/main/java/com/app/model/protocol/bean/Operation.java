/*
 * Holds an action name and a user_id string. Four read-only checks each compare action to one
 * fixed literal.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class Operation {

    /**
     * delete_chat_user report_log start_log stop_log
     */
    private String action;
    /**
     * 多个用逗号分隔
     */
    private String user_id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * All four checks are marked serialize = false, so fastjson leaves them out of its output.
     * Each uses null-safe, case-sensitive TextUtils.equals, so a null or unrecognised action makes
     * all four false.
     */
    @JSONField(serialize = false)
    public boolean isDeleteChatUser() {
        return TextUtils.equals("delete_chat_user", action);
    }

    @JSONField(serialize = false)
    public boolean isReportLog() {
        return TextUtils.equals("report_log", action);
    }

    @JSONField(serialize = false)
    public boolean isStartLog() {
        return TextUtils.equals("start_log", action);
    }

    @JSONField(serialize = false)
    public boolean isStopLog() {
        return TextUtils.equals("stop_log", action);
    }
}
