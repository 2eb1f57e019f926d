/*
 * Wraps one text string. Its only constructor takes that text, so the class has no no-argument
 * constructor.
 */
package com.app.model.protocol.bean;

public class PopupList {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PopupList(String text) {
        this.text = text;
    }
}
