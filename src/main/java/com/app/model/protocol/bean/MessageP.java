/*
 * Wraps one incoming message whose model string says which payload field is filled in. Each is*
 * check compares model with one fixed value, and getMessages runs through those checks in turn and
 * returns the matching field as a plain Object. Callers have to cast that result based on the same
 * is* check. getDialog is a shortcut that returns the first entry of dialogs.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

/**
 * 消息协议
 */
public class MessageP {

    /**
     * This value picks the payload: getMessages returns only the field whose name matches it, and
     * ignores every other field even when it is set.
     */
    private String model;
    private String report_url;
    /**
     * A long, so values too large for an int fit here, and it reads 0 when unset.
     */
    private long now_at;
    private List<ChatMsgDM> chats;
    private List<RoomChat> room_chats;
    private RoomRank room_rank;
    private Gift gift;
    private InterAction interaction;
    private Room room;
    private List<Chat> group_chats;
    private List<Chat> family_chats;
    private MemberGroup group;
    /**
     * Kept as a list, though getDialog reads only its first element.
     */
    private List<AgoraDialog> dialogs;
    private Popup popup;
    private RedPacket red;
    private RechargeOrder order;
    private SystemNotify system_notify;
    private MemberGroup family;
    private Notify notify;
    private Televisions television;
    /**
     * A primitive int, so it reads 0 when unset, and callers cannot tell a missing code from a
     * code of zero.
     */
    private int error_code;
    private Operation operation;
    private VoiceRoom voice_room;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    public List<ChatMsgDM> getChats() {
        return chats;
    }

    public void setChats(List<ChatMsgDM> chats) {
        this.chats = chats;
    }

    public List<RoomChat> getRoom_chats() {
        return room_chats;
    }

    public void setRoom_chats(List<RoomChat> room_chats) {
        this.room_chats = room_chats;
    }

    public RoomRank getRoom_rank() {
        return room_rank;
    }

    public void setRoom_rank(RoomRank room_rank) {
        this.room_rank = room_rank;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public InterAction getInteraction() {
        return interaction;
    }

    public void setInteraction(InterAction interaction) {
        this.interaction = interaction;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }

    public MemberGroup getGroup() {
        return group;
    }

    public void setGroup(MemberGroup group) {
        this.group = group;
    }

    /**
     * These checks put the literal first, and TextUtils.equals handles a null model, so a missing
     * model makes every check false.
     */
    public boolean isChat() {
        return TextUtils.equals("chat", model);
    }

    public boolean isDialog() {
        return TextUtils.equals("dialog", model);
    }

    public boolean isInterAction() {
        return TextUtils.equals("interaction", model);
    }

    public boolean isGift() {
        return TextUtils.equals("gift", model);
    }

    public boolean isOrder() {
        return TextUtils.equals("order", model);
    }

    public boolean isRoomChats() {
        return TextUtils.equals("room_chats", model);
    }

    public boolean isRoomRank() {
        return TextUtils.equals("room_rank", model);
    }

    public boolean isRoom() {
        return TextUtils.equals("room", model);
    }

    public boolean isGroupChats() {
        return TextUtils.equals("group_chats", model);
    }

    public boolean isGroup() {
        return TextUtils.equals("group", model);
    }

    public boolean isPopup() {
        return TextUtils.equals("popup", model);
    }

    public boolean isRedPacket() {
        return TextUtils.equals("red", model);
    }

    public boolean isSystemNotify() {
        return TextUtils.equals("system_notify", model);
    }

    public boolean isNotify() {
        return TextUtils.equals("notify", model);
    }

    public boolean isTelevision() {
        return TextUtils.equals("television", model);
    }

    public boolean isOperation() {
        return TextUtils.equals("operation", model);
    }

    public boolean isFamilyChats() {
        return TextUtils.equals("family_chats", model);
    }

    public boolean isFamily() {
        return TextUtils.equals("family", model);
    }

    public boolean isVoiceRoom() {
        return TextUtils.equals("voice_room", model);
    }

    /**
     * Returns null when the list is null or empty. For example, with three dialogs it returns
     * index 0 and ignores the other two.
     */
    public AgoraDialog getDialog() {
        AgoraDialog dialog = null;
        if (dialogs != null && dialogs.size() > 0) {
            dialog = dialogs.get(0);
        }
        return dialog;
    }

    public List<AgoraDialog> getDialogs() {
        return dialogs;
    }

    public void setDialogs(List<AgoraDialog> dialogs) {
        this.dialogs = dialogs;
    }

    public Popup getPopup() {
        return popup;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public RedPacket getRed() {
        return red;
    }

    public void setRed(RedPacket red) {
        this.red = red;
    }

    public RechargeOrder getOrder() {
        return order;
    }

    public void setOrder(RechargeOrder order) {
        this.order = order;
    }

    public SystemNotify getSystem_notify() {
        return system_notify;
    }

    public void setSystem_notify(SystemNotify system_notify) {
        this.system_notify = system_notify;
    }

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }

    public MemberGroup getFamily() {
        return family;
    }

    public void setFamily(MemberGroup family) {
        this.family = family;
    }

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    /**
     * Tests each model in a fixed order and returns the first match. The model values are all
     * different, so the order does not change the result. For model "dialog" it returns the whole
     * dialogs list, while getDialog returns only the first element. A matched model whose field
     * was never set also gives null.
     */
    public Object getMessages() {
        if (isChat()) {
            return chats;
        } else if (isRoomChats()) {
            return room_chats;
        } else if (isRoomRank()) {
            return room_rank;
        } else if (isRoom()) {
            return room;
        } else if (isInterAction()) {
            return interaction;
        } else if (isGift()) {
            return gift;
        } else if (isDialog()) {
            return dialogs;
        } else if (isGroupChats()) {
            return group_chats;
        } else if (isFamilyChats()) {
            return family_chats;
        } else if (isGroup()) {
            return group;
        } else if (isPopup()) {
            return popup;
        } else if (isRedPacket()) {
            return red;
        } else if (isOrder()) {
            return order;
        } else if (isSystemNotify()) {
            return system_notify;
        } else if (isOperation()) {
            return operation;
        } else if (isFamily()) {
            return family;
        } else if (isNotify()) {
            return notify;
        } else if (isTelevision()) {
            return television;
        } else if (isVoiceRoom()) {
            return voice_room;
        } else {
            // Reached for a null model or any value not listed, including one that has a getter
            // here but no branch above.
            return null;
        }
    }

    public Televisions getTelevision() {
        return television;
    }

    public void setTelevision(Televisions television) {
        this.television = television;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public VoiceRoom getVoice_room() {
        return voice_room;
    }

    public void setVoice_room(VoiceRoom voice_room) {
        this.voice_room = voice_room;
    }
}
