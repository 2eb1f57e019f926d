/*
 * Converts a conversation's ext text to and from an object with fastjson. fromJson always returns
 * an object, so callers can read fields without a null check, and toJsonString writes the current
 * values back as text for storage.
 */
package com.app.model.dao.bean;

import com.alibaba.fastjson.JSON;

/**
 * Extra data of a chat list row, stored as JSON in its ext column: the family of a family row,
 * unread mentions, the partner's city and noble decoration, and flags shown in the list.
 */
public class ExtInfo {

    /**
     * Fields start at Java defaults, and a key missing from the JSON leaves them there.
     */
    private int family_id;
    private int atCount;
    private boolean dontDisturb;
    private int level;
    private String levelUrl;
    private int voice_room_status;
    private int showRedPacket;
    private int nobleLevel;
    private String chatNobleIconUrl;
    private String city_name;

    /**
     * A null, empty or unparsable string, or one that parses to null, yields a fresh ExtInfo with
     * numbers 0, flags false and texts null; for example, fromJson("") gives family_id 0 and
     * dontDisturb false.
     */
    public static ExtInfo fromJson(String json) {
        ExtInfo extInfo = null;
        if (json != null && !json.isEmpty()) {
            try {
                extInfo = JSON.parseObject(json, ExtInfo.class);
            } catch (Exception e) {
                extInfo = null;
            }
        }
        return extInfo == null ? new ExtInfo() : extInfo;
    }

    /**
     * fastjson names the keys after the getters, so renaming a getter changes the stored key, and
     * older ext strings would no longer fill that field.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getAtCount() {
        return atCount;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public boolean isDontDisturb() {
        return dontDisturb;
    }

    public void setDontDisturb(boolean dontDisturb) {
        this.dontDisturb = dontDisturb;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

    public int getShowRedPacket() {
        return showRedPacket;
    }

    public void setShowRedPacket(int showRedPacket) {
        this.showRedPacket = showRedPacket;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public String getChatNobleIconUrl() {
        return chatNobleIconUrl;
    }

    public void setChatNobleIconUrl(String chatNobleIconUrl) {
        this.chatNobleIconUrl = chatNobleIconUrl;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
