/*
 * One popup button: its text, a client_url to open, a style string and a highlight flag.
 */
package com.app.model.protocol.bean;

public class Button {

    private String content;
    private String client_url;
    /**
     * 按钮样式 TipPopup.BUTTON_*
     */
    private String style;
    /**
     * False unless the reply sets is_highlight. The getter name isIs_highlight keeps the property
     * name is_highlight, so it maps back to that key.
     */
    private boolean is_highlight;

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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isIs_highlight() {
        return is_highlight;
    }

    public void setIs_highlight(boolean is_highlight) {
        this.is_highlight = is_highlight;
    }
}
