/*
 * Holds one notification's values. Most are private with getters and setters, while hasSound and
 * autoCancel are public fields with getters only, so they are set by direct assignment.
 */
package com.app.model.form;

/**
 * One system notification: its id, the push id, texts, image and the url opened on tap.
 */
public class NotificationForm extends Form {

    /**
     * id is an int that stays 0 unless set; pushId is a separate text value.
     */
    private int id;
    private String pushId;
    private String title;
    private String content;
    private String client_url;
    private String imageUrl;
    /** 1 plays the notification sound. */
    public int hasSound;
    /**
     * Starts true; since there is no setter, a caller that wants false assigns the field.
     */
    public boolean autoCancel = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getHasSound() {
        return hasSound;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }
}
