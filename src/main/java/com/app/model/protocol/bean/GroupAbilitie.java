/*
 * Describes one paid group ability with its type, price text, availability flag and a Recharge
 * object, and tells mention abilities apart by their type.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class GroupAbilitie {

    private String type;//"mention" 群@功能
    private String price_text;
    private boolean is_available;
    private Recharge recharge;

    public boolean isMention() {
        // Compares type with "mention" exactly and case-sensitively; a null or different type
        // gives false.
        return TextUtils.equals(type, "mention");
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

    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
