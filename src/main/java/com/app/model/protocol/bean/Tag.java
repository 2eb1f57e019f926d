/*
 * Pairs a tag type string with a tag url, both stored and returned as given, on top of
 * BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Tag extends BaseProtocol {
    private String tag_type;
    private String tag_url;

    public String getTag_type() {
        return tag_type;
    }
    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }
}
