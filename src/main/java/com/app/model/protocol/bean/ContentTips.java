/*
 * Data holder for a tip: a title, a main text, a secondary sub_content, and two separate avatar
 * URLs, the second named for the other side. Every member is a plain getter or setter with no
 * derived values.
 */
package com.app.model.protocol.bean;

public class ContentTips {

    private String title;
    private String content;
    private String sub_content;
    /**
     * avatar_url and other_avatar_url are independent fields, and either may be null when absent
     * from the data.
     */
    private String avatar_url;
    private String other_avatar_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSub_content() {
        return sub_content;
    }

    public void setSub_content(String sub_content) {
        this.sub_content = sub_content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }
}
