/*
 * Describes one group chat: its id, name, title, icon, mention color, display texts for the online
 * count and top price, a contributor avatar URL, and flags for contribution, fullness and manager
 * status. Every field is a plain property with a getter and setter, and no value is derived here.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GroupChat extends BaseProtocol {

    /**
     * id is an int, the same type as Gift.group_id, while Gift.id is a string.
     */
    private int id;
    private String name;
    private String title;
    private String icon_url;
    /**
     * mention_color is kept as a string, and turning it into a color is left to callers.
     */
    private String mention_color;
    /**
     * online_user_num_text and top_price_text are text, not numbers, so they cannot be compared or
     * summed without parsing.
     */
    private String online_user_num_text;
    private String top_price_text;
    private String contribute_avatar_url;
    /**
     * The isIs_contribute and setIs_contribute pair keeps the property name is_contribute, while
     * full and manager map by their plain names.
     */
    private boolean is_contribute;
    /**
     * 已满员
     */
    private boolean full;
    /**
     * 是否是管理员
     */
    private boolean manager;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getMention_color() {
        return mention_color;
    }

    public void setMention_color(String mention_color) {
        this.mention_color = mention_color;
    }

    public String getOnline_user_num_text() {
        return online_user_num_text;
    }

    public void setOnline_user_num_text(String online_user_num_text) {
        this.online_user_num_text = online_user_num_text;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public void setTop_price_text(String top_price_text) {
        this.top_price_text = top_price_text;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public void setContribute_avatar_url(String contribute_avatar_url) {
        this.contribute_avatar_url = contribute_avatar_url;
    }

    public boolean isIs_contribute() {
        return is_contribute;
    }

    public void setIs_contribute(boolean is_contribute) {
        this.is_contribute = is_contribute;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
