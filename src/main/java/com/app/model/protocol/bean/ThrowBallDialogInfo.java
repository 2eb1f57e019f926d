/*
 * Subclass of BaseProtocol that describes one dialog: a dialog_id, a title and subtitle, content,
 * describe text, a wait tip and an int close_time.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ThrowBallDialogInfo extends BaseProtocol {

    private String dialog_id;
    private String title;
    private String sub_title;
    private String content;
    /**
     * The field and its accessors are named describe, so the property is called describe, not
     * description as in sibling beans.
     */
    private String describe;
    private String backend_wait_tip;
    /**
     * 自动关闭时间(秒)
     */
    private int close_time;

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public void setBackend_wait_tip(String backend_wait_tip) {
        this.backend_wait_tip = backend_wait_tip;
    }

    /**
     * close_time reads 0 when unset. Nothing in this class runs a timer from it, so any automatic
     * closing has to be driven by callers.
     */
    public int getClose_time() {
        return close_time;
    }

    public void setClose_time(int close_time) {
        this.close_time = close_time;
    }
}
