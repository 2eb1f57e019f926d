/*
 * Plain holder for a guide's text, icon URL and jump URL. Gift.GuideInfo extends it without adding
 * anything, so both types read the same three fields.
 */
package com.app.model.protocol.bean;

/**
 * 引导: 文字、图标和点击跳转地址
 */
public class GuideInfo {

    private String content;
    private String image_url;
    /**
     * client_url can be passed to ClientUrl to read its query parameters.
     */
    private String client_url;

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

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
