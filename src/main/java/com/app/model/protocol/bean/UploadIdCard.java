/*
 * Subclass of BaseProtocol that adds an int auth status, its display text and a description.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UploadIdCard extends BaseProtocol {

    /**
     * -1 未通过
     */
    private int auth;
    private String auth_text;
    private String description;

    /**
     * Returns the raw int, and no helper checks exist here, so callers compare codes such as -1
     * themselves. An unset value reads 0.
     */
    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getAuth_text() {
        return auth_text;
    }

    public void setAuth_text(String auth_text) {
        this.auth_text = auth_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
