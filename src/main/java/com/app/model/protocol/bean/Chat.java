/*
 * Holds one chat message as delivered, with routing data (sender, receiver, group, family),
 * display flags and a content string whose JSON shape depends on content_type or action. Type
 * checks compare content_type (such as "text/normal" or "gift/normal") or action (such as "recall"
 * or "top") against fixed literals with TextUtils.equals, so a null field matches nothing. Typed
 * views such as getGift or getAudio parse content with fastjson on every call and keep no cache,
 * so a caller should first pick the view that matches the type check. isSelfSend and canRecall
 * also read runtime state: the logged-in user id from RuntimeData and the current clock.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol {

    private String id; // 消息id
    private String content_type;
    private String content; // 消息内容
    private String description; // 消息描述
    private String size; // 大小
    private long created_at; // 时间戳
    private String client_seq; // 消息唯一 ID
    private User sender; // 发送者
    private User receiver; // 接受者
    private int status;
    private int diamond;
    /**
     * Starts at 0; isSetTop reports true only when this is exactly 1.
     */
    private int top = 0;
    private long top_expired_at;
    private int group_id;
    /**
     * Kept as a plain string; isAtOwn does not read it and instead uses the id array parsed from
     * content.
     */
    private String mention_ids;
    private int family_id;
    private Family family;
    private String action;
    private String action_chat_id;
    private String noble_text;
    private String noble_icon_url;
    private String chat_placeholder;
    private String top_svga_url;
    private long local_id;

    private IntimacyInfo intimacy_info; //亲密关系
    /**
     * is_payment and show_red_packet are ints, unlike the boolean flags on the next line, and
     * default to 0.
     */
    private int is_payment, show_red_packet;
    private boolean is_guide, is_near_user, noble, show_quick_reply;
    private ChatTag chat_tag;
    private TagInfo tag;

    private int free_chat_num;// 用户可发送该牌子免费消息的次数
    private String free_chat_num_text;// 默认文案
    private boolean is_visitor_family; //用户是否被该家族拉黑

    /**
     * isFromVoiceRoom checks this for the literal "voice_room".
     */
    private String from;

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public int getShow_red_packet() {
        return show_red_packet;
    }

    public void setShow_red_packet(int show_red_packet) {
        this.show_red_packet = show_red_packet;
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    /**
     * Turns the stored user id string into a number with Integer.valueOf, which throws
     * NumberFormatException when the string is not a decimal number, then compares it with the
     * sender's id.
     */
    public boolean isSelfSend() {
        return getSender().getId() == Integer.valueOf(RuntimeData.getInstance().getUserId());
    }

    public boolean isIs_near_user() {
        return is_near_user;
    }

    public void setIs_near_user(boolean is_near_user) {
        this.is_near_user = is_near_user;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_text() {
        return noble_text;
    }

    public void setNoble_text(String noble_text) {
        this.noble_text = noble_text;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    /**
     * "tip/normal" and "tip/content" are separate types, so isTip and isContentTip never both
     * hold.
     */
    public boolean isTip() {
        return TextUtils.equals(content_type, "tip/normal");
    }

    public boolean isContentTip() {
        return TextUtils.equals(content_type, "tip/content");
    }

    public boolean isText() {
        return TextUtils.equals(content_type, "text/normal");
    }

    public boolean isAudio() {
        return TextUtils.equals(content_type, "audio/normal");
    }

    public boolean isImage() {
        return TextUtils.equals(content_type, "image/normal");
    }

    public boolean isGameFinger() {
        return TextUtils.equals(content_type, "game/finger");
    }

    public boolean isGameDice() {
        return TextUtils.equals(content_type, "game/dice");
    }

    public boolean isGift() {
        return TextUtils.equals(content_type, "gift/normal");
    }

    public boolean isRedPacket() {
        return TextUtils.equals(content_type, "red_packet/normal");
    }

    /**
     * Reads action rather than content_type; the mentioned ids themselves come from
     * getContentMention.
     */
    public boolean isTextMention() {
        return TextUtils.equals(action, "mention");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    /**
     * A null or empty content gives null; otherwise content is parsed anew as Content on each
     * call.
     */
    public Content getContentObject() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Content.class);
    }

    public ContentMention getContentMention() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, ContentMention.class);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * After parsing, the message's sender is copied onto the Gift, so the returned object carries
     * who sent it even though the content JSON alone may not.
     */
    public Gift getGift() {
        if (TextUtils.isEmpty(content)) return null;
        Gift obj = JSON.parseObject(content, Gift.class);
        obj.setSender(getSender());
        return obj;
    }

    public RedPacket getRedPacket() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, RedPacket.class);
    }

    public UserOnline getUserOnline() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, UserOnline.class);
    }

    public Audio getAudio() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Audio.class);
    }

    public Image getImage() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Image.class);
    }

    public Video getVideo() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Video.class);
    }

    public Game getGame() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Game.class);
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClient_seq() {
        return client_seq;
    }

    public void setClient_seq(String client_seq) {
        this.client_seq = client_seq;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * These action checks are independent of content_type, so one message can match both a
     * content_type check and an action check.
     */
    public boolean isOpenVip() {
        return TextUtils.equals(action, "open_vip");
    }

    public boolean isRecall() {
        return TextUtils.equals(action, "recall");
    }

    public boolean isTopPast() {
        return TextUtils.equals(action, "remove_top");
    }

    public boolean isRoomNotify() {
        return TextUtils.equals(action, "room_notify");
    }

    public boolean isTelevision() {
        return TextUtils.equals(action, "television");
    }

    /**
     * Takes created_at as epoch milliseconds and allows 120000 ms (2 * 60 * 1000); for example,
     * created_at 1,000,000 and now 1,100,000 give 100,000, so the result is true, while now
     * 1,120,000 gives exactly 120,000 and false.
     */
    public boolean canRecall() {
        long now = System.currentTimeMillis();
        return (now - created_at) < 2 * 60 * 1000;
    }


    /**
     * True for both "top" and "remove_top", so every message where isTopPast holds also satisfies
     * isTop.
     */
    public boolean isTop() {
        return TextUtils.equals(action, "top") || TextUtils.equals(action, "remove_top");
    }

    public Recall getRecall() {
        return JSON.parseObject(content, Recall.class);
    }

    public int getIs_payment() {
        return is_payment;
    }

    public void setIs_payment(int is_payment) {
        this.is_payment = is_payment;
    }

    public boolean isIs_guide() {
        return is_guide;
    }

    public void setIs_guide(boolean is_guide) {
        this.is_guide = is_guide;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTop() {
        return top;
    }

    /**
     * Reads the numeric top field, not action, so it can disagree with isTop.
     */
    public boolean isSetTop() {
        return top == 1;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTop_expired_at() {
        return top_expired_at;
    }

    public void setTop_expired_at(long top_expired_at) {
        this.top_expired_at = top_expired_at;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getMention_ids() {
        return mention_ids;
    }

    public void setMention_ids(String mention_ids) {
        this.mention_ids = mention_ids;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public String getTop_svga_url() {
        return top_svga_url;
    }

    public void setTop_svga_url(String top_svga_url) {
        this.top_svga_url = top_svga_url;
    }

    /**
     * Parses content as ContentMention and compares each listed id with user_id written as a
     * decimal string; for user_id 42, "42" matches but "042" or " 42" does not. Empty content, a
     * null array or an empty array all give false.
     */
    public boolean isAtOwn(int user_id) {
        ContentMention contentMention = getContentMention();
        if (contentMention == null) {
            return false;
        }
        if (contentMention.getMention_ids() == null || contentMention.getMention_ids().length <= 0) {
            return false;
        }
        for (String mention : contentMention.getMention_ids()) {
            if (TextUtils.equals(mention, user_id + "")) {
                return true;
            }
        }
        return false;
    }

    public String getFree_chat_num_text() {
        return free_chat_num_text;
    }

    public void setFree_chat_num_text(String free_chat_num_text) {
        this.free_chat_num_text = free_chat_num_text;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public ChatTag getChat_tag() {
        return chat_tag;
    }

    public void setChat_tag(ChatTag chat_tag) {
        this.chat_tag = chat_tag;
    }

    public boolean isIs_visitor_family() {
        return is_visitor_family;
    }

    public void setIs_visitor_family(boolean is_visitor_family) {
        this.is_visitor_family = is_visitor_family;
    }

    public boolean isShow_quick_reply() {
        return show_quick_reply;
    }

    public void setShow_quick_reply(boolean show_quick_reply) {
        this.show_quick_reply = show_quick_reply;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Putting the literal first means a null from simply gives false.
     */
    public boolean isFromVoiceRoom() {
        return TextUtils.equals("voice_room", from);
    }

    /**
     * Builds a small JSON object by string concatenation: a fixed content text, and the current
     * content placed unchanged between quotes as the old_content value.
     */
    public String getRecallJson() {
        return "{\n" +
                "        \"content\": \"您撤回了一条消息\",\n" +
                "        \"old_content\": \"" + content + "\"\n" +
                "    }";
    }
}
