/*
 * Wraps one text string; the empty constructor leaves content null, while the second sets it at
 * creation.
 */
package com.app.model.protocol.bean;

public class Content {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Content() {
    }

    public Content(String content) {
        this.content = content;
    }
}
