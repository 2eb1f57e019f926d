/*
 * Holds one emoticon: an id, a tag and a file reference.
 */
package com.app.model.protocol.bean;

public class Emoticon {

    /**
     * id has no getter or setter and is set only through the three-argument constructor.
     */
    private String id;
    private String tag;
    private String file;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Emoticon() {
    }

    public Emoticon(String id, String tag, String file) {
        this.id = id;
        this.tag = tag;
        this.file = file;
    }
}
