/*
 * Describes one red packet: who sent it, amount and unit, status, level and noble decorations, the
 * scene it belongs to, and the amount and count limits. Two string fields drive the derived
 * checks: action selects among system, user and send_redpacket, and scene selects among chat,
 * live, family and group. Each check uses TextUtils.equals against one literal, so an unset field
 * makes every check for it false. The three-argument constructor fills exactly these routing
 * fields, which makes a packet usable for classification without any other data.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

public class RedPacket extends BaseProtocol {

    private String avatar_url;   //发红包的人 头像地址
    private String name;
    private int show_seconds;
    private int status;
    private int id;
    /**
     * Kept as text, while the min and max limits are ints, so comparing an amount with them
     * requires parsing it first.
     */
    private String amount;
    private String unit_text;  //单位文案：钻石， 鸡腿
    private String description;    //  红包描述
    private String message;   //直播间开启弹窗，消息区消息
    /**
     * The limits start at 50 and 1000 for amount and at 3 and 10 for count; setters or
     * deserialized data can replace them.
     */
    private int min_amount = 50;    //最小值
    private int min_number = 3;    //最小个数
    private int max_number = 10;    //最大个数
    private String default_title;  //系统默认标题
    private int max_amount = 1000;      //最大值

    /**
     * Besides live and family, the isFrom checks also recognize chat and group.
     */
    private String scene;    //直播间：live , 家族：family

    private String action;    //消息行为，用于判断是哪种消息红包【系统或用户】
    private String nickname;    //用户名
    private String title;    //如果是红包雨，title为红包雨标题
    private String noble_frame_url;    //贵族框，如果有就需要展示
    private String noble_icon_url;     //贵族标识，如果有就需要展示
    private int real_person_status;
    private Level fortune_level_info;
    private Level live_level_info;
    private String client_url;
    private String scene_id;

    private int red_id;
    private String status_text; //button文字
    private String content; //弹框文字

    private Level charm_level_info;

    private boolean is_visitor; // 是否游客
    private String button_content;
    private int sex; // 1男
    private int diamond_amount;
    private String family_id;

    private int group_id;

    private String bottom_tip;
    private int sender_id;

    /**
     * Leaves every field at its default or initializer, so status is 0 and the limits hold 50,
     * 1000, 3 and 10.
     */
    public RedPacket() {
    }

    /**
     * Sets only the routing fields that the action and scene checks read; every other field stays
     * at zero, false or null, and the limits keep their initial values.
     */
    public RedPacket(String action, String scene, String scene_id) {
        this.action = action;
        this.scene = scene;
        this.scene_id = scene_id;
    }

    /**
     * Any value other than 1, including the default 0, returns false.
     */
    public boolean isMan() {
        return 1 == sex;
    }

    /**
     * Only a real_person_status of exactly 1 counts; the default 0 gives false.
     */
    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    /**
     * A null action matches none of the system, user or send checks, so such a packet falls into
     * none of these categories.
     */
    public boolean isSystemRedPacket() {
        return TextUtils.equals(this.action, "system"); // "action": "system" -> 系统红包  "action": "user" -> 用户红包
    }

    public boolean isUserRedPacket() {
        return TextUtils.equals(this.action, "user"); // "action": "system" -> 系统红包  "action": "user" -> 用户红包
    }

    //    "action": "send_redpacket" -> 红包发送消息
    public boolean isSendRedPacket() {
        // The literal is the first argument here but the second in the checks above;
        // TextUtils.equals gives the same result either way.
        return TextUtils.equals("send_redpacket", this.action);
    }

    //    "scene": "chat" -> 用户聊天
    public boolean isFromChat() {
        return TextUtils.equals("chat", this.scene);
    }

    //    "scene": "live" -> 直播间聊天
    public boolean isFromLive() {
        return TextUtils.equals("live", this.scene);
    }

    //    "scene": "family"  -> 家族聊天
    public boolean isFromFamily() {
        return TextUtils.equals("family", this.scene);
    }

    /**
     * Scene literals are distinct and case-sensitive, so at most one isFrom check is true, and an
     * unset scene makes all four false.
     */
    public boolean isFromGroup() {
        return TextUtils.equals("group", this.scene);
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMin_amount() {
        return min_amount;
    }

    /**
     * Stored as given, with no check against max_amount; for example, setting 2000 while the max
     * stays 1000 leaves the minimum above the maximum.
     */
    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    public int getMin_number() {
        return min_number;
    }

    public void setMin_number(int min_number) {
        this.min_number = min_number;
    }

    public int getMax_number() {
        return max_number;
    }

    public void setMax_number(int max_number) {
        this.max_number = max_number;
    }

    public String getDefault_title() {
        return default_title;
    }

    public void setDefault_title(String default_title) {
        this.default_title = default_title;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Replacing scene changes which isFrom check passes; for example, switching from live to group
     * moves the true result from isFromLive to isFromGroup.
     */
    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public String getAction() {
        return action;
    }

    /**
     * Replacing action changes which of the action checks passes.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRed_id() {
        return red_id;
    }

    public void setRed_id(int red_id) {
        this.red_id = red_id;
    }

    /*status:0 开启
    status:1 结束
    status:2 领取过*/
    public boolean isAvailable() {
        // Status codes 1 and 2, and any unlisted code, return false; a newly built packet has
        // status 0 and therefore reads as available until a status is set.
        return status == 0;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public boolean isIs_visitor() {
        return is_visitor;
    }

    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getBottom_tip() {
        return bottom_tip;
    }

    public void setBottom_tip(String bottom_tip) {
        this.bottom_tip = bottom_tip;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    /**
     * Lists only some of the fields. red_id, status_text, content, charm_level_info, is_visitor,
     * button_content, sex, diamond_amount, family_id, group_id, bottom_tip and sender_id are left
     * out, so two packets can print the same and still differ. The level objects print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "RedPacket{" +
                "name='" + name + '\'' +
                ", amount='" + amount + '\'' +
                ", unit_text='" + unit_text + '\'' +
                ", description='" + description + '\'' +
                ", message='" + message + '\'' +
                ", show_seconds=" + show_seconds +
                ", status=" + status +
                ", id=" + id +
                ", action='" + action + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", scene='" + scene + '\'' +
                ", scene_id='" + scene_id + '\'' +
                ", noble_frame_url='" + noble_frame_url + '\'' +
                ", noble_icon_url='" + noble_icon_url + '\'' +
                ", real_person_status=" + real_person_status +
                ", fortune_level_info=" + fortune_level_info +
                ", live_level_info=" + live_level_info +
                ", client_url='" + client_url + '\'' +
                ", min_amount=" + min_amount +
                ", max_amount=" + max_amount +
                ", min_number=" + min_number +
                ", max_number=" + max_number +
                ", default_title='" + default_title + '\'' +
                '}';
    }
}
