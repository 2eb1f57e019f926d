/*
 * Describes one selectable payment option: an id, a display name, an icon URL, a
 * give_diamond_amount held as text, a type and a selection flag. isWeixin and isAlipay work out
 * the kind from type alone, and serialize = false keeps both out of fastjson output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class PaymentChannel {

    private String id;
    private String name;
    private String icon_url;
    /**
     * Held as a String here, while Product keeps a field of the same name as an int, so it must be
     * parsed before any arithmetic.
     */
    private String give_diamond_amount;
    /**
     * weixin alipay
     */
    private String type;
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getGive_diamond_amount() {
        return give_diamond_amount;
    }

    public void setGive_diamond_amount(String give_diamond_amount) {
        this.give_diamond_amount = give_diamond_amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * With the is prefix removed by bean naming, the property is still called is_selected. The
     * flag defaults to false.
     */
    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    /**
     * Null-safe, case-sensitive compare: "weixin" gives true, while "Weixin" or null give false.
     * isAlipay works the same way for "alipay".
     */
    @JSONField(serialize = false)
    public boolean isWeixin() {
        return TextUtils.equals("weixin", type);
    }

    @JSONField(serialize = false)
    public boolean isAlipay() {
        return TextUtils.equals("alipay", type);
    }
}
