/*
 * Subclass of BaseProtocol that adds a title, a background URL, an int backend_wait with its tip
 * text, a list of content strings and a list of User entries.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class SpeedDating extends BaseProtocol {

    private String title;
    private String bg_url;
    /**
     * 1 后台等待
     */
    private int backend_wait;
    private String backend_wait_tip;
    /**
     * Both list setters store the caller's list reference without copying it. A list that is never
     * set stays null, not empty.
     */
    private List<String> contents;
    private List<User> users;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    /**
     * backend_wait is returned as a raw int, and no boolean helper wraps it, so an unset value
     * reads 0.
     */
    public int getBackend_wait() {
        return backend_wait;
    }

    public void setBackend_wait(int backend_wait) {
        this.backend_wait = backend_wait;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public void setBackend_wait_tip(String backend_wait_tip) {
        this.backend_wait_tip = backend_wait_tip;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
