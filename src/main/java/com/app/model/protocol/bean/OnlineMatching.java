/*
 * Subclass of BaseProtocol that adds a title, a minimum and a maximum duration, and a list of User
 * entries, all as plain properties.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class OnlineMatching extends BaseProtocol {

    private String title;
    /**
     * min_duration and max_duration are set independently and nothing here checks how they relate.
     * Each reads 0 when unset.
     */
    private int min_duration;
    private int max_duration;
    private List<User> users;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getUsers.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }
}
