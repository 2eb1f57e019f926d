/*
 * Holds one action string behind a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class SystemGuide {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
