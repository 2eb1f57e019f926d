/*
 * Describes one emoticon image: its id, text content, file URL, width, height and a keyword, each
 * with a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class EmoticonImage {

    private String id;
    private String content;
    private String file_url;
    /**
     * width and height default to 0 when absent, so a ratio such as width / height must check for
     * 0 first; for example, 200 and 100 give 2.
     */
    private int width;
    private int height;
    private String emoticon_keyword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getEmoticon_keyword() {
        return emoticon_keyword;
    }

    public void setEmoticon_keyword(String emoticon_keyword) {
        this.emoticon_keyword = emoticon_keyword;
    }
}
