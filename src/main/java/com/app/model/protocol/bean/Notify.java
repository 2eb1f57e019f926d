/*
 * Carries a notification's title, content, avatar URL, button label, click URL, an int duration
 * and a type string as plain properties. Two derived checks, isRouse and isThrowBall, read only
 * the type string and compare it to fixed literals. fastjson's @JSONField(serialize = false) keeps
 * both checks out of the JSON it writes.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class Notify {

    private String title;
    private String content;
    private String avatar_url;
    private String button_content;
    private String click_url;
    /**
     * 展示时长(秒)
     */
    private int duration;
    /**
     * rouse 唤醒 throw_ball 抛球
     */
    private String type;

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

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * serialize = false stops fastjson from writing an extra boolean property named rouse when
     * this bean is turned into JSON.
     */
    @JSONField(serialize = false)
    public boolean isRouse() {
        // TextUtils.equals is null-safe and case-sensitive: a type of "rouse" gives true, while
        // "Rouse" or null give false.
        return TextUtils.equals("rouse", type);
    }

    /**
     * Works the same way as isRouse. Because type holds a single string, isRouse and isThrowBall
     * are never both true.
     */
    @JSONField(serialize = false)
    public boolean isThrowBall() {
        return TextUtils.equals("throw_ball", type);
    }
}
