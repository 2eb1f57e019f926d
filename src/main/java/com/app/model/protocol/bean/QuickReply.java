/*
 * Describes one quick-reply entry: an int id, a type, text content, a remark, a file URL with an
 * int duration, and an int status with its display text. Three checks, isText, isAudio and isAdd,
 * sort the entry by its type string, and serialize = false keeps all three out of fastjson output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class QuickReply {

    private int id;
    /**
     * text audio, add 为添加按钮
     */
    private String type;
    private String content;
    private String remark;
    private String file_url;
    private int duration;
    /**
     * 1 审核通过
     */
    private int status;
    private String status_text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * Each check is a null-safe, case-sensitive TextUtils.equals on type. For type "text" only
     * isText is true, and for a null type all three are false.
     */
    @JSONField(serialize = false)
    public boolean isText() {
        return TextUtils.equals("text", type);
    }

    @JSONField(serialize = false)
    public boolean isAudio() {
        return TextUtils.equals("audio", type);
    }

    /**
     * isAdd picks out entries whose type is "add", which the list treats differently from real
     * text or audio replies.
     */
    @JSONField(serialize = false)
    public boolean isAdd() {
        return TextUtils.equals("add", type);
    }
}
