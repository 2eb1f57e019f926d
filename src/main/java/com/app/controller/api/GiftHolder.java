/*
 * Builds and sends the group-chat requests through HTTPCaller and holds the package's shared
 * request helpers (url, params, nextPage, chatParams), which ChatApiHolder imports statically for
 * the family calls. Paged lists take the list loaded last and ask nextPage for the following page
 * number, while message history pages by a chat id cursor instead. Sending a message first turns
 * the Chat into form pairs with chatParams, then adds the target's id. One instance is created
 * lazily and handed out through getInstance.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.GroupChatService;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreListProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The server calls of group chats: the groups, their messages, members and rankings, and the
 * owner's actions on members.
 */
public class GiftHolder implements GroupChatService {

    /**
     * Created on the first getInstance call; the synchronized accessor keeps concurrent first
     * calls from making two.
     */
    private static GiftHolder instance;

    public static synchronized GroupChatService getInstance() {
        if (instance == null) {
            instance = new GiftHolder();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private GiftHolder() {
    }

    static String url(String path) {
        // RuntimeData turns the relative API path into the full request URL; every call in this
        // class and in ChatApiHolder goes through here.
        return RuntimeData.getInstance().getURL(path);
    }

    /**
     * Name/value pairs; empty values are left out.
     */
    static List<NameValuePair> params(String... namesAndValues) {
        List<NameValuePair> list = new ArrayList<>();
        // Walks the arguments two at a time as name, value; the i + 1 bound drops a trailing name
        // without a value, so ("id", "5", "x") yields only id=5.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // TextUtils.isEmpty is true for null as well as "", so optional arguments can be
            // passed as null: ("id", "7", "from", null) sends just id=7.
            if (!TextUtils.isEmpty(namesAndValues[i + 1])) {
                list.add(new NameValuePair(namesAndValues[i], namesAndValues[i + 1]));
            }
        }
        return list;
    }

    /**
     * The page to ask for after the page loaded last: 1 without one, else the next, at most the
     * last.
     */
    static int nextPage(CoreListProtocol loaded, boolean hasItems) {
        // Page 1 when nothing was loaded, the loaded list had no items, or its current page is 0.
        if (loaded == null || !hasItems || loaded.getCurrent_page() == 0) {
            return 1;
        }
        // Capped at the total, so with current 3 of 5 this asks for 4, and with 5 of 5 it asks for
        // page 5 again rather than 6.
        return Math.min(loaded.getCurrent_page() + 1, loaded.getTotal_page());
    }

    /**
     * The fields of a message to send (text, media, mentions) as the chat create calls take them.
     */
    static List<NameValuePair> chatParams(Chat chat) {
        // Empty or null fields among these are left out by params rather than sent blank.
        List<NameValuePair> list = params("content_type", chat.getContent_type(), "mention_ids", chat.getMention_ids(),
                "client_seq", chat.getClient_seq(), "from", chat.getFrom());
        // A local id of 0 is treated as absent and not sent.
        if (chat.getLocal_id() != 0) {
            list.add(new NameValuePair("local_id", String.valueOf(chat.getLocal_id())));
        }
        // Only one media branch is taken, tried in the order audio, image, video; a message
        // without matching media falls through to plain text content.
        if (chat.isAudio() && chat.getAudio() != null) {
            // The duration is stringified and so always sent, while an empty file url is dropped
            // by params.
            list.addAll(params("file_oss_url", chat.getAudio().getFile_oss_url(), "duration", String.valueOf(chat.getAudio().getDuration())));
        } else if (chat.isImage() && chat.getImage() != null) {
            list.addAll(params("file_oss_url", chat.getImage().getFile_oss_url(), "size", chat.getImage().getSize()));
        } else if (String.valueOf(chat.getContent_type()).startsWith("video/") && chat.getVideo() != null) {
            list.addAll(params("file_oss_url", chat.getVideo().getFile_oss_url(), "duration", String.valueOf(chat.getVideo().getDuration())));
        } else {
            list.addAll(params("content", chat.getContent()));
        }
        return list;
    }

    /**
     * Enters a group chat (from: the screen it is entered from) and gets its details.
     */
    @Override
    public void enterGroupChat(String groupId, String from, RequestDataCallback<GroupChat> callback) {
        HTTPCaller.Instance().post(GroupChat.class, url("/api/groups/enter"), params("id", groupId, "from", from), callback);
    }

    /**
     * A ranking of the group's users (type: the ranking's kind).
     */
    @Override
    public void fetchGroupRanking(int groupId, String type, UserListP list, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().get(UserListP.class, url("/api/groups/ranking") + "?group_id=" + groupId + "&type=" + type
                + "&page=" + nextPage(list, list != null && list.getUsers() != null), callback);
    }

    /**
     * The messages of a group older than chatId (empty: the latest).
     */
    @Override
    public void fetchGroupChatMessages(String groupId, String chatId, RequestDataCallback<GroupChatMessageListP> callback) {
        // Without a chat id the server gets only the group id and returns the latest messages;
        // with one it pages back from that message.
        String url = url("/api/group_chats") + "?group_id=" + groupId;
        if (!TextUtils.isEmpty(chatId)) {
            url += "&chat_id=" + chatId;
        }
        HTTPCaller.Instance().get(GroupChatMessageListP.class, url, callback);
    }

    @Override
    public void fetchGroupChatUser(String groupId, String userId, RequestDataCallback<User> callback) {
        HTTPCaller.Instance().get(User.class, url("/api/groups/user_profile") + "?group_id=" + groupId + "&user_id=" + userId, callback);
    }

    @Override
    public void fetchGroupLoveList(int groupId, LoveListP list, RequestDataCallback<LoveListP> callback) {
        HTTPCaller.Instance().get(LoveListP.class, url("/api/groups/love_ranking") + "?group_id=" + groupId
                + "&page=" + nextPage(list, list != null && list.getUsers() != null), callback);
    }

    /**
     * Lets a muted member speak again.
     */
    @Override
    public void unmuteGroupMember(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        HTTPCaller.Instance().post(Forbidden.class, url("/api/groups/forbidden"), params("group_id", groupId, "user_id", userId, "forbidden", "0"), callback);
    }

    /**
     * Mutes a member.
     */
    @Override
    public void muteGroupMember(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        HTTPCaller.Instance().post(Forbidden.class, url("/api/groups/forbidden"), params("group_id", groupId, "user_id", userId, "forbidden", "1"), callback);
    }

    /**
     * Recalls a message.
     */
    @Override
    public void recallGroupChat(String groupId, String chatId, RequestDataCallback<Chat> callback) {
        HTTPCaller.Instance().post(Chat.class, url("/api/group_chats/recall"), params("group_id", groupId, "id", chatId), callback);
    }

    @Override
    public void sendGroupChat(Chat chat, RequestDataCallback<Chat> callback) {
        List<NameValuePair> list = chatParams(chat);
        // Added after chatParams so the target group is always present, even as "0".
        list.add(new NameValuePair("group_id", String.valueOf(chat.getGroup_id())));
        HTTPCaller.Instance().post(Chat.class, url("/api/group_chats/create"), list, callback, false);
    }

    /**
     * Removes a member from the group.
     */
    @Override
    public void kickGroupMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/groups/kick_out"), params("group_id", groupId, "user_id", userId), callback);
    }

    /**
     * The members of a group, of one sex when sex is given.
     */
    @Override
    public void fetchGroupMembers(String groupId, String sex, UserListP list, RequestDataCallback<UserListP> callback) {
        // Page number comes from the loaded member list, as in the other paged calls.
        String url = url("/api/groups/users") + "?group_id=" + groupId + "&page=" + nextPage(list, list != null && list.getUsers() != null);
        // The sex filter is appended only when given; otherwise all members are listed.
        if (!TextUtils.isEmpty(sex)) {
            url += "&sex=" + sex;
        }
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    @Override
    public void leaveGroupChat(String groupId) {
        // Sent with a null callback, so the caller gets no result or error for leaving.
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/groups/exit"), params("id", groupId), null);
    }

    @Override
    public void fetchGroupChatList(GroupChatListP list, RequestDataCallback<GroupChatListP> callback) {
        // A loaded list whose groups are null counts as empty, restarting at page 1.
        int page = nextPage(list, list != null && list.getGroups() != null);
        HTTPCaller.Instance().get(GroupChatListP.class, url("/api/groups") + "?page=" + page, callback);
    }
}
