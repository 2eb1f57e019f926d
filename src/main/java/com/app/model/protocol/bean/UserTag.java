/*
 * Describes a tag style and its choices: a tag URL, background and text colors, a maximum
 * selection count and a list of strings. setColor sets both colors in one call and returns this,
 * so it can be chained.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class UserTag {

    private String tag_url;
    private String back_color;
    private String text_color;
    /**
     * Defaults to 0 when unset. This class never checks it against the size of list.
     */
    private int max_select_count;
    private List<String> list;

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public int getMax_select_count() {
        return max_select_count;
    }

    public void setMax_select_count(int max_select_count) {
        this.max_select_count = max_select_count;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * 设置背景色和文字色, 返回自身
     */
    public UserTag setColor(String back_color, String text_color) {
        // Stores both colors as given. Returning this lets a caller write new
        // UserTag().setColor(bg, text) and use the result directly.
        this.back_color = back_color;
        this.text_color = text_color;
        return this;
    }
}
