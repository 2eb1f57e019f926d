/*
 * Represents one interaction notice on a feed post: a like or comment (type) by a user, with the
 * post's id, its media kind (feed_type), a preview image and the actor's profile details such as
 * nickname, avatar, frame, sex and badge flags. isLike and isComment read type, while isImage and
 * isVideo read feed_type, each by exact, case-sensitive match through TextUtils.equals, so null
 * fields match nothing. The user_id accessors override those inherited from BaseProtocol and work
 * on this class's own field.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

public class DynamicComment extends BaseProtocol {

    /**
     * id and user_id are ints while feed_id is a String, so feed ids are compared and passed along
     * as text.
     */
    private int id, user_id;
    private String feed_id, message, nickname, avatar_url, show_at_text, type, feed_type, image_url;
    /**
     * These flags default to false when nothing sets them.
     */
    private boolean noble, real_person_status, is_landlord, is_ringed, is_show_ring;
    private String noble_icon_url;
    private int sex;
    private String avatar_frame_url;
    private String icon_url;
    /**
     * num is kept as text and never parsed here, so any numeric use must convert it first.
     */
    private String num;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public boolean isReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(boolean real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Exact match only: type "like" gives true, while "Like" or null gives false.
     */
    public boolean isLike() {
        return TextUtils.equals(type, "like");
    }

    public boolean isComment() {
        return TextUtils.equals(type, "comment");
    }

    /**
     * The feed_type checks are separate from the type checks, so a like on a video post makes
     * isLike and isVideo both true.
     */
    public boolean isImage() {
        return TextUtils.equals(feed_type, "image");
    }

    public boolean isVideo() {
        return TextUtils.equals(feed_type, "video");
    }

    public boolean isIs_landlord() {
        return is_landlord;
    }

    public void setIs_landlord(boolean is_landlord) {
        this.is_landlord = is_landlord;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isIs_show_ring() {
        return is_show_ring;
    }

    public void setIs_show_ring(boolean is_show_ring) {
        this.is_show_ring = is_show_ring;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public String toString() {
        // Prints thirteen of the twenty-one fields; is_landlord, is_ringed, is_show_ring, sex,
        // avatar_frame_url, icon_url, num and content are left out.
        return "DynamicComment{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", feed_id='" + feed_id + '\'' +
                ", message='" + message + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", show_at_text='" + show_at_text + '\'' +
                ", noble=" + noble +
                ", real_person_status=" + real_person_status +
                ", noble_icon_url='" + noble_icon_url + '\'' +
                ", type='" + type + '\'' +
                ", feed_type='" + feed_type + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }
}
