/*
 * Pairs a feedback type code with a content string. There is no no-argument constructor, so every
 * instance is built with both values, which setters can later replace.
 */
package com.app.model.protocol.bean;

public class FeedBackType {

    private String type;
    private String content;

    public FeedBackType(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
