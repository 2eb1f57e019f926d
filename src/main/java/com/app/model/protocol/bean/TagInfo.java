/*
 * Holds a tag type, a tag URL and an icon URL. isSvga reports whether tag_type equals "svga".
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class TagInfo {

    /**
     * svga 或空
     */
    private String tag_type;
    private String tag_url;
    private String icon_url;

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /**
     * Kept out of fastjson output by serialize = false. A null or empty tag_type gives false, as
     * does any other spelling such as "SVGA", because the compare is case-sensitive.
     */
    @JSONField(serialize = false)
    public boolean isSvga() {
        return TextUtils.equals("svga", tag_type);
    }
}
