/*
 * Holds the settings and content for a quick-reply list: the saved replies, preset template
 * strings, audio flags, duration and length limits, and tip texts. Fields are set and read through
 * plain accessors with no checks between them. Nothing keeps min_length at or below max_length, or
 * min_duration at or below max_duration.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;

import java.util.List;

public class QuickReplyListP extends BaseProtocol {

    private List<QuickReply> quick_replies;
    private boolean is_warning_audio;
    private boolean show_add_audio;

    private List<String> templates;
    /**
     * Both durations default to 0 when never set, and this class does not fix their unit.
     */
    private long min_duration;
    private long max_duration;
    /**
     * The defaults of 5 and 1 apply when the response leaves these fields unset, giving a length
     * range of 1 to 5. A setter call replaces them with any int, including 0 or a negative value.
     */
    private int max_length = 5;
    private String remark_tip;
    private int min_length = 1;
    private String create_tip;

    /**
     * false until set.
     */
    private boolean show_quick_reply;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }

    public boolean isIs_warning_audio() {
        return is_warning_audio;
    }

    public void setIs_warning_audio(boolean is_warning_audio) {
        this.is_warning_audio = is_warning_audio;
    }

    public boolean isShow_add_audio() {
        return show_add_audio;
    }

    public void setShow_add_audio(boolean show_add_audio) {
        this.show_add_audio = show_add_audio;
    }

    public List<String> getTemplates() {
        return templates;
    }

    public void setTemplates(List<String> templates) {
        this.templates = templates;
    }

    public long getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(long min_duration) {
        this.min_duration = min_duration;
    }

    public long getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(long max_duration) {
        this.max_duration = max_duration;
    }

    public int getMax_length() {
        return max_length;
    }

    public void setMax_length(int max_length) {
        this.max_length = max_length;
    }

    public String getRemark_tip() {
        return remark_tip;
    }

    public void setRemark_tip(String remark_tip) {
        this.remark_tip = remark_tip;
    }

    public int getMin_length() {
        return min_length;
    }

    public void setMin_length(int min_length) {
        this.min_length = min_length;
    }

    public String getCreate_tip() {
        return create_tip;
    }

    public void setCreate_tip(String create_tip) {
        this.create_tip = create_tip;
    }

    public boolean isShow_quick_reply() {
        return show_quick_reply;
    }

    public void setShow_quick_reply(boolean show_quick_reply) {
        this.show_quick_reply = show_quick_reply;
    }
}
