/*
 * Subclass of BaseProtocol that describes one sign-in entry: a name, a title, two icons, day and
 * tip text, a URL, an int num and an int status.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class SignIn extends BaseProtocol {

    private String name;
    private String title;
    /**
     * icon and active_icon are separate strings, and this class never chooses between them or
     * derives one from the other.
     */
    private String icon;
    private String active_icon;
    private String day_text;
    private String tip_text;
    private String url;
    private int num;
    /**
     * 1 已签到 2 今天可签
     */
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActive_icon() {
        return active_icon;
    }

    public void setActive_icon(String active_icon) {
        this.active_icon = active_icon;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public String getTip_text() {
        return tip_text;
    }

    public void setTip_text(String tip_text) {
        this.tip_text = tip_text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns the raw int, since no is* helpers exist here as they do in sibling beans. Callers
     * compare codes such as 1 or 2 themselves, and an unset status reads 0.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
