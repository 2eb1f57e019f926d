/*
 * Response with a header title, icon and client_url plus the love_stories list of ZalnoRen items.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ZalnoRen;

import java.util.List;

public class ZalnoRenListP extends BaseProtocol {

    private String title;
    private String icon;
    private String client_url;
    /**
     * Filled from the love_stories key. The getter returns this list itself, so edits made by
     * callers show up here.
     */
    private List<ZalnoRen> love_stories;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public List<ZalnoRen> getLove_stories() {
        return love_stories;
    }

    public void setLove_stories(List<ZalnoRen> love_stories) {
        this.love_stories = love_stories;
    }
}
