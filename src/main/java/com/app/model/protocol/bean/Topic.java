/*
 * Holds one content string behind a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class Topic {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
