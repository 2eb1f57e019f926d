/*
 * Carries one family or group notification: the action string names the event, and the other
 * fields hold its text, sender, links and family details. Each is* check compares action with one
 * fixed value through TextUtils.equals, so a null or unknown action makes all of them return
 * false. The action values are all different, so at most one check is true for an instance. The
 * getters and setters only store and return values, and no method depends on another being called
 * first.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

/**
 * 家族通知|小组件通知
 */
public class MemberGroup extends BaseProtocol {

    /**
     * id : 49
     * action : set_elder
     * content : 你已被家族指定为长老，赶快行动起来吧
     * action_chat_id :
     * manager_user_ids : []
     * family_id : 5
     * click_url :
     */
    private String id;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    private String action;
    private String content;
    private String action_chat_id;
    /**
     * Held as a single String rather than a list, even though the sample above shows an array, so
     * callers have to parse any ids out of the text themselves.
     */
    private String manager_user_ids;
    private User sender;
    /**
     * A primitive int, so it reads 0 until something sets it, and 0 cannot be told apart from an
     * id that really is zero.
     */
    private int family_id;
    private String click_url;
    /**
     * Although the file_url accessors appear above this declaration, Java lets them refer to it.
     */
    private String file_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public String getManager_user_ids() {
        return manager_user_ids;
    }

    public void setManager_user_ids(String manager_user_ids) {
        this.manager_user_ids = manager_user_ids;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    /**
     * TextUtils.equals returns true for two nulls and false for exactly one null, and a literal is
     * never null, so a missing action gives false here rather than an exception.
     */
    public boolean isEnter() {
        return TextUtils.equals(action, "enter");
    }

    public boolean isJoin() {
        return TextUtils.equals(action, "join");
    }

    public boolean isAuthRemind() {
        return TextUtils.equals(action, "auth_remind");
    }

    public boolean isKick() {
        return TextUtils.equals(action, "kick");
    }

    public boolean isDisband() {
        return TextUtils.equals(action, "disband");
    }

    public boolean isSetElder() {
        return TextUtils.equals(action, "set_elder");
    }

    public boolean isCancelElder() {
        return TextUtils.equals(action, "cancel_elder");
    }

    public boolean isUpdateName() {
        return TextUtils.equals(action, "update_name");
    }

    /**
     * Matches the value contribute_avatar, which differs from the method name, so search for that
     * literal when tracing where this case comes from.
     */
    public boolean isUpdateRankAvatar() {
        return TextUtils.equals(action, "contribute_avatar");
    }

    public boolean isPunish() {
        return TextUtils.equals(action, "punish");
    }

    /**
     * A notification that passes this check would typically be read with getRole, but the code
     * here does not link the two.
     */
    public boolean isUpdateRole() {
        return TextUtils.equals(action, "update_role");
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    /**
     * These fields are primitives, so role reads 0 and can_create_voice_room reads false until
     * something sets them.
     */
    private int role;
    private boolean can_create_voice_room;
    private String avatar_url;
    private String name;
    private String descriptions;

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    private String level_icon_url;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private String from;

    /**
     * Compared with the literal close_visitor_pattern in the same null-safe way as the checks
     * above.
     */
    public boolean isCloseVisitorPattern() {
        return TextUtils.equals(action, "close_visitor_pattern");
    }

    public boolean isRecommend() {
        return TextUtils.equals(action, "recommend");
    }

    /**
     * Prints only the notification fields from id through file_url, so role,
     * can_create_voice_room, avatar_url, name, descriptions, level_icon_url and from never appear
     * in logs.
     */
    @Override
    public String toString() {
        return "MemberGroup{" +
                "id='" + id + '\'' +
                ", action='" + action + '\'' +
                ", content='" + content + '\'' +
                ", action_chat_id='" + action_chat_id + '\'' +
                ", manager_user_ids='" + manager_user_ids + '\'' +
                ", sender=" + sender +
                ", family_id=" + family_id +
                ", click_url='" + click_url + '\'' +
                ", file_url='" + file_url + '\'' +
                '}';
    }
}
