/*
 * Protocol data for one dialog button: its label, a type string, a price text and a lock flag.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DialogButton extends BaseProtocol {

    private String title;
    /**
     * 按钮类型 video audio
     */
    private String type;
    /**
     * The price arrives as display text rather than a number, and no formatting happens here.
     */
    private String price_text;
    /**
     * The isIs_lock and setIs_lock pair keeps the JSON property name is_lock; renaming them would
     * change the mapped key.
     */
    private boolean is_lock;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }
}
