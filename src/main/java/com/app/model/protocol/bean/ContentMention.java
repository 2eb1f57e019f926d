/*
 * Holds the mention ids attached to some content as a string array, which may be null.
 */
package com.app.model.protocol.bean;

public class ContentMention {

    private String[] mention_ids;

    public String[] getMention_ids() {
        return mention_ids;
    }

    public void setMention_ids(String[] mention_ids) {
        this.mention_ids = mention_ids;
    }
}
