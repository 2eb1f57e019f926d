/*
 * Holds the authentication entries for a personal profile: a numeric real-person status with its
 * text and title, the ID-card text and title, and a link. It only stores and returns values.
 */
package com.app.model.protocol.bean;

/**
 * 个人资料 认证项
 */
public class RealPersonInfo {
    /**
     * A primitive int, so it reads 0 when unset. Unlike RealPersonAuth, this class has no checks
     * built on the value, so callers compare it themselves.
     */
    private int real_person_status; // 真人认证状态
    private String real_person_status_text;
    private String client_url; // 跳转url
    /**
     * The ID-card entry has only this text and id_card_title, with no numeric status, so code
     * cannot branch on an ID-card state from this class.
     */
    private String id_card_status_text;
    private String real_person_title; // 真人认证标题
    private String id_card_title; // 身份证认证标题

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_title() {
        return real_person_title;
    }

    public void setReal_person_title(String real_person_title) {
        this.real_person_title = real_person_title;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getId_card_title() {
        return id_card_title;
    }

    public void setId_card_title(String id_card_title) {
        this.id_card_title = id_card_title;
    }

    public String getId_card_status_text() {
        return id_card_status_text;
    }

    public void setId_card_status_text(String id_card_status_text) {
        this.id_card_status_text = id_card_status_text;
    }
}
