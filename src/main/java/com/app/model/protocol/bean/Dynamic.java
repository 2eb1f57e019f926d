/*
 * Models one feed post from the server: author, text, city, display time text, like and comment
 * counts, visibility, and optional audio, image or video attachments. Plain getters and setters
 * map each snake_case field to JSON. The methods marked serialize = false are derived views that
 * are skipped when the object is written out. A post counts as a video post purely by having a
 * non-empty video_url, and getVideoForm packs that URL with its cover into a VideoForm. Only the
 * changed getter carries the annotation, so that flag stays out of serialized output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

public class Dynamic extends BaseProtocol {

    private String id;
    private User user;
    private String content;
    private String city_name;
    private String show_at_text;
    /**
     * like_num and comment_num are strings, so changing a count locally means parsing it,
     * adjusting it and storing text back.
     */
    private String like_num;
    private String comment_num;
    private boolean is_like;
    /**
     * is_like and is_ringed use isIs_ and setIs_ accessor pairs so the JSON keys stay is_like and
     * is_ringed.
     */
    private boolean is_ringed;
    /**
     * 0 所有人可见 1 仅自己可见
     */
    private int feed_auth;
    private int comment_length;
    private String audio_url;
    private String duration;
    /**
     * preview_urls and file_urls are separate arrays; nothing here keeps them the same length or
     * non-null.
     */
    private String[] preview_urls;
    private String[] file_urls;
    /**
     * 视频动态的视频地址和封面
     */
    private String video_url;
    private String video_preview_url;
    private boolean changed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public int getFeed_auth() {
        return feed_auth;
    }

    public void setFeed_auth(int feed_auth) {
        this.feed_auth = feed_auth;
    }

    public int getComment_length() {
        return comment_length;
    }

    public void setComment_length(int comment_length) {
        this.comment_length = comment_length;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String[] getPreview_urls() {
        return preview_urls;
    }

    public void setPreview_urls(String[] preview_urls) {
        this.preview_urls = preview_urls;
    }

    public String[] getFile_urls() {
        return file_urls;
    }

    public void setFile_urls(String[] file_urls) {
        this.file_urls = file_urls;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_preview_url() {
        return video_preview_url;
    }

    public void setVideo_preview_url(String video_preview_url) {
        this.video_preview_url = video_preview_url;
    }

    @JSONField(serialize = false)
    public boolean isVideo() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one makes this a non-video
        // post.
        return !TextUtils.isEmpty(video_url);
    }

    @JSONField(serialize = false)
    public String getVideoPreviewUrl() {
        return video_preview_url;
    }

    @JSONField(serialize = false)
    public VideoForm getVideoForm() {
        // Builds a fresh VideoForm on every call, and does so even when isVideo is false and
        // video_url is empty.
        return new VideoForm(video_url, video_preview_url);
    }

    /**
     * 本地缓存标记: 点赞/评论数等被改过
     */
    @JSONField(serialize = false)
    public boolean isChanged() {
        return changed;
    }

    /**
     * Only the getter is annotated, and that annotation affects only writing; this setter has no
     * annotation.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
