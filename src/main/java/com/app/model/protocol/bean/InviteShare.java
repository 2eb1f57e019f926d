package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Describes one invite-share option: a title, slogan, icon URL and download URL, plus a select
 * flag.
 */
public class InviteShare {

    private String title;
    private String slogan;
    private String icon_url;
    private String download_url;
    /**
     * The getter for select is marked serialize = false, so selection state is not written out,
     * while the setter still accepts it.
     */
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    @JSONField(serialize = false)
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
