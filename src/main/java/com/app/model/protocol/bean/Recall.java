/*
 * Stores the notice text for a recalled message, plus the content and int type of the message it
 * replaced. The fields can be set one by one or all at once.
 */
package com.app.model.protocol.bean;

/**
 * 撤回消息: 提示文字, 以及被撤回消息的原内容和类型
 */
public class Recall {

    private String content;
    private String original_content;
    private int original_type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOriginal_content() {
        return original_content;
    }

    public void setOriginal_content(String original_content) {
        this.original_content = original_content;
    }

    public int getOriginal_type() {
        return original_type;
    }

    public void setOriginal_type(int original_type) {
        this.original_type = original_type;
    }

    /**
     * Declaring the three-argument constructor removes Java's default one, so this explicit
     * no-argument constructor keeps no-argument creation possible.
     */
    public Recall() {
    }

    /**
     * Sets all three fields in a single call instead of three separate setter calls.
     */
    public Recall(String content, String original_content, int original_type) {
        this.content = content;
        this.original_content = original_content;
        this.original_type = original_type;
    }
}
