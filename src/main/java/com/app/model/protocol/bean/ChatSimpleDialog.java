/*
 * Holds a dialog's content text and a dialog_fr source tag, which isBall tests.
 */
package com.app.model.protocol.bean;

public class ChatSimpleDialog {

    private String content, dialog_fr;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDialog_fr() {
        return dialog_fr;
    }

    public void setDialog_fr(String dialog_fr) {
        this.dialog_fr = dialog_fr;
    }

    /**
     * True only for "throw_ball" or "rob_ball"; calling equals on the literal makes a null
     * dialog_fr return false.
     */
    public boolean isBall() {
        return "throw_ball".equals(dialog_fr) || "rob_ball".equals(dialog_fr);
    }
}
