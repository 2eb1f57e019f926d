/*
 * Data holder for one comment option: a numeric id, its text, a level and a select flag, each
 * reached through a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class CommentOption {

    private int id;
    private String content;
    private int level;
    /**
     * Unlike Gift and InviteShare, select has no serialize = false getter here, so it is written
     * out with the other fields.
     */
    private boolean select;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
