/*
 * Adds a type string and an id string to whatever Form supplies, with no checks on either value.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * 分享参数, 也作为选择好友页的页面参数
 */
public class ShareParam extends Form {

    /**
     * live family
     */
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
