/*
 * Holds one room's ranking snapshot: its room id, a list of top users, a diamond amount and an
 * online count, all stored and returned as given.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class RoomRank {
    private String room_id;
    private List<User> top_users;
    private String diamond_amount;


    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<User> getTop_users() {
        return top_users;
    }
    public void setTop_users(List<User> top_users) {
        this.top_users = top_users;
    }

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(String diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    private String online_user_num;

}
