/*
 * Holds three strings: model, action and chat_ids. chat_ids stays one raw string, and nothing here
 * splits it into separate ids.
 */
package com.app.model.protocol.bean;

public class ReportMsgModel {

    private String model;
    private String action;
    private String chat_ids;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getChat_ids() {
        return chat_ids;
    }

    public void setChat_ids(String chat_ids) {
        this.chat_ids = chat_ids;
    }
}
