// Stand-in for PromptView (com.fe.promptview.widget; not served on any registry): only what this app calls.
package com.fe.promptview.widget;

/** One entry of a long-press menu: an id for the action and the text shown. */
public class PromptMenuItem {
    private final String id;
    private final String text;

    public PromptMenuItem(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
