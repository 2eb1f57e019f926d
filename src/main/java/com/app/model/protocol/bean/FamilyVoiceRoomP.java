/*
 * Adds a family role code, a family id and a room theme to the voice room base data, and derives
 * isManager from the role.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FamilyVoiceRoomP extends VoiceRoomBaseP {
    private int role;//1: 家族族长 2: 家族长老 3: 家族主播 4: 非家族主播
    private int family_id;//家族ID
    private String theme;//房间主题

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @JSONField(serialize = false)
    public boolean isManager(){
        // True for roles 1 and 2, the two management roles listed in the field comment. serialize
        // = false keeps it out of fastjson output.
        return role == 1 || role == 2;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
