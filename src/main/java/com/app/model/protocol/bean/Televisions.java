/*
 * Describes one displayed entry: the entry id and user id, a nickname, an icon URL, content,
 * background and rule URLs, a time in seconds, an anonymous flag and a type. isHeadLines compares
 * type with "headlines", and serialize = false keeps it out of fastjson output. All other members
 * are plain accessors with no checks.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class Televisions {

    private int id;
    /**
     * user_id is an int here, while several sibling beans keep their ids as strings, so values may
     * need converting between them.
     */
    private int user_id;
    private String nickname;
    private String noble_icon_url;
    private String content;
    private String bg_url;
    private String rule_url;
    /**
     * 展示时长(秒)
     */
    private int seconds;
    /**
     * anonymous defaults to false when unset. Its getter is named isAnonymous, so bean naming
     * gives the property the name anonymous.
     */
    private boolean anonymous;
    /**
     * headlines 头条
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null-safe, case-sensitive compare: "headlines" gives true, while "HeadLines", an empty
     * string or null give false.
     */
    @JSONField(serialize = false)
    public boolean isHeadLines() {
        return TextUtils.equals("headlines", type);
    }
}
