/*
 * Models one gift as sent and shown: identity, display text, image and animation URLs, price and
 * amount limits, combo duration, sender and receiver, noble, group and family context, plus an
 * optional corner tag and guide. Fields map to JSON through plain getters and setters. The boolean
 * checks marked serialize = false are derived and left out of output. The type string decides the
 * scene, and each type check compares it with a single literal. isMyReceive compares the
 * receiver's id with the logged-in user from BaseRuntimeData, so its answer depends on who is
 * signed in when it is called.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Gift extends BaseProtocol {

    /**
     * id is a string here, while receiver_id, group_id and family_id are ints, so compare ids with
     * equals, not ==.
     */
    private String id;
    private String name;
    private String title;
    private String content;
    private String description;
    private String image_url;
    private String animation_url;
    /**
     * image_url, animation_url and svga_url are independent; any of them may be null, and nothing
     * here chooses between them.
     */
    private String svga_url;
    private String tag_url;
    private String click_url;
    /**
     * 赠送场景 normal room group family; 礼物面板中 bag red_packet luck_draw
     */
    private String type;
    private int num;
    /**
     * price, max_amount and diamond_amount are plain ints with no unit or range checks; a caller
     * computing price * num also gets an int, and 100000 * 30000 already exceeds
     * Integer.MAX_VALUE.
     */
    private int price;
    private int max_amount;
    private int diamond_amount;
    /**
     * 连击时长(秒)
     */
    private int continued_time;
    private int highlight;
    /**
     * is_selected and select are two separate flags: is_selected is written to JSON, while the
     * getter for select is excluded, so select stays local.
     */
    private boolean is_selected;
    private boolean show_custom_anim;
    private User sender;
    /**
     * The receiver may arrive as a full User or only as receiver_id, receiver_nickname and
     * receiver_avatar_url; isMyReceive uses the User when one is present.
     */
    private User receiver;
    private int receiver_id;
    private String receiver_nickname;
    private String receiver_avatar_url;
    private int noble_level;
    private String noble_frame_url;
    private int group_id;
    private int family_id;
    /**
     * custom_tag_info and guide_info use the nested types below and are null when absent from the
     * data.
     */
    private CustomTagInfo custom_tag_info;
    private GuideInfo guide_info;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public int getContinued_time() {
        return continued_time;
    }

    public void setContinued_time(int continued_time) {
        this.continued_time = continued_time;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public boolean isShow_custom_anim() {
        return show_custom_anim;
    }

    public void setShow_custom_anim(boolean show_custom_anim) {
        this.show_custom_anim = show_custom_anim;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public void setReceiver_avatar_url(String receiver_avatar_url) {
        this.receiver_avatar_url = receiver_avatar_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public CustomTagInfo getCustom_tag_info() {
        return custom_tag_info;
    }

    public void setCustom_tag_info(CustomTagInfo custom_tag_info) {
        this.custom_tag_info = custom_tag_info;
    }

    public GuideInfo getGuide_info() {
        return guide_info;
    }

    public void setGuide_info(GuideInfo guide_info) {
        this.guide_info = guide_info;
    }

    @JSONField(serialize = false)
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @JSONField(serialize = false)
    public boolean isBag() {
        // Each type check below matches one exact, case-sensitive literal. A null type makes all
        // of them false, and "normal" has no check of its own.
        return TextUtils.equals("bag", type);
    }

    @JSONField(serialize = false)
    public boolean isRedPacket() {
        return TextUtils.equals("red_packet", type);
    }

    @JSONField(serialize = false)
    public boolean isLuckDraw() {
        return TextUtils.equals("luck_draw", type);
    }

    @JSONField(serialize = false)
    public boolean isRoomGift() {
        return TextUtils.equals("room", type);
    }

    @JSONField(serialize = false)
    public boolean isGroupGift() {
        return TextUtils.equals("group", type);
    }

    @JSONField(serialize = false)
    public boolean isFamilyGift() {
        return TextUtils.equals("family", type);
    }

    /**
     * 是否是当前登录用户收到的礼物
     */
    @JSONField(serialize = false)
    public boolean isMyReceive() {
        // The current user is read fresh on each call, so the result follows whoever is signed in
        // at that moment.
        User self = BaseRuntimeData.getInstance().getUser();
        // A non-null receiver wins even if receiver_id differs; for example, receiver id 7 with
        // receiver_id 9 compares 7.
        int receiverId = receiver != null ? receiver.getId() : receiver_id;
        // With no signed-in user the answer is false; with no receiver and receiver_id left at 0,
        // it is true only if self.getId() is also 0.
        return self != null && receiverId == self.getId();
    }

    /**
     * 礼物角标: 文字、文字颜色、背景图
     */
    public static class CustomTagInfo {
        private String text;
        /**
         * color is kept as the string sent, and turning it into a color value is left to callers.
         */
        private String color;
        private String bg_url;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBg_url() {
            return bg_url;
        }

        public void setBg_url(String bg_url) {
            this.bg_url = bg_url;
        }
    }

    /**
     * 冠名引导, 与充值弹窗的引导同一结构
     */
    public static class GuideInfo extends com.app.model.protocol.bean.GuideInfo {
    }
}
