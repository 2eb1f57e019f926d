/*
 * Declares the chat request contract: sending, recalling and deleting messages, received and read
 * receipts, input-status reports, quick replies, emoticons, menus and topics. Every method returns
 * nothing and delivers its parsed response through the RequestDataCallback it takes last. That
 * response is typed per request, such as Chat for sent or recalled messages and QuickReplyListP
 * for quick-reply lists. ControllerManager.getChatApi hands out the ChatController instance as
 * this type.
 */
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

public interface ChatApi {

    /**
     * The ids are passed as one string, as in sendReadReceipt, rather than as a list.
     */
    void reportReceivedChats(String ids, RequestDataCallback<GeneralResultP> requestDataCallback);

    void getMenuList(RequestDataCallback<MenuListP> listener);

    /**
     * A quick reply is created from a chat id, a duration, a file url and a remark.
     * updateQuickReplyRemark changes the remark later, and deleteQuickReply removes the reply by
     * id.
     */
    void addQuickReply(String chatId, String duration, String fileOssUrl, String remark, RequestDataCallback<BaseProtocol> listener);

    /**
     * Takes the dao-layer ChatMsgDM and answers with a Chat, the same response type as
     * recallChatMessage and sendQuickReply.
     */
    void sendChatMessage(ChatMsgDM msg, RequestDataCallback<Chat> listener);

    void updateQuickReplyRemark(String id, String remark, RequestDataCallback<BaseProtocol> listener);

    void deleteQuickReply(String id, RequestDataCallback<BaseProtocol> listener);

    /**
     * id is the id of the message to recall.
     */
    void recallChatMessage(String id, RequestDataCallback<Chat> listener);

    /**
     * An empty userId asks for the list without the user_id filter.
     */
    void fetchUserQuickReplies(String userId, RequestDataCallback<QuickReplyListP> requestDataCallback);

    void deleteChatMessages(String id, String from, RequestDataCallback<BaseProtocol> listener);

    void sendQuickReply(String userId, String quickReplyId, RequestDataCallback<Chat> listener);

    void getEmoticons(String keyWord, String userId, RequestDataCallback<EmoticonListP> requestDataCallback);

    void fetchQuickReplyTemplates(RequestDataCallback<QuickReplyListP> requestDataCallback);

    /**
     * userId is an int here, while the other user ids in this contract are strings.
     */
    void sendInputReport(int userId, String status, String inputType, RequestDataCallback<InputReport> listener);

    void getQuickReplies(String type, RequestDataCallback<QuickReplyListP> requestDataCallback);

    /**
     * secretlySee is sent as the secretly_see flag with the read message ids.
     */
    void sendReadReceipt(String ids, boolean secretlySee, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * categoryId is optional; refresh is always sent.
     */
    void getTopicList(String userId, String categoryId, int refresh, RequestDataCallback<TopicListP> requestDataCallback);

}
