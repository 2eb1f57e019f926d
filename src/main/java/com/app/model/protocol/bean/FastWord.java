/*
 * One quick phrase: a numeric id, its text, and an is_system flag.
 */
package com.app.model.protocol.bean;

public class FastWord {

    private int id;
    private String content;
    /**
     * The isIs_system and setIs_system pair maps to the JSON key is_system.
     */
    private boolean is_system;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIs_system() {
        return is_system;
    }

    public void setIs_system(boolean is_system) {
        this.is_system = is_system;
    }
}
