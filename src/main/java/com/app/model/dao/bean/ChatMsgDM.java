/*
 * Stores one chat message as a greenDAO-backed record and also serves, through a lazily created
 * singleton, as the DbOperator behind its static queries and deletes. A message is built from a
 * protocol Chat or from stored columns, and initContentType maps its content_type string to a
 * numeric ChatType, with fr choosing among sub-kinds. The JSON content is parsed on demand into
 * protocol beans, and the last parsed object is kept in memory. process() screens incoming
 * messages before they are stored: self-sent duplicates, recalls and read receipts are handled and
 * dropped there. Insert and update hooks keep the shared maxCreatedAt current and pass messages to
 * ChatListDM. One-to-one conversations are keyed by the negated id of the other user.
 */
package com.app.model.dao.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.greendaoadapter.DbOperator;
import com.app.greendaoadapter.QueryCondition;
import com.app.greendaoadapter.BaseDM;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ChatTag;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.ContentMention;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.ImageMap;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Tease;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.UserOnline;
import com.app.model.protocol.bean.Video;
import com.app.util.MLog;
import com.app.util.ModelCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Each instance is a row entity; the instance held by DBInstanceHoler also acts as the DbOperator
 * that the static helpers below use for queries.
 */
public class ChatMsgDM extends BaseDM<ChatMsgDM> {

    /**
     * Newest created_at seen, shared by all instances. process, afterCreate and beforeUpdate only
     * raise it, and loadCache resets it from the newest stored row. recall compares a target's
     * created_at against it.
     */
    public static long maxCreatedAt;

    private String id;

    private long created_at;

    /**
     * readMessage selects rows where this is 0 and sets them to 3.
     */
    private int read_status;

    /**
     * 0 means not yet derived; getGroupId fills it from sender and receiver on first use.
     */
    private int groupId;

    /**
     * Action checks throughout use TextUtils.equals, which also accepts null, so a null action
     * from the Chat constructor simply matches nothing.
     */
    private String action = "";
    private Long localId;
    private String message_id;

    /**
     * Server id of the earlier message that a recall or giveback refers to; recall and giveback
     * look it up with findById.
     */
    private String action_chat_id;

    private String description;

    private String content;
    private String content_type;
    private int sender_id;

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

    /**
     * Copied from the Family in the Chat constructor; it is left unset for non-family chats.
     */
    private int voice_room_status;
    private User sender;
    private User receiver;

    private int type;

    private boolean is_vibration;

    private ChatTag chat_tag;

    private boolean re_send;

    private boolean is_visitor_family;

    private boolean is_near_user;

    public int batchUnReadCount = 0;
    /**
     * Holds a ChatStatus value. For call dialogs, updateCallState reuses it to store the call
     * outcome, and received audio starts as UNREAD.
     */
    private int status;

    private int inputState;

    private boolean prompts;

    private boolean is_sound;

    /**
     * One-slot cache of the last object parsed from content. setContent clears it, so a new
     * content string is never answered with an old parse.
     */
    private Object obj_content;

    /**
     * Sub-kind qualifier. initContentType uses it to split text/gift and tip/content, and
     * chatListContent uses it to pick gift preview text.
     */
    private String fr;

    /**
     * Depends on the numeric order of ChatStatus. READ (3) and every larger value, including PAID,
     * the call states and OPERATED, count as read; SEND_SUCCESS (1) and UNREAD (2) do not.
     */
    public boolean stateIsRead(){
        return status>ChatStatus.UNREAD;
    }

    private String from;

    /**
     * The JVM initialises this nested class only on the first dbOperator() call, so the singleton
     * is created lazily and exactly once, without explicit locking.
     */
    private static class DBInstanceHoler {
        private static DbOperator<ChatMsgDM> dbOperator = new ChatMsgDM();
    }

    public static DbOperator<ChatMsgDM> dbOperator() {
        return DBInstanceHoler.dbOperator;
    }

    public ChatMsgDM() {
    }

    /**
     * When the chat belongs to a family, a User is built from the family's name, avatar, level and
     * id and stored as the receiver. initContentType runs last because it reads content_type and,
     * for audio, sender_id through isSelfSend. fr is not set here, so text/gift becomes
     * TYPE_TEXT_GIFT and tip/content becomes TYPE_CONTENT_TIP.
     */
    public ChatMsgDM(Chat chat) {
        this.id = chat.getId();
        this.created_at = chat.getCreated_at();
        this.content_type = chat.getContent_type();
        this.content = chat.getContent();
        this.action = chat.getAction();
        this.action_chat_id = chat.getAction_chat_id();
        Family family = chat.getFamily();
        if (family != null) {
            User user = new User();
            user.setNickname(family.getName());
            user.setAvatar_url(family.getAvatar_url());
            user.setLive_level_info(family.getLevel_info());
            user.setId(family.getId());
            voice_room_status = family.getVoice_room_status();
            receiver = user;
        } else {
            receiver = chat.getReceiver();
        }

        sender = chat.getSender();
        if (sender != null) {
            sender_id = sender.getId();
        }
        is_visitor_family = chat.isIs_visitor_family();
        is_near_user = chat.isIs_near_user();
        initContentType();
    }

