package com.app.controller;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

/**
 * Chat requests answered through callbacks with BaseProtocol or typed results.
 */
public interface ChatApi {

    void sendGeneralChat(String op, RequestDataCallback<GeneralResultP> requestDataCallback);

    void getMenuList(RequestDataCallback<MenuListP> listener);

    void sendChatQuad(String multiId, String uid, String senderId, String sdkappid, RequestDataCallback<BaseProtocol> listener);

    /**
     * Sends a locally stored message object; the server response comes back as a Chat.
     */
    void sendChatMessage(ChatMsgDM msg, RequestDataCallback<Chat> listener);

    void refreshChatPair(String type, String localId, RequestDataCallback<BaseProtocol> listener);

    void deleteChat(String cid, RequestDataCallback<BaseProtocol> listener);

    /**
     * offset is a String and pages through the chat history.
     */
    void fetchChat(String offset, RequestDataCallback<Chat> listener);

    /**
     * The quick replies are sent as a JSON string.
     */
    void refreshQuickReplies(String json, RequestDataCallback<QuickReplyListP> requestDataCallback);

    void sendChatPair(String deleteSecond, String isHead, RequestDataCallback<BaseProtocol> listener);

    void fetchChatPair(String chatId, String isViewOther, RequestDataCallback<Chat> listener);

    void getEmoticons(String uid, String apiHost, RequestDataCallback<EmoticonListP> requestDataCallback);

    void fetchQuickReplies(RequestDataCallback<QuickReplyListP> requestDataCallback);

    void sendInputReport(int msgStatus, String mSwitch, String reason, RequestDataCallback<InputReport> listener);

    void getQuickReplies(String id, RequestDataCallback<QuickReplyListP> requestDataCallback);

    /**
     * The String and boolean together set the chat flag.
     */
    void setChatFlag(String mPriceInput, boolean chatLists, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * chatType separates the kinds of chat for topic lookup.
     */
    void getTopicList(String chatId, String userId, int chatType, RequestDataCallback<TopicListP> requestDataCallback);

}
