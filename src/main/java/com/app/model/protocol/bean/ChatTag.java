/*
 * Describes a tag shown on a chat message, whose content_type selects how it renders: "svga",
 * "image" or "text", tested by isSvga, isImage and isText. content holds the tag text and
 * image_url an image source; the constructors set these directly, and the no-argument one leaves
 * all three null until the setters run. Any other content_type value makes all three checks false,
 * so a caller must handle that case itself.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class ChatTag  {
    /**
     * svga
     * image
     * text
     */
    private String content_type, image_url, content;

    public ChatTag(String content_type, String content) {
        this.content_type = content_type;
        this.content = content;
    }

    public ChatTag(String content_type, String content, String image_url) {
        this.content_type = content_type;
        this.content = content;
        this.image_url = image_url;
    }

    public ChatTag() {
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * These derived checks carry serialize = false on the annotation, unlike the plain getters and
     * setters.
     */
    @JSONField(serialize = false)
    public boolean isSvga() {
        // TextUtils.equals returns false when only one side is null, so a null content_type fails
        // each of the three checks.
        return TextUtils.equals("svga", content_type);
    }

    @JSONField(serialize = false)
    public boolean isImage() {
        return TextUtils.equals("image", content_type);
    }

    @JSONField(serialize = false)
    public boolean isText() {
        return TextUtils.equals("text", content_type);
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public String toString() {
        return "ChatTag{" +
                "content_type='" + content_type + '\'' +
                ", content='" + content + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }
}
