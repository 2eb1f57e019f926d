/*
 * Describes one displayable item: an id, a client jump URL, a placement type, and content whose
 * kind is given by content_type. It implements Serializable, so an instance can be put into an
 * Android Bundle. isImage and isVideo are derived checks that are left out of JSON output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Fish implements Serializable {

    private int id;
    /**
     * client_url is a raw string; ClientUrl can parse it to read its query parameters.
     */
    private String client_url;
    /**
     * 展示位置, 如 float_window
     */
    private String type;
    /**
     * 图片/svga 地址
     */
    private String content;
    /**
     * image video svga
     */
    private String content_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    @JSONField(serialize = false)
    public boolean isImage() {
        // TextUtils.equals is null-safe, so a missing content_type makes both checks false, and
        // "svga" content matches neither check.
        return TextUtils.equals("image", content_type);
    }

    @JSONField(serialize = false)
    public boolean isVideo() {
        return TextUtils.equals("video", content_type);
    }
}
