/*
 * Feed response holding tabs, a list of posts, the highest post id as a string and a user id. It
 * also holds three DynamicComment lists for notices, comments and likes, a count, and a per-post
 * limit on displayed comments. Each field is set and read on its own through its accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public class DynamicListP extends BaseProtocol{

    /**
     * 菜单
     */
    private List<TabMenu> tabs;
    /**
     * 用户发布的动态
     */
    private List<Dynamic> feeds;
    /**
     * 最大动态id
     */
    private String max_feed_id;

    /**
     * 用户ID
     */
    private int userId;

    /**
     * 动态日志列表
     */
    private List<DynamicComment> notices;

    /**
     * 动态评论列表
     */
    private List<DynamicComment> feed_comments;

    /**
     * 动态点赞列表
     */
    private List<DynamicComment> feed_likes;
    /**
     * 评论多少
     */
    private int num;

    /**
     * 每条动态最大显示评论条数
     */
    private int comment_length;

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    /**
     * The id is held as a string, so a numeric comparison needs parsing first.
     */
    public String getMax_feed_id() {
        return max_feed_id;
    }

    public void setMax_feed_id(String max_feed_id) {
        this.max_feed_id = max_feed_id;
    }

    /**
     * Unlike the other fields this one is camel case, so its property name is userId rather than
     * user_id.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Notices, comments and likes share the DynamicComment element type, so one entry type serves
     * all three lists.
     */
    public List<DynamicComment> getNotices() {
        return notices;
    }

    public void setNotices(List<DynamicComment> notices) {
        this.notices = notices;
    }

    public List<DynamicComment> getFeed_comments() {
        return feed_comments;
    }

    public void setFeed_comments(List<DynamicComment> feed_comments) {
        this.feed_comments = feed_comments;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<DynamicComment> getFeed_likes() {
        return feed_likes;
    }

    public void setFeed_likes(List<DynamicComment> feed_likes) {
        this.feed_likes = feed_likes;
    }

    /**
     * Maximum number of comments shown per post; it is 0 when absent, and this class does no
     * trimming of the feeds.
     */
    public int getComment_length() {
        return comment_length;
    }

    public void setComment_length(int comment_length) {
        this.comment_length = comment_length;
    }
}
