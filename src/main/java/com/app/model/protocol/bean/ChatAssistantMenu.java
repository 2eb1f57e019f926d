/*
 * Holds display data for a chat assistant entry: an image url, an svga url, tip text and an
 * integer tip_duration, all with plain accessors and no checks.
 */
package com.app.model.protocol.bean;

public class ChatAssistantMenu {
    private String image_url, svga_url, tip;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    private int tip_duration;

    public int getTip_duration() {
        return tip_duration;
    }

    public void setTip_duration(int tip_duration) {
        this.tip_duration = tip_duration;
    }
}
