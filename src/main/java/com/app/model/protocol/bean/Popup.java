/*
 * Holds a single url string behind a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class Popup {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
