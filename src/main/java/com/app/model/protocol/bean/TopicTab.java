/*
 * Holds a tab name, a category_id string and an int is_select.
 */
package com.app.model.protocol.bean;

public class TopicTab {

    private String name;
    private String category_id;
    /**
     * is_select is an int, not a boolean. It defaults to 0, and callers compare its numeric value
     * directly.
     */
    private int is_select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }
}
