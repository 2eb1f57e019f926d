/*
 * Describes one medal: its id, name, icons, tag and status texts, progress and possession flags, a
 * condition type and the owning user id. For gift-based medals it also carries a gift list and a
 * total price. Apart from isGift, which checks condition_type, all members are plain getters and
 * setters.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class Medals extends BaseProtocol {
    private int id;
    private String icon_url;
    private String svga_url;
    private String name;
    private String tag_text;
    /**
     * progress is an int and is_show_progress a separate flag; the class neither bounds progress
     * nor ties it to the flag.
     */
    private int progress;
    private boolean is_show_progress;
    private boolean is_possess;//该勋章已解锁，可自行佩戴
    private String describe;
    /**
     * total_price is stored as given and is not computed from gifts, so the two can disagree if
     * only one of them is set.
     */
    private int total_price;//礼物总价值
    private List<Gift> gifts;//礼物列表
    private String status_text;
    private String client_url;
    private String condition_type;
    /**
     * userid is this class's own field with its own getUserid. Medals does not override the
     * inherited getUser_id, so that method does not return this value.
     */
    private int userid;//所属用户id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag_text() {
        return tag_text;
    }

    public void setTag_text(String tag_text) {
        this.tag_text = tag_text;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isIs_show_progress() {
        return is_show_progress;
    }

    public void setIs_show_progress(boolean is_show_progress) {
        this.is_show_progress = is_show_progress;
    }

    public boolean isIs_possess() {
        return is_possess;
    }

    public void setIs_possess(boolean is_possess) {
        this.is_possess = is_possess;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getTotal_price() {
        return total_price;
    }

    public void setTotal_price(int total_price) {
        this.total_price = total_price;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(String condition_type) {
        this.condition_type = condition_type;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }


    /**
     * isGift is true only when condition_type is exactly gift; TextUtils.equals makes a null
     * condition_type return false instead of throwing.
     */
    public boolean isGift() {
        return TextUtils.equals("gift", condition_type);
    }
}
