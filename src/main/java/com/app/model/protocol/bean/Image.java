/*
 * Describes one image or emoticon item with text content, a size string and several URLs (big,
 * preview, file and local), plus an emoticon id and keyword. It is a plain bean with one get/set
 * pair per field and a toString for readable output.
 */
package com.app.model.protocol.bean;

public class Image {
    private String content;
    /**
     * size is a String, so any numeric size must be parsed by the caller.
     */
    private String size;
    private String big_url;
    private String preview_url;
    private String file_oss_url;
    private String local_url;
    private String emoticonId;
    private String emoticon_keyWord;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getEmoticonId() {
        return emoticonId;
    }

    public void setEmoticonId(String emoticonId) {
        this.emoticonId = emoticonId;
    }

    public String getEmoticon_keyWord() {
        return emoticon_keyWord;
    }

    public void setEmoticon_keyWord(String emoticon_keyWord) {
        this.emoticon_keyWord = emoticon_keyWord;
    }

    /**
     * toString prints six of the eight fields in declaration order. emoticonId and
     * emoticon_keyWord are left out, so they never appear in its output. Null fields print as the
     * word null.
     */
    @Override
    public String toString() {
        return "Image{" +
                "content='" + content + '\'' +
                ", size='" + size + '\'' +
                ", big_url='" + big_url + '\'' +
                ", preview_url='" + preview_url + '\'' +
                ", file_oss_url='" + file_oss_url + '\'' +
                ", local_url='" + local_url + '\'' +
                '}';
    }

}
