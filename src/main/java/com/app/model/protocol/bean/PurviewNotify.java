/*
 * Holds one notification's title, subtitle, body, button label and link. The dialog_info field has
 * the same type, so a notification can carry a nested one, and the nested one can carry its own.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 通知
 */
public class PurviewNotify extends BaseProtocol {

    private String title;
    private String sub_title;
    private String button_content;
    private String client_url;
    private String content;
    /**
     * Null unless set. Code that follows this chain has to stop when it reaches null.
     */
    private PurviewNotify dialog_info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PurviewNotify getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(PurviewNotify dialog_info) {
        this.dialog_info = dialog_info;
    }
}
