package com.app.model.form;

/**
 * Plays a video: its url, its preview image and the screen it was opened from.
 */
public class VideoForm extends Form {

    public String url;
    public String thumbUrl;
    public String from;

    public VideoForm() {
    }

    public VideoForm(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
    }
}
