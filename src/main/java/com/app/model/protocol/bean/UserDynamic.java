/*
 * Describes one posted item: an id, text content, an image URL, a click URL, created-at display
 * text and a type. isVideo compares type with "video", and serialize = false keeps it out of
 * fastjson output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class UserDynamic {

    private String id;
    private String content;
    private String image_url;
    private String click_url;
    /**
     * Already held as display text, so this class does no date parsing or formatting.
     */
    private String created_at_text;
    /**
     * image video
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only "video" gives true. "image", null or any other value give false, so a false result does
     * not show that the type is "image".
     */
    @JSONField(serialize = false)
    public boolean isVideo() {
        return TextUtils.equals("video", type);
    }
}
