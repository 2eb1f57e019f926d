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

/**
 * Results arrive only via callbacks, except leaveGroupChat, which reports nothing.
 */
public interface GroupChatService {
    void fetchGroupChatDetail(String stageId, String dId, RequestDataCallback<GroupChat> callback);

    void fetchGroupUsers(int groupId, String type, UserListP list, RequestDataCallback<UserListP> callback);

    void fetchGroupChatMessages(String groupId, String chatId, RequestDataCallback<GroupChatMessageListP> callback);

    void fetchGroupChatUser(String groupId, String userId, RequestDataCallback<User> callback);

    void fetchGroupLoveList(int gId, LoveListP runMode, RequestDataCallback<LoveListP> callback);

    void fetchForbiddenStatus(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    void fetchForbiddenByPair(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    void fetchGroupChatByPair(String laf, String groupId, RequestDataCallback<Chat> callback);

    void sendGroupChat(Chat runMode, RequestDataCallback<Chat> callback);

    void fetchGroupChatBase(String groupId, String userId, RequestDataCallback<BaseProtocol> callback);

    void fetchGroupUsersByPair(String groupId, String sex, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * Has no callback, so a caller cannot observe success or failure of leaving.
     */
    void leaveGroupChat(String group_id);

    /**
     * The current list is passed as runMode to fetch the next page into the same type.
     */
    void fetchGroupChatList(GroupChatListP runMode, RequestDataCallback<GroupChatListP> callback);
}
