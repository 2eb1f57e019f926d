/*
 * Holds the icon, amount text and link for a newbie task guide entry, through plain getters and
 * setters with no further logic.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class NewbieTaskGuide extends BaseProtocol {
    private String icon_url;
    /**
     * Stored as display text, not as a number, so no arithmetic is done on it here.
     */
    private String amount_text;
    private String client_url;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
