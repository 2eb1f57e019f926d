/*
 * Holds two icon-and-link pairs as four separate strings, one pair with the mine_ prefix and one
 * with the profile_ prefix, all behind plain accessors.
 */
package com.app.model.protocol.bean;

public class TaskGuide {

    /**
     * Each field is set on its own, so an icon URL can be present while its matching client URL is
     * still null.
     */
    private String mine_icon_url;
    private String mine_client_url;
    private String profile_icon_url;
    private String profile_client_url;

    public String getMine_icon_url() {
        return mine_icon_url;
    }

    public void setMine_icon_url(String mine_icon_url) {
        this.mine_icon_url = mine_icon_url;
    }

    public String getMine_client_url() {
        return mine_client_url;
    }

    public void setMine_client_url(String mine_client_url) {
        this.mine_client_url = mine_client_url;
    }

    public String getProfile_icon_url() {
        return profile_icon_url;
    }

    public void setProfile_icon_url(String profile_icon_url) {
        this.profile_icon_url = profile_icon_url;
    }

    public String getProfile_client_url() {
        return profile_client_url;
    }

    public void setProfile_client_url(String profile_client_url) {
        this.profile_client_url = profile_client_url;
    }
}
