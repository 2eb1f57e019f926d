package com.app.onekey;

import com.app.model.form.Form;

/**
 * Session record parsed from the cached login JSON; only sid and userId have getters.
 */
public class SessionInfo extends Form {

    private String sid;
    private String dno;
    private String userId;

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "sid=" + sid + ";dno=" + dno + ";userId=" + userId;
    }
}
