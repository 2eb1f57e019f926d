package com.app.model.form;

/**
 * Opens a web page. backUri is where the page goes back to when no screen is under it.
 */
public class WebForm extends Form {

    public String backUri;
    private String url;
    private boolean allowSetTitle;
    private boolean checkBack;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAllowSetTitle() {
        return allowSetTitle;
    }

    public void setAllowSetTitle(boolean allowSetTitle) {
        this.allowSetTitle = allowSetTitle;
    }

    public boolean isCheckBack() {
        return checkBack;
    }

    public void setCheckBack(boolean checkBack) {
        this.checkBack = checkBack;
    }
}
