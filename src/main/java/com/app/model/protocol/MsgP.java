/*
 * Response for one message: a title and body, a client_url to open, and an app_push_id kept as a
 * string.
 */
package com.app.model.protocol;

public class MsgP extends BaseProtocol {

    private String title;
    private String body;
    private String client_url;
    /**
     * This is kept as text, so whatever id format the reply uses is stored unchanged.
     */
    private String app_push_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getApp_push_id() {
        return app_push_id;
    }

    public void setApp_push_id(String app_push_id) {
        this.app_push_id = app_push_id;
    }
}
