/*
 * Stores two strings, an image URL and a click URL, each behind a plain getter and setter with no
 * validation.
 */
package com.app.model.protocol.bean;

public class Mount {

    private String image_url;
    private String click_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
