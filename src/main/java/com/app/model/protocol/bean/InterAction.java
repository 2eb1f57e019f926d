/*
 * Models one interaction event whose kind is named by the action string. It also carries display
 * fields (title, texts, avatar, image and animation URLs), counts, a list of users and two nested
 * IntimacyInfo records. Each is-prefixed predicate compares action to one fixed literal with
 * TextUtils.equals. Every literal is different, so at most one predicate is true for a given
 * action, and when action is null all of them are false. The remaining members are plain getters
 * and setters.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class InterAction extends BaseProtocol {
    private String action;
    /**
     * created_at is a long that the class stores unchanged, applying no time unit or conversion.
     */
    private long created_at;
    private int user_id;
    private int status;
    private int num;
    private String content;
    private String title;
    private String sub_title;
    /**
     * duration is a plain int; the class defines no unit for it and does no conversion.
     */
    private int duration;
    private String avatar_url; // 弹窗密语中的头像
    private String click_url; // 立即回复的跳转地址
    private String describe;
    private String svga_url;
    private String image_url; // 超级曝光中的图片

    /**
     * intimacy_info and intimacy_upgrade_info are two separate IntimacyInfo references; either may
     * be null, and neither is filled from the other.
     */
    private IntimacyInfo intimacy_info;
    /**
     * The list is stored and returned as the same reference, so changes made to the list returned
     * by getUsers show up in this object.
     */
    private List<User> users; // 例如五个姑娘在线，点击查看的图片

    private String type; // 每日灵签使用
    private boolean guide_follow; // 关注界面使用

    private String dialog_id; // 新的消息或者密语点击的时候跳转到用户的聊天界面时需要使用
    private String tip; // 关注Tab
    private String icon_url; // 关注Tab图标
    /**
     * sub_tip_num and follow_me_num are plain counts that default to 0 when unset.
     */
    private int sub_tip_num;
    /**
     * This boolean is read through isIs_block_district, following the is-prefix form for booleans.
     */
    private boolean is_block_district; // 是否是省份封锁状态
    private int follow_me_num;
    private IntimacyInfo intimacy_upgrade_info; // 亲密度升级信息
    private String button_content; // 亲密度升级弹框的按钮文案

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    /**
     * getUser_id and setUser_id override the BaseProtocol methods so they read and write this
     * class's own user_id field. A caller holding the object as a BaseProtocol still gets this
     * value.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    /**
     * TextUtils.equals is null-safe: if action is null it returns false against the literal
     * instead of throwing. The match is exact and case-sensitive, so Input_status would not count.
     */
    public boolean isInputtStatus() { // 输入状态
        return TextUtils.equals("input_status", action);
    }

    public boolean isVisitor() { // 拉取用户的来访数据
        return TextUtils.equals("visitor", action);
    }

    public boolean isDailyBonus() { // 拉取用户是否有新的互动数据
        return TextUtils.equals("daily_bonus", action);
    }

    /**
     * isIntimacy depends only on action equalling intimacy; it does not look at intimacy_info,
     * which may be set or null independently.
     */
    public boolean isIntimacy() { // 拉取用户是否有新的互动数据
        return TextUtils.equals("intimacy", action);
    }

    public boolean isFeedNotice() { // 拉取用户是否是新的用户投稿
        return TextUtils.equals("feed_notice", action);
    }

    public boolean isFollowFeedNotify() {
        return TextUtils.equals("follow_feed_notify", action);
    }

    public boolean isNewMessageGuide() { // 新会话指引
        return TextUtils.equals("chat_guide", action);
    }

    public boolean isTodayFate() { // 今日灵签
        return TextUtils.equals("today_fate", action);
    }

    public boolean isDisturb() { // 免打扰
        return TextUtils.equals("disturb", action);
    }

    public boolean isFreeChatCard() {
        return TextUtils.equals("free_chat_card", action);
    }

    public boolean isNewFans() {
        return TextUtils.equals("fans", action);
    }

    // 引导用户更新资料
    public boolean isGuideUpdateProfile() {
        return TextUtils.equals("guide_update_profile", action);
    }

    public boolean isRabThrowBall() {
        return TextUtils.equals("rob_throw_ball", action);
    }

    public boolean isCloseThrowBall() {
        return TextUtils.equals("close_throw_ball", action);
    }

    public boolean isBlockLogin() {
        return TextUtils.equals("block_login", action);
    }

    public boolean isRemoveGuide() {
        return TextUtils.equals("remove_guide", action);
    }

    public boolean isCloseNewbieTaskGuide() {
        return TextUtils.equals("close_newbie_task_guide", action);
    }

    public boolean isCloseOnlineParing() {
        return TextUtils.equals("close_online_paring", action);
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getSub_tip_num() {
        return sub_tip_num;
    }

    public void setSub_tip_num(int sub_tip_num) {
        this.sub_tip_num = sub_tip_num;
    }

    public boolean isIs_block_district() {
        return is_block_district;
    }

    public void setIs_block_district(boolean is_block_district) {
        this.is_block_district = is_block_district;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public IntimacyInfo getIntimacy_upgrade_info() {
        return intimacy_upgrade_info;
    }

    public void setIntimacy_upgrade_info(IntimacyInfo intimacy_upgrade_info) {
        this.intimacy_upgrade_info = intimacy_upgrade_info;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * The arguments here are in the reverse order to the other predicates, which gives the same
     * result because TextUtils.equals is symmetric.
     */
    public boolean isSuperExposure() {
        return TextUtils.equals(action, "super_exposure");
    }

    /**
     * toString covers the core event fields and prints users through the list's own toString.
     * intimacy_info prints as IntimacyInfo's default Object text, since that class defines no
     * toString. It leaves out describe, svga_url, image_url, tip, icon_url, sub_tip_num,
     * is_block_district, follow_me_num, intimacy_upgrade_info and button_content.
     */
    @Override
    public String toString() {
        return "InterAction{" +
                "action='" + action + '\'' +
                ", created_at=" + created_at +
                ", user_id=" + user_id +
                ", status=" + status +
                ", num=" + num +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", duration=" + duration +
                ", avatar_url='" + avatar_url + '\'' +
                ", click_url='" + click_url + '\'' +
                ", users=" + users +
                ", type='" + type + '\'' +
                ", guide_follow=" + guide_follow +
                ", dialog_id='" + dialog_id + '\'' +
                ", intimacy_info=" + intimacy_info +
                '}';
    }
}
