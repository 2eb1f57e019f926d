/*
 * Comment options response: a duration, a price held as a string, the target User, a description,
 * a list of CommentOption entries and a can_comment flag. All are plain fields on top of
 * BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CommentOption;
import com.app.model.protocol.bean.User;

import java.util.List;

public class CommentOptionListP extends BaseProtocol{


    /**
     * 时长
     */
    private long duration;
    /**
     * 价格
     */
    private String amount_diamond;
    private User user;
    /**
     * 说明
     */
    private String description;
    /**
     * 评论选项
     */
    private List<CommentOption> comment_options;
    /**
     * 是否可以评论
     */
    private boolean can_comment;

    /**
     * The duration is a long, and this class does not fix its unit.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The price is kept as text, so it has to be parsed before any arithmetic.
     */
    public String getAmount_diamond() {
        return amount_diamond;
    }

    public void setAmount_diamond(String amount_diamond) {
        this.amount_diamond = amount_diamond;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<CommentOption> getComment_options() {
        return comment_options;
    }

    public void setComment_options(List<CommentOption> comment_options) {
        this.comment_options = comment_options;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Defaults to false, so a payload without the flag reads as not allowed to comment.
     */
    public boolean isCan_comment() {
        return can_comment;
    }

    public void setCan_comment(boolean can_comment) {
        this.can_comment = can_comment;
    }
}
