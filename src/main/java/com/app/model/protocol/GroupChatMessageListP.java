/*
 * Holds two lists of Chat messages, one for group chat and one for family chat, with plain
 * accessors. The field comments describe the order the lists arrive in, and nothing here reorders
 * them.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

public class GroupChatMessageListP extends BaseProtocol{

    /**
     * 群聊消息列表(置顶插入 消息最近显示、聊天记录倒序)
     */
    private List<Chat> group_chats;

    /**
     * 家族群聊消息列表(置顶插入 消息最近显示、聊天记录倒序)
     */
    private List<Chat> family_chats;

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }
}