    /**
     * Sets only the stored columns. content_type, sender and receiver stay unset, so
     * getContent_type rebuilds the string from type, and getSender and getReceiver load users on
     * demand.
     */
    public ChatMsgDM(Long localId, String id, String action, String content, int status, int type, long created_at, int groupId, int sender_id, int read_status, String description) {
        this.localId = localId;
        this.id = id;
        this.action = action;
        this.content = content;
        this.status = status;
        this.type = type;
        this.created_at = created_at;
        this.groupId = groupId;
        this.sender_id = sender_id;
        this.read_status = read_status;
        this.description = description;
    }

    /**
     * Reverse of initContentType, filled once and then cached in the field. Only the listed types
     * map back; all others, such as dialog or private-image types, become "text/tip". Example:
     * type 13 (TYPE_IMAGE_MAP) with an empty content_type yields "image/map".
     */
    public String getContent_type() {
        if (TextUtils.isEmpty(content_type)) {
            if (type == ChatType.TYPE_TEXT) {
                content_type = "text/normal";
            } else if (type == ChatType.TYPE_TEXT_TIP) {
                content_type = "tip/normal";
            } else if (type == ChatType.TYPE_IMAGE) {
                content_type = "image/normal";
            } else if (type == ChatType.TYPE_AUDIO) {
                content_type = "audio/normal";
            } else if (type == ChatType.TYPE_GIFT_FULL) {
                content_type = "gift/full";
            } else if (type == ChatType.TYPE_GIFT_NORMAL) {
                content_type = "gift/normal";
            } else if (type == ChatType.TYPE_NOTIFY_NORMAL) {
                content_type = "notify/normal";
            } else if (type == ChatType.TYPE_IMAGE_MAP) {
                content_type = "image/map";
            } else if (type == ChatType.TYPE_TEXT_GIFT) {
                content_type = "text/gift";
            } else if (type == ChatType.TYPE_GAME_FINGER) {
                content_type = "game/finger";
            } else if (type == ChatType.TYPE_GAME_DICE) {
                content_type = "game/dice";
            } else if (type == ChatType.TYPE_RED_PACKET_NORMAL) {
                content_type = "red_packet/normal";
            } else if (type == ChatType.TYPE_FEED_COMMENT) {
                content_type = "feed/comment";
            } else {
                content_type = "text/tip";
            }
        }
        return content_type;
    }


    private <T> T getContentObject(Class<T> clazz) {
        return getContentObject(content, true, clazz);
    }

    /**
     * Returns null for empty content. The cache matches on simple class name, so asking for a
     * different class reparses the content and replaces the cached object. Example: getImage
     * caches an Image, then getTextContent parses a Content and that becomes the cached object. A
     * parse exception is printed and gives null, and the previous cache is kept.
     */
    private <T> T getContentObject(String content, boolean isMemoryCache, Class<T> clazz) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (isMemoryCache && obj_content != null && obj_content.getClass().getSimpleName().equals(clazz.getSimpleName())) {
            return (T) obj_content;
        }
        T t = null;
        try {
            t = JSON.parseObject(content, clazz);
            obj_content = t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * On a cache hit, the returned Gift is the cached instance, so the sender and receiver set
     * here stay on it. Both are resolved through the lazy getters.
     */
    public Gift getGift() {
        Gift gift = getContentObject(Gift.class);
        if (gift != null) {
            gift.setSender(getSender());
            gift.setReceiver(getReceiver());
        }
        return gift;
    }

    public Audio getAudio() {
        return getContentObject(Audio.class);
    }

    public ContentTips getContentTips() {
        return getContentObject(ContentTips.class);
    }

    public Video getVideo() {
        return getContentObject(Video.class);
    }

    public Image getImage() {
        return getContentObject(Image.class);
    }

    public Recall getRecall() {
        return getContentObject(Recall.class);
    }

    public UserDynamic getDynamic() {
        return getContentObject(UserDynamic.class);
    }

    public ChatSimpleDialog getSimpleDialog() {
        return getContentObject(ChatSimpleDialog.class);
    }

    public DynamicComment getDynamicComment() {
        return getContentObject(DynamicComment.class);
    }

    /**
     * Parses on every call, bypassing obj_content and its try/catch, so a parse exception reaches
     * the caller.
     */
    public Game getGame() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return JSON.parseObject(content, Game.class);
    }

    public UserOnline getUserOnline() {
        return getContentObject(UserOnline.class);
    }

    /**
     * Falls back to the raw content string when parsing yields null, for example when the content
     * is not JSON and the parse throws.
     */
    public String getTextContent() {
        Content c = getContentObject(Content.class);
        if (c == null) {
            return content;
        }
        return c.getContent();
    }


    /**
     * Same as getGift, but only the sender is attached.
     */
    public Gift getAskGift() {
        Gift gift = getContentObject(Gift.class);
        if (gift != null) {
            gift.setSender(getSender());
        }
        return gift;
    }

