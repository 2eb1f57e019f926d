/*
 * Declares the group chat network calls: entering and leaving a group, sending, recalling and
 * loading messages, muting, unmuting and kicking members, and paged lists of members, rankings and
 * the love list. Most calls take String ids, but ranking and love-list calls take an int groupId.
 * Each result arrives through a RequestDataCallback typed to the response, except leaveGroupChat.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

public interface GroupChatService {
    /**
     * from says where the user entered the group from.
     */
    void enterGroupChat(String groupId, String from, RequestDataCallback<GroupChat> callback);

    void fetchGroupRanking(int groupId, String type, UserListP list, RequestDataCallback<UserListP> callback);

    void fetchGroupChatMessages(String groupId, String chatId, RequestDataCallback<GroupChatMessageListP> callback);

    void fetchGroupChatUser(String groupId, String userId, RequestDataCallback<User> callback);

    void fetchGroupLoveList(int groupId, LoveListP list, RequestDataCallback<LoveListP> callback);

    /**
     * Mute and unmute answer with a Forbidden rather than a plain BaseProtocol.
     */
    void unmuteGroupMember(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    void muteGroupMember(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    void recallGroupChat(String groupId, String chatId, RequestDataCallback<Chat> callback);

    /**
     * There is no group id parameter, so the target group must be set on the Chat object.
     */
    void sendGroupChat(Chat chat, RequestDataCallback<Chat> callback);

    void kickGroupMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * sex filters the member list, and the list passed in carries the paging position.
     */
    void fetchGroupMembers(String groupId, String sex, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * Takes no callback, so a caller cannot learn whether leaving succeeded.
     */
    void leaveGroupChat(String groupId);

    /**
     * The current list is passed in to fetch the next page into the same type.
     */
    void fetchGroupChatList(GroupChatListP list, RequestDataCallback<GroupChatListP> callback);
}
