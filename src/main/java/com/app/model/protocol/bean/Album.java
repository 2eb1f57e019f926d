/*
 * One album item: an id, file, image and preview addresses, a review status, a like count and two
 * flags from the reply, plus a local selected flag. Two getters carry serialize = false, so they
 * add nothing when the item is written out.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Album {

    private String id;
    private String file_url;
    private String image_url;
    private String preview_url;
    /**
     * 0 审核中 1 审核通过
     */
    private int status;
    /**
     * The like count is kept as text rather than a number, exactly as the reply sends it.
     */
    private String like_num;
    private boolean is_like;
    private boolean is_avatar;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_avatar() {
        return is_avatar;
    }

    public void setIs_avatar(boolean is_avatar) {
        this.is_avatar = is_avatar;
    }

    public Album() {
    }

    /**
     * Builds an item with only image_url set. The other fields keep their defaults of null, 0 or
     * false, so status stays 0.
     */
    public Album(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Returns the same value as isIs_avatar; serialize = false stops it from adding a second
     * avatar key when the item is written.
     */
    @JSONField(serialize = false)
    public boolean isAvatar() {
        return is_avatar;
    }

    /**
     * Local selection state that defaults to false and is kept out of serialized output.
     */
    @JSONField(serialize = false)
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