    /**
     * Like getGame, this parses directly, without the cache and without catching exceptions.
     */
    public RedPacket getRedPacket() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return JSON.parseObject(content, RedPacket.class);
    }

    public ImageMap getImageMap() {
        return getContentObject(ImageMap.class);
    }

    public Tease getPerform() {
        return getContentObject(Tease.class);
    }

    /**
     * Loads the user from ChatListDM only when sender_id is positive; with 0 or a negative id the
     * sender stays null.
     */
    public User getSender() {
        if (sender == null && sender_id > 0) {

            sender = ChatListDM.getChatUser(sender_id);
        }
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    /**
     * Resolved once and then kept in the field. Messages sent by the current user look up the user
     * by groupId; all others look up the sender's id.
     */
    public User getReceiver() {
        if (receiver == null) {
            // 如果我是发送方则显示接收方信息
            if (sender_id == Integer.valueOf(RuntimeData.getInstance().getUserId())) {
                receiver = ChatListDM.getChatUser(groupId);
            } else {
                // 其他情况显示发送方信息
                receiver = ChatListDM.getChatUser(sender_id);
            }
        }
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }


    /**
     * The type predicates below compare the numeric type set by initContentType or loaded from the
     * row. The action predicates compare the raw action string instead.
     */
    public boolean isGift() {
        return type == ChatType.TYPE_GIFT_NORMAL || type == ChatType.TYPE_GIFT_FULL;
    }

    public boolean isGiftNormal() {
        return type == ChatType.TYPE_GIFT_NORMAL;
    }

    public boolean isImage() {
        return type == ChatType.TYPE_IMAGE;
    }

    public boolean isPrivateImage() {
        return type == ChatType.TYPE_PRIVATE_IMAGE;
    }

    public boolean isPrivateVideo() {
        return type == ChatType.TYPE_PRIVATE_VIDEO;
    }

    public boolean isImageMap() {
        return type == ChatType.TYPE_IMAGE_MAP;
    }

    public boolean isText() {
        return type == ChatType.TYPE_TEXT;
    }

    public boolean isAudio() {
        return type == ChatType.TYPE_AUDIO;
    }

    public boolean isNotify() {
        return type == ChatType.TYPE_NOTIFY_NORMAL;
    }

    public boolean isTip() {
        return type == ChatType.TYPE_TEXT_TIP;
    }

    public boolean isTextGift() {
        return type == ChatType.TYPE_TEXT_GIFT;
    }

    public boolean isTextGiftcupid() {
        return type == ChatType.TYPE_TEXT_GIFT_CUPID;
    }

    public boolean isInfoCard(){
        return type == ChatType.TYPE_INFO_CARD;
    }

    public boolean isGameFinger() {
        return type == ChatType.TYPE_GAME_FINGER;
    }

    public boolean isGameDice() {
        return type == ChatType.TYPE_GAME_DICE;
    }

    public boolean isDynamic() {
        return type == ChatType.TYPE_DYNAMIC_NORMAL;
    }

    public boolean isRead() {
        return TextUtils.equals(action, "read");
    }

    public boolean isOpenVip() {
        return TextUtils.equals(action, "open_vip");
    }

    public boolean isFamilyTransfer() {
        return TextUtils.equals(action, "family_transfer");
    }

    public boolean isCupidAction() {
        return TextUtils.equals(action, "cupid_red_packet");
    }

    public boolean isRedPacket() {
        return type == ChatType.TYPE_RED_PACKET_NORMAL;
    }


    public boolean isContentTips() {
        return type == ChatType.TYPE_CONTENT_TIP;
    }

    /**
     * True for all four tip kinds: card-pair, reward-money, content tip and plain text tip.
     */
    public boolean isTips(){
        return type == ChatType.TYPE_TIP_CARD_PAIR || type == ChatType.TYPE_TIP_REWARD_MONEY ||isContentTips()||isTip();
    }

    public boolean isCardPair(){
        return type == ChatType.TYPE_TIP_CARD_PAIR;
    }

    public boolean isRewardMoney(){
        return type == ChatType.TYPE_TIP_REWARD_MONEY;
    }



    public boolean isUnsupportMsg(){
        return type == ChatType.TYPE_UNSUPPORT;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public boolean isIs_near_user() {
        return is_near_user;
    }

    public void setIs_near_user(boolean is_near_user) {
        this.is_near_user = is_near_user;
    }

    /**
     * Returns null when DaoManager has no open session.
     */
    @Override
    public AbstractDao dao() {
        DaoSession daoSession = DaoManager.instance().getDaoSession();
        if (daoSession == null) {
            return null;
        }
        return daoSession.getChatMsgDMDao();
    }

    /**
     * Only self-sent messages are checked. Such a message is added to ModelCache and written with
     * update() rather than treated as new, and process drops it whenever update() returns true.
     */
    public boolean duplicate() {
        if (!isSelfSend()) {
            return false;
        }
        ModelCache.instance().addCache(this);
        return update();
    }

    /**
     * Order matters. duplicate, recall and readMessage each consume the message and return false,
     * so it is not stored. giveback only marks its target, and processing continues. Example:
     * action "recall" rewrites the target and process returns false.
     */
    public boolean process() {
        if (duplicate()) {
            MLog.i("songjun", "duplicate=>" + id);
            return false;
        }
        if (recall()) {
            MLog.i("ansen","撤回消息");
            return false;
        }
        if (readMessage())
            return false;
        giveback();
        initContentType();
        if (sender != null) {
            sender_id = sender.getId();
        }
        // Called only so that groupId is derived and set before storage.
        getGroupId();
        // 修改最新消息创建时间
        if (created_at > maxCreatedAt) {
            maxCreatedAt = created_at;
        }
        return true;
    }

    /**
     * Maps the action to a call outcome. Any other action, including empty, counts as accepted.
     * Example: "timeout" sets status 9 (CALL_TIMEOUT).
     */
    private void updateCallState() {
        if (TextUtils.equals(action, "cancel")) {
            status = ChatStatus.CALL_CANCEL;
        } else if (TextUtils.equals(action, "reject")) {
            status = ChatStatus.CALL_REJECT;
        } else if (TextUtils.equals(action, "call")) {
            status = ChatStatus.CALL;
        } else if (TextUtils.equals(action, "timeout")) {
            status = ChatStatus.CALL_TIMEOUT;
        } else {
            status = ChatStatus.CALL_ACCEPT;
        }
    }

    /**
     * Unknown or null content_type values become TYPE_UNSUPPORT, and content is replaced with a
     * Content holding the same placeholder text that chatListContent returns as its fallback.
     */
    public void initContentType() {
        if (TextUtils.equals(content_type, "text/normal")) {
            type = ChatType.TYPE_TEXT;
        } else if (TextUtils.equals(content_type, "tip/normal")) {
            type = ChatType.TYPE_TEXT_TIP;
        } else if (TextUtils.equals(content_type, "image/normal")) {
            type = ChatType.TYPE_IMAGE;
        } else if (TextUtils.equals(content_type, "audio/normal")) {
            type = ChatType.TYPE_AUDIO;
            // Only audio received from others is set to UNREAD; self-sent audio keeps its existing
            // status.
            if(!isSelfSend()){
                status = ChatStatus.UNREAD;
            }
        } else if (TextUtils.equals(content_type, "gift/full")) {
            type = ChatType.TYPE_GIFT_FULL;
        } else if (TextUtils.equals(content_type, "gift/normal")) {
            type = ChatType.TYPE_GIFT_NORMAL;
        } else if (TextUtils.equals(content_type, "dialog/video")) {
            type = ChatType.TYPE_DIALOG_VIDEO;
            updateCallState();
        } else if (TextUtils.equals(content_type, "dialog/audio")) {
            type = ChatType.TYPE_DIALOG_AUDIO;
            updateCallState();
        } else if (TextUtils.equals(content_type, "notify/normal")) {
            type = ChatType.TYPE_NOTIFY_NORMAL;
        } else if (TextUtils.equals(content_type, "image/map")) {
            type = ChatType.TYPE_IMAGE_MAP;
        } else if (TextUtils.equals(content_type, "text/gift")) {
            // An fr of "cupid" distinguishes the cupid gift from the plain text gift.
            if (TextUtils.equals("cupid", fr)) {
                type = ChatType.TYPE_TEXT_GIFT_CUPID;
            } else {
                type = ChatType.TYPE_TEXT_GIFT;
            }
        } else if (TextUtils.equals(content_type, "game/finger")) {
            type = ChatType.TYPE_GAME_FINGER;
        } else if (TextUtils.equals(content_type, "game/dice")) {
            type = ChatType.TYPE_GAME_DICE;
        } else if (TextUtils.equals(content_type, "dynamic/normal")) {
            type = ChatType.TYPE_DYNAMIC_NORMAL;
        } else if (TextUtils.equals(content_type, "red_packet/normal")) {
            type = ChatType.TYPE_RED_PACKET_NORMAL;
        } else if (TextUtils.equals(content_type, "tip/content")) {
            // fr picks the tip sub-kind. Any other fr, including null, gives the generic content
            // tip.
            if (TextUtils.equals("card_pair", fr)) {
                type = ChatType.TYPE_TIP_CARD_PAIR;
            }else if (TextUtils.equals("reward_money", fr)) {
                type = ChatType.TYPE_TIP_REWARD_MONEY;
            } else {
                type = ChatType.TYPE_CONTENT_TIP;
            }
        } else  if (TextUtils.equals(content_type, "feed/comment")) {
            type = ChatType.TYPE_FEED_COMMENT;
        } else {
            // 未定义的消息
            type = ChatType.TYPE_UNSUPPORT;
            content = JSONObject.toJSONString(new Content("暂不支持此类消息，请升级客户端"));
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupId() {
        if (groupId == 0) {
            if (sender != null && sender.getId() == BaseRuntimeData.getInstance().getUser().getId()) {
                groupId = -receiver.getId();
            } else {
                groupId = -sender.getId();
            }
        }
        return groupId;
    }

    /**
     * Example: a group id of -42 gives the key "-42".
     */
    public String chatListKey() {
        return String.valueOf(getGroupId());
    }

    /**
     * Family chats and self-sent messages show the receiver, which for a family is the User built
     * from the family data. Every other message shows the sender.
     */
    public User chatListUser() {
        if (isFamily()) {
            return receiver;
        }
        if (isSelfSend()) {
            return receiver;
        }
        return sender;
    }

    /**
     * Builds the one-line chat-list preview by testing types in order. Unmatched types, and tip
     * kinds whose ContentTips is null, fall through to the upgrade placeholder. The image branch
     * reads the parsed Image, so it expects image content that parses.
     */
    public String chatListContent() {
        if (isText()) {
            return getTextContent();
        } else if (isTip()) {
            return getTextContent();
        } else if (isAudio()) {
            return "[语音]";
        } else if (isImage()) {
            Image image = getImage();
            if (!TextUtils.isEmpty(image.getContent())) {
                return "[" + image.getContent() + "]";
            } else {
                return "[图片]";
            }
        } else if (isDialogVideo() || isDialogAudio()) {

            int status = this.status;

            // Status was set by updateCallState. Example: CALL (8) shows a missed-call label, and
            // CALL_ACCEPT falls through to the dialog_fr check.
            if (status == ChatStatus.CALL) {
                return isDialogVideo() ? "[未接视频通话]" : "[未接语音通话]";
            } else if (status == ChatStatus.CALL_REJECT) {
                return isSelfSend() ? "[对方已拒绝]" : "[已拒绝]";
            } else if (status == ChatStatus.CALL_CANCEL) {
                return "[对方已取消]";
            } else if (status == ChatStatus.CALL_TIMEOUT) {
                return "[对方未接听]";
            } else {
                ChatSimpleDialog dialog = getSimpleDialog();
                if (TextUtils.equals("throw_ball", dialog.getDialog_fr())) {
                    return "[抛绣球]";
                } else if (TextUtils.equals("rob_ball", dialog.getDialog_fr())) {
                    return "[抢绣球]";
                } else {
                    return isDialogVideo() ? "[视频通话]" : "[语音通话]";
                }
            }
        } else if (isGift()) {
            if (isFamily()) {
                // In family chats, the gift's receiver_id is compared with the current user to
                // choose between the received label and the sender's nickname line.
                if (getGift().getReceiver_id() == BaseRuntimeData.getInstance().getUser().getId()) {
                    return "[收到对方礼物]";
                } else {
                    return sender.getNickname() + " 送出了[" + getTextContent() + "]";
                }
            } else {
                if (TextUtils.equals("give_noble", fr)) {
                    return isSelfSend() ? "[赠送贵族]" : "[收到贵族] ";
                } else if (TextUtils.equals("give_mount", fr)) {
                    return isSelfSend() ? "[赠送座驾]" : "[收到座驾] ";
                } else {
                    // Because + binds tighter than ?:, the gift text is appended only in the
                    // received branch; a self-sent gift shows just the label.
                    return isSelfSend() ? "[赠送礼物]" : "[收到礼物] " + getTextContent();
                }
            }
        } else if (isNotify()) {
            return "";
        } else if (isImageMap()) {
            return "[位置]";
        } else if (isTextGift()) {
            if (isSelfSend()) {
                return "[送出搭讪礼物]";
            } else {
                return "[对方发来搭讪礼物]";
            }
        } else if (isTextGiftcupid()) {
            return "[丘比特牵线礼物]";
        } else if (isGameFinger()) {
            return "[猜拳]";
        } else if (isGameDice()) {
            return "[骰子]";
        } else if (isDynamic()) {
            return "[动态]";
        } else if (isRedPacket()) {
            RedPacket redPacket = getRedPacket();
            if (redPacket != null) {
                return "[" + redPacket.getName() + "]" + redPacket.getTitle();
            } else {
                return "[聊欢红包]恭喜发财，大吉大利";
            }
        } else if (isCardPair() || isRewardMoney() || isContentTips()) {
            ContentTips contentTips = getContentTips();
            if (contentTips != null) {
                return contentTips.getSub_content();
            }
        } else if (isFeedComment()){
            return "[动态评论]";
        }

        return "暂不支持此类消息，请升级客户端";
    }


    /**
     * Consumes every "recall" action and returns true even when the target is not stored locally.
     * The target keeps its id but becomes a text tip whose content is a Recall JSON. If the target
     * was the newest message, afterCreate runs on this recall message itself. That raises
     * maxCreatedAt if needed and passes the recall to ChatListDM.
     */
    private boolean recall() {
        if (!TextUtils.equals(action, "recall")) {
            return false;
        }
        ChatMsgDM forDeleted = findById(action_chat_id);
        if (forDeleted != null) {
            // `forDeleted.getType()` is read before `type` is set to `TYPE_TEXT_TIP` below, so the
            // recorded original type is the message's own type.
            forDeleted.setContent(JSONObject.toJSONString(new Recall(getTextContent(), forDeleted.getContent(), forDeleted.getType())));
            forDeleted.type = ChatType.TYPE_TEXT_TIP;
            forDeleted.setAction("recall");
            forDeleted.update();
            if (forDeleted.created_at == maxCreatedAt) {
                afterCreate();
            }
        }
        return true;
    }

    /**
     * Marks the referenced message OPERATED, the status for which afterUpdate skips the chat-list
     * refresh.
     */
    private void giveback() {
        if (!isGiveback()) {
            return;
        }
        ChatMsgDM forDeleted = findById(action_chat_id);
        if (forDeleted != null) {
            forDeleted.setStatus(ChatStatus.OPERATED);
            forDeleted.update();
        }
    }


    /**
     * Returns the first row with this server id, or null when there is none.
     */
    private ChatMsgDM findById(final String chatId) {
        ChatMsgDM chatMsgDM = findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.Id.eq(chatId));
            }
        });

        return chatMsgDM;
    }

    /**
     * Returns null, not an empty list, for ids 1 and 2, the same ids that isSystemChat and
     * isNormalUser single out. Otherwise it returns messages still SEND_DELIVERING in conversation
     * -userId that were created within the last 10 minutes. Example: now T gives a cutoff of T -
     * 600000, since created_at is compared with a millisecond clock.
     */
    public static List<ChatMsgDM> getSendingChatMessage(int userId) {
        if (userId == 2 || userId == 1) {
            return null;
        }
        final long curentMs = System.currentTimeMillis() - 10 * 60 * 1000;
        List<ChatMsgDM> list = dbOperator().findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(-userId), ChatMsgDMDao.Properties.Status.eq(ChatStatus.SEND_DELIVERING), ChatMsgDMDao.Properties.Created_at.gt(curentMs));
            }
        });
        return list;
    }

    /**
     * Always returns true for a "read" action, so process drops it. Example: 250 unread rows are
     * handled in batches of 100, 100 and 50, and the fourth query finds none. The loop ends only
     * when updated rows stop matching read_status 0. Any exception ends it silently.
     */
    private boolean readMessage() {
        if (!TextUtils.equals(action, "read")) {
            return false;
        }
        // 分批查出本会话的未读消息, 然后批量标记为已读
        try {
            while (true) {
                List<ChatMsgDM> chatMsgDMS = dbOperator().findAll(new QueryCondition() {
                    @Override
                    public void setWhereOrOrder(QueryBuilder qb) {
                        qb.where(ChatMsgDMDao.Properties.GroupId.eq(getGroupId()), ChatMsgDMDao.Properties.Read_status.eq(0));
                        qb.limit(100);
                    }
                });
                if (chatMsgDMS == null || chatMsgDMS.size() == 0) {
                    break;
                }
                for (ChatMsgDM chatMsgDM : chatMsgDMS) {
                    chatMsgDM.setRead_status(3);
                }
                update(chatMsgDMS);
                chatMsgDMS.clear();
            }
        } catch (Exception e) {
        }

        return true;
    }

    public boolean isRoomNotify() {
        return TextUtils.equals(action, "room_notify");
    }

    public boolean isTelevision() {
        return TextUtils.equals(action, "television");
    }

    public boolean isRecall() {
        return TextUtils.equals(action, "recall");
    }

    public boolean isSee() {
        return TextUtils.equals(action, "see");
    }

    public boolean isRing() {
        return TextUtils.equals(action, "ring");
    }

    public boolean isGiveback() {
        return TextUtils.equals(action, "giveback");
    }

    public boolean isRe_send() {
        return re_send;
    }

    public void setRe_send(boolean re_send) {
        this.re_send = re_send;
    }

    /**
     * Returns false when no user id is set or the id is not numeric.
     */
    public boolean isSelfSend() {
        String userId = RuntimeData.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        try {
            return sender_id == Integer.valueOf(userId);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean afterCreate(List<ChatMsgDM> models) {
        return ChatListDM.updateByMsgs(models);
    }

    /**
     * Calls the lazy getters so that receiver, sender and content_type are filled before the row
     * is written. sender_id is backfilled only while it is 0.
     */
    @Override
    public boolean beforeCreate() {
        getReceiver();
        getSender();
        getContent_type();
        if (this.sender != null && sender_id == 0) {
            sender_id = this.sender.getId();
        }
        return super.beforeCreate();
    }

    @Override
    public boolean afterCreate() {
        MLog.i("songjun", "本地消息最大maxCreatedAt:"+ maxCreatedAt);

        // 修改最新消息创建时间
        if (created_at > maxCreatedAt) {
            maxCreatedAt = created_at;
        }
        return ChatListDM.updateByMsg(this, false);
    }

    @Override
    public boolean afterUpdate() {
        if (status==ChatStatus.OPERATED){
            return true;
        }
        return ChatListDM.updateByMsg(this, false);
    }

    @Override
    public boolean beforeUpdate() {
        // 修改最新消息创建时间
        if (created_at > maxCreatedAt) {
            maxCreatedAt = created_at;
        }
        return super.beforeUpdate();
    }

    /**
     * Synchronized so that two calls cannot interleave the clear and the refill. It resets the
     * ChatMsgDM cache keyed on "id" with size 500, and seeds maxCreatedAt from the newest row,
     * leaving it unchanged when the table is empty. It then registers the ids of the 500 newest
     * rows as keys only. The cursor is closed in finally even if reading fails.
     */
    public static synchronized void loadCache() {
        ModelCache.instance().removeAll(ChatMsgDM.class);
        ModelCache.instance().cacheOnField(ChatMsgDM.class, "id", 500, true);

        ChatMsgDM msg = dbOperator().findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.orderDesc(ChatMsgDMDao.Properties.Created_at);
            }
        });
        if (msg != null) {
            // 寻找最大的消息创建时间
            maxCreatedAt = msg.created_at;
        }
        ArrayList<String> ids = new ArrayList<>();

        String sql = "select id from " + dbOperator().dao().getTablename() + " order by created_at desc limit 500";

        Cursor cursor = dbOperator().dataBase().rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        ModelCache.instance().addCacheOnlyKey(ChatMsgDM.class, ids);
    }

    /**
     * Returns a page of 20 messages, newest first at the given offset, then reverses them to
     * oldest-first order. Example: offset 20 returns the 21st to 40th newest, oldest first. A zero
     * or negative offset starts from the newest.
     */
    public static List<ChatMsgDM> getGroupMessages(final int groupId, final int offset) {
        List<ChatMsgDM> chats = dbOperator().findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(groupId));
                qb.orderDesc(ChatMsgDMDao.Properties.Created_at);
                qb.limit(20);
                if (offset > 0) {
                    qb.offset(offset);
                }
            }
        });
        if (chats.size() > 0) {
            Collections.reverse(chats);
        }
        return chats;
    }

    /**
     * 删除创建时间早于指定时间的记录
     */
    public static void deleteCreatedBefore(final long createdAt) {
        // Uses a strict less-than, so a row whose created_at equals the cutoff is kept.
        dbOperator().deleteBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.Created_at.lt(createdAt));
            }
        });
    }

    /**
     * 根据会话id删除消息
     */
    public static void deleteByGroupId(final String groupId) {
        dbOperator().deleteBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(groupId));
            }
        });
    }

    public static List<ChatMsgDM> getUserMessages(final int userId, final int offset) {
        // Converts a user id into the negated conversation key used by one-to-one chats.
        return getGroupMessages(-userId, offset);
    }

    public static List<ChatMsgDM> getAllImageMessagesByUserId(final int userId) {
        return getAllImageMessages(-userId);
    }

    /**
     * Selects plain images, private images with status PAID, and private images sent by the
     * current user, all within one conversation.
     */
    private static List<ChatMsgDM> getAllImageMessages(final int id) {
        List<ChatMsgDM> list = dbOperator().findAll(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(id),
                        //查找图片消息、已付费的私密图片和自己发送的私密图片
                        qb.or(ChatMsgDMDao.Properties.Type.eq(ChatType.TYPE_IMAGE),
                                qb.and(ChatMsgDMDao.Properties.Type.eq(ChatType.TYPE_PRIVATE_IMAGE), ChatMsgDMDao.Properties.Status.eq(ChatStatus.PAID)),
                                qb.and(ChatMsgDMDao.Properties.Type.eq(ChatType.TYPE_PRIVATE_IMAGE), ChatMsgDMDao.Properties.Sender_id.eq(Integer.valueOf(RuntimeData.getInstance().getUserId())))
                        ));
            }
        });
        return list;
    }

    public static void deleteExcept(final int userId) {
        dbOperator().deleteBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                // Deletes every conversation except the ones keyed userId and -userId. Example: 1
                // keeps groups 1 and -1.
                qb.where(ChatMsgDMDao.Properties.GroupId.notEq(userId),ChatMsgDMDao.Properties.GroupId.notEq(-userId));
            }
        });
    }

    /**
     * Treats ids 1 and 2 as not normal; requires getSender() to return a user.
     */
    public boolean isNormalUser() {
        int id = getSender().getId();
        return id != 1 && id != 2;
    }

    /**
     * Returns true only when none of the checks apply. Messages from the user of the currently
     * open chat, self-sent messages, recall, see, read, resent and tip messages are all excluded.
     */
    public boolean isNormalMessage() {
        if (getSender_id() == ChatListDM.getCurrentChatUserId()) {
            return false;
        }
        if (isSelfSend()) {
            return false;
        }
        if (isRecall()) {
            return false;
        }
        if (isSee()) {
            return false;
        }
        if (isRead()) {
            return false;
        }
        if (isRe_send()) {
            return false;
        }
        if (isTip()) {
            return false;
        }
        return true;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public boolean isPrompts() {
        return prompts;
    }

    public void setPrompts(boolean prompts) {
        this.prompts = prompts;
    }

    public boolean isIs_sound() {
        return is_sound;
    }

    public void setIs_sound(boolean is_sound) {
        this.is_sound = is_sound;
    }

    public boolean isDialogAudio() {
        return type == ChatType.TYPE_DIALOG_AUDIO;
    }

    public boolean isDialogVideo() {
        return type == ChatType.TYPE_DIALOG_VIDEO;
    }

    public boolean isCall() {
        // Requires both a call-dialog type and the raw action "call"; the status set by
        // updateCallState is not consulted.
        return (isDialogAudio() || isDialogVideo()) && TextUtils.equals(action, "call");
    }

    /**
     * Static lookup by server id that returns null both when nothing matches and when the query
     * throws.
     */
    public static ChatMsgDM findFirstById(final String messageId) {
        try {
            return dbOperator().findFirstBy(new QueryCondition() {
                @Override
                public void setWhereOrOrder(QueryBuilder qb) {
                    qb.where(ChatMsgDMDao.Properties.Id.eq(messageId));
                }
            });
        } catch (Exception e) {
            return null;
        }
    }




    public Long getLocalId() {
        return localId;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        obj_content = null;
    }

    public ChatTag getChat_tag() {
        return chat_tag;
    }

    public void setChat_tag(ChatTag chat_tag) {
        this.chat_tag = chat_tag;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public int getChatUserId() {
        // Example: a group id of -42 gives the user id 42.
        return Math.abs(getGroupId());
    }


    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Values are stored in the Status column and used in queries, and stateIsRead relies on their
     * order, so renumbering changes the meaning of stored rows.
     */
    public static class ChatStatus {
        public static final int SEND_FAIL = -1;
        public static final int SEND_DELIVERING = 0;
        public static final int SEND_SUCCESS = 1;
        public static final int UNREAD = 2;
        public static final int READ = 3;
        public static final int PAID = 4;
        public static final int CALL_ACCEPT = 5;
        public static final int CALL_CANCEL = 6;
        public static final int CALL_REJECT = 7;
        public static final int CALL = 8;
        public static final int CALL_TIMEOUT = 9;
        public static final int OPERATED = 10;//已失效状态
    }

    /**
     * Values are stored in the Type column and used in queries. They are not declared in numeric
     * order: 22 appears before 19.
     */
    public static class ChatType {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_TEXT_TIP = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_PRIVATE_IMAGE = 3;
        public static final int TYPE_AUDIO = 4;
        public static final int TYPE_VIDEO = 5;
        public static final int TYPE_PRIVATE_VIDEO = 6;//私密视频
        public static final int TYPE_GIFT_FULL = 7;
        public static final int TYPE_GIFT_NORMAL = 8;
        public static final int TYPE_NOTIFY_NORMAL = 9;
        public static final int TYPE_DIALOG_VIDEO = 10;
        public static final int TYPE_DIALOG_AUDIO = 11;
        public static final int TYPE_RECALL = 12;//撤回消息
        public static final int TYPE_IMAGE_MAP = 13;//类似位置消息的
        public static final int TYPE_TEXT_GIFT = 14;//搭讪礼物消息
        public static final int TYPE_GAME_FINGER = 15;//猜拳
        public static final int TYPE_GAME_DICE = 16;//掷骰子
        public static final int TYPE_DYNAMIC_NORMAL = 17;//用户动态
        public static final int TYPE_RED_PACKET_NORMAL = 18;//红包
        public static final int TYPE_TEXT_GIFT_CUPID = 22;//丘比特牵线礼物
        public static final int TYPE_CONTENT_TIP = 19;//提示消息
        public static final int TYPE_TIP_CARD_PAIR = 20;//卡片配对提示
        public static final int TYPE_TIP_REWARD_MONEY = 21;
        public static final int TYPE_INFO_CARD = 23;
        public static final int TYPE_FEED_COMMENT= 24;//动态评论
        public static final int TYPE_UNSUPPORT = -1;


    }
    public boolean isFamily() {
        // Family messages are recognised by a server id starting with "f".
        return !TextUtils.isEmpty(id) && id.startsWith("f");
    }

    public boolean isSystemChat() {
        // Reads the raw field, not getGroupId, so it returns false until groupId has been derived
        // or loaded.
        return Math.abs(groupId) == 2||Math.abs(groupId) == 1;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public int getInputState() {
        return inputState;
    }

    public void setInputState(int inputState) {
        this.inputState = inputState;
    }

    public boolean canRecall() {
        // Recall is allowed for 120 seconds after created_at, measured in milliseconds. Example: a
        // message 119000 ms old can still be recalled.
        return System.currentTimeMillis() - created_at < 120 * 1000;
    }

    public boolean isTextMention() {
        return TextUtils.equals(action, "mention");
    }

    /**
     * Parses the content as ContentMention and compares each mention id with the decimal string of
     * id. Example: 42 matches "42".
     */
    public boolean isAtOwn(int id) {
        ContentMention contentMention = getContentObject(ContentMention.class);
        if (contentMention == null || contentMention.getMention_ids() == null || contentMention.getMention_ids().length <= 0) {
            return false;
        }
        for (String mention_id : contentMention.getMention_ids()) {
            if (TextUtils.equals(mention_id, "" + id)) {
                return true;
            }
        }
        return false;
    }

    public boolean isIs_vibration() {
        return is_vibration;
    }

    public void setIs_vibration(boolean is_vibration) {
        this.is_vibration = is_vibration;
    }

    public boolean isIs_visitor_family() {
        return is_visitor_family;
    }

    public void setIs_visitor_family(boolean is_visitor_family) {
        this.is_visitor_family = is_visitor_family;
    }
    public void setLocalId(Long localId){
        this.localId = localId;
    }

    public static void cropAssistant() {
        long time = System.currentTimeMillis();
        // The 30L literal makes the product long. 30 * 3600 * 1000 * 24 is 2,592,000,000, which is
        // larger than the int maximum of 2,147,483,647.
        time = time - 30L * 3600 * 1000 * 24;
        final long beforeTime = time;
        dbOperator().deleteBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                // Only group -1 is trimmed, removing rows older than 30 days.
                qb.where(ChatMsgDMDao.Properties.GroupId.eq(-1), ChatMsgDMDao.Properties.Created_at.lt(beforeTime));
            }
        });
    }

    public boolean isFeedComment(){
        return type==ChatType.TYPE_FEED_COMMENT;
    }

    @Override
    public String toString() {
        // Any exception while building the string is logged and gives an empty string; sender,
        // receiver and obj_content are printed with their own toString.
        try{
        return "ChatMsgDM{" +
                "localId=" + localId +
                ", id='" + id + '\'' +
                ", action='" + action + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", created_at=" + created_at +
                ", groupId=" + groupId +
                ", sender_id=" + sender_id +
                ", read_status=" + read_status +
                ", sender=" + sender +
                ", message_id='" + message_id + '\'' +
                ", receiver=" + receiver +
                ", content_type='" + content_type + '\'' +
                ", re_send=" + re_send +
                ", batchUnReadCount=" + batchUnReadCount +
                ", prompts=" + prompts +
                ", is_sound=" + is_sound +
                ", obj_content=" + obj_content +
                '}';
        }catch (Exception e){
            MLog.e("chatException ",e.getMessage());
            return "";
        }
    }
}
