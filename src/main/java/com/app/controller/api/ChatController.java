/*
 * Builds form parameters for the chat and quick-reply server endpoints and hands each request to
 * HTTPCaller, which delivers the parsed response through the caller's RequestDataCallback. Every
 * method resolves its path through RuntimeData.getURL, then fills a NameValuePair list, or a query
 * string for the GET calls, and returns without waiting for the reply. Optional fields are usually
 * left out when empty rather than sent blank. The class holds no request state, so one lazily
 * created instance serves all callers.
 */
package com.app.controller.api;

import android.net.Uri;
import android.text.TextUtils;

import com.app.controller.ChatApi;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.Video;
import com.app.util.MLog;
import com.melvetro.beeprobe.Probe;

import java.util.ArrayList;
import java.util.List;

public class ChatController implements ChatApi {

    /**
     * Single shared instance, created by the first getInstance call and then reused.
     */
    private static ChatController Instance;

    private ChatController() {
    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static ChatController getInstance() {
        if (null == Instance) {
            Instance = new ChatController();
        }
        return Instance;
    }


    /**
     * 批量上报消息
     * @param ids
     * @param callback
     */
    @Override
    public void reportReceivedChats(String ids, RequestDataCallback<GeneralResultP> callback) {
        // The ids string is posted exactly as given; joining several ids into one value is up to
        // the caller.
        final String url = RuntimeData.getInstance().getURL("/api/chats/report");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("ids", ids));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback, false);
    }


    /**
     * 删除聊天消息
     * @param id
     * @param from
     * @param callback
     */
    @Override
    public void deleteChatMessages(String id, String from, RequestDataCallback<BaseProtocol> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/delete");

        List<NameValuePair> pairs = new ArrayList<>();
        // "from" is omitted when null or empty rather than sent blank.
        if (!TextUtils.isEmpty(from)) {
            pairs.add(new NameValuePair("from", from));
        }
        pairs.add(new NameValuePair("id", id));

        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback, false);
    }

    /**
     * 发送聊天消息
     *
     * @param chatDM
     * @param callback
     */
    @Override
    public void sendChatMessage(ChatMsgDM chatDM, RequestDataCallback<Chat> callback) {
        // A message marked as recalled is not sent, and the callback is never invoked in that
        // case, so a caller waiting on it gets no reply.
        if (chatDM.isRecall()) {
            return;
        }
        final String url = RuntimeData.getInstance().getURL("/api/chats/create");
        List<NameValuePair> pairs = new ArrayList<>();

        // The recipient defaults to the absolute value of the group id and is replaced by the
        // receiver's id when a receiver is set. For example, a group id of -42 with no receiver
        // sends user_id "42", while a receiver with id 7 sends "7" whatever the group id.
        int userId = Math.abs(chatDM.getGroupId());
        if (chatDM.getReceiver() != null) {
            userId = chatDM.getReceiver().getId();
        }

        pairs.add(new NameValuePair("user_id", userId + ""));
        // content_type is always sent. The branches below add only the fields for that type, and a
        // type none of them covers is posted with just the common fields.
        pairs.add(new NameValuePair("content_type", chatDM.getContent_type()));

        if (chatDM.isText()) {
            pairs.add(new NameValuePair("content", chatDM.getTextContent()));
        } else if (chatDM.isAudio()) {
            Audio audio = chatDM.getAudio();
            // Audio here and private video below both send the uploaded file URL plus the duration
            // as a decimal string.
            pairs.add(new NameValuePair("file_oss_url", audio.getFile_oss_url()));
            pairs.add(new NameValuePair("duration", audio.getDuration() + ""));
        } else if (chatDM.isImage() || chatDM.isPrivateImage()) {
            Image image = chatDM.getImage();
            pairs.add(new NameValuePair("file_oss_url", image.getFile_oss_url()));
            pairs.add(new NameValuePair("size", image.getSize()));
            // The keyword is only looked at when an emoticon id is present, so a keyword without
            // an id is dropped.
            if (!TextUtils.isEmpty(image.getEmoticonId())) {
                pairs.add(new NameValuePair("emoticon_id", image.getEmoticonId()));
                if (!TextUtils.isEmpty(image.getEmoticon_keyWord())){
                    pairs.add(new NameValuePair("emoticon_keyword", image.getEmoticon_keyWord()));
                }
            }

            MLog.d("emoticon", "表情id:"+image.getEmoticonId());
        } else if (chatDM.isPrivateVideo()) {
            Video video = chatDM.getVideo();
            pairs.add(new NameValuePair("duration", video.getDuration() + ""));
            pairs.add(new NameValuePair("file_oss_url", video.getFile_oss_url()));
        }
        // local_id is sent only when the message has one; a null value is left out instead of
        // becoming the text "null".
        if (chatDM.getLocalId() != null) {
            pairs.add(new NameValuePair("local_id", chatDM.getLocalId() + ""));
        }

        MLog.i("chat", "create message:" + chatDM.getType() + " ;userId:" + userId);

        if (!TextUtils.isEmpty(chatDM.getFrom())) {
            pairs.add(new NameValuePair("from", chatDM.getFrom()));
        }

        // re_send is sent as "1" only for resends; ordinary sends omit the field entirely rather
        // than sending "0".
        if (chatDM.isRe_send()) {
            pairs.add(new NameValuePair("re_send", "1"));
        }


        // ext carries the string from Probe's buildReport with both flags false, and it is added
        // to every message that gets past the recall check.
        pairs.add(new NameValuePair("ext", Probe.getInstance().buildReport(false, false)));

        HTTPCaller.Instance().post(Chat.class, url, pairs, callback, false);
    }


    @Override
    public void sendReadReceipt(String ids, boolean secretlySee, RequestDataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/read_receipt");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("ids", ids));
        // The boolean is encoded as "1" or "0".
        pairs.add(new NameValuePair("secretly_see", secretlySee ? 1 + "" : 0 + ""));
        // Read receipts and input reports pass true as the final HTTPCaller argument, where the
        // other posts above pass false.
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback, true);
    }


    /**
     * 更新键盘状态
     *
     * @param userId
     * @param status
     */
    @Override
    public void sendInputReport(final int userId, final String status, final String inputType, RequestDataCallback<InputReport> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/input_status");

        List<NameValuePair> parameters = new ArrayList<>();
        // The user id is sent as decimal text, and status is sent as given even when null or
        // empty, while type is optional.
        parameters.add(new NameValuePair("user_id", "" + userId));
        parameters.add(new NameValuePair("status", status));

        if (!TextUtils.isEmpty(inputType)) {
            parameters.add(new NameValuePair("type", inputType));
        }

        HTTPCaller.Instance().post(InputReport.class, url, parameters, callback, true);

        // The log line is written after post returns and says nothing about the server's reply.
        MLog.d("input_status", " userid:" + userId + " status:" + status + " type:" + inputType);
    }


    /**
     * 收回消息
     *
     * @param id
     * @param callback
     */
    @Override
    public void recallChatMessage(String id, RequestDataCallback<Chat> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/recall");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        // Uses the four-argument post overload, without the trailing flag that the earlier posts
        // pass.
        HTTPCaller.Instance().post(Chat.class, url, pairs, callback);
    }

    /**
     * 获取聊天菜单列表
     *
     * @param callback
     */
    @Override
    public void getMenuList(RequestDataCallback<MenuListP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/menu");
        // A GET with no parameters; the reply is parsed as MenuListP.
        HTTPCaller.Instance().get(MenuListP.class, url, callback);
    }


    /**
     * 获取话题列表
     *
     * @param userId
     * @param categoryId
     * @param refresh
     * @param callback
     */
    @Override
    public void getTopicList(String userId, String categoryId, int refresh, RequestDataCallback<TopicListP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/topics");
        List<NameValuePair> pairs = new ArrayList<>();
        // user_id is sent as given, category_id only when non-empty, and refresh as its decimal
        // text, for example 1 becomes "1".
        pairs.add(new NameValuePair("user_id", userId));
        if (!TextUtils.isEmpty(categoryId)) {
            pairs.add(new NameValuePair("category_id", categoryId));
        }
        pairs.add(new NameValuePair("refresh", String.valueOf(refresh)));

        HTTPCaller.Instance().post(TopicListP.class, url, pairs, callback);
    }

    /**
     * 发送快捷回复
     *
     * @param userId
     * @param callback
     */
    @Override
    public void sendQuickReply(String userId, String quickReplyId, RequestDataCallback<Chat> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/quick_reply");
        List<NameValuePair> pairs = new ArrayList<>();
        // Both ids are posted as given, with no empty check.
        pairs.add(new NameValuePair("user_id", userId));
        pairs.add(new NameValuePair("quick_reply_id", quickReplyId));
        HTTPCaller.Instance().post(Chat.class, url, pairs, callback);
    }


    /**
     * 按用户获取快捷回复列表
     *
     * @param userId
     * @param callback
     */
    @Override
    public void fetchUserQuickReplies(String userId, RequestDataCallback<QuickReplyListP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/quick_replies");
        String resultUrl = url;
        // The user id is appended without URL encoding, so "123" gives
        // ".../api/quick_replies?user_id=123", while a null or empty id requests the bare
        // endpoint.
        if (!TextUtils.isEmpty(userId)) {
            resultUrl += "?user_id=" + userId;
        }
        HTTPCaller.Instance().get(QuickReplyListP.class, resultUrl, callback);
    }

    /**
     * 按类型获取快捷回复列表
     *
     * @param type
     * @param callback
     */
    @Override
    public void getQuickReplies(String type, RequestDataCallback<QuickReplyListP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/quick_replies/list");
        String resultUrl = url;
        if (!TextUtils.isEmpty(type)) {
            // Same pattern as fetchUserQuickReplies: the type is appended unencoded and the query
            // is omitted when the type is empty.
            resultUrl += "?type=" + type;
        }
        HTTPCaller.Instance().get(QuickReplyListP.class, resultUrl, callback);
    }


    /**
     * 添加快捷回复
     *
     * @param chatId
     * @param duration
     * @param fileOssUrl
     * @param callback
     */
    @Override
    public void addQuickReply(String chatId, String duration, String fileOssUrl, String remark, RequestDataCallback<BaseProtocol> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/quick_replies/create");
        List<NameValuePair> pairs = new ArrayList<>();
        // chat_id is optional, while duration, file_oss_url and remark are always added, even when
        // null.
        if (!TextUtils.isEmpty(chatId)) {
            pairs.add(new NameValuePair("chat_id", chatId));
        }
        pairs.add(new NameValuePair("duration", duration));
        pairs.add(new NameValuePair("file_oss_url", fileOssUrl));
        pairs.add(new NameValuePair("remark", remark));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }


    /**
     * 获取快捷回复模版
     *
     * @param callback
     */
    @Override
    public void fetchQuickReplyTemplates(RequestDataCallback<QuickReplyListP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/quick_replies/template");
        HTTPCaller.Instance().get(QuickReplyListP.class, url, callback);
    }

    /**
     * 删除快捷回复
     *
     * @param id
     * @param callback
     */
    @Override
    public void deleteQuickReply(String id, RequestDataCallback<BaseProtocol> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/quick_replies/delete");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));

        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * 修改快捷回复备注
     *
     * @param id
     * @param remark
     * @param callback
     */
    @Override
    public void updateQuickReplyRemark(String id, String remark, RequestDataCallback<BaseProtocol> callback) {

        final String url = RuntimeData.getInstance().getURL("/api/quick_replies/remark");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        // The remark is sent as given, so an empty string is posted as an empty value rather than
        // being omitted.
        pairs.add(new NameValuePair("remark", remark));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    /**
     * 获取表情
     * @param keyWord
     * @param user_id
     * @param callback
     */
    @Override
    public void getEmoticons(String keyWord, String user_id, RequestDataCallback<EmoticonListP> callback) {
        // The keyword is URL-encoded and the user id appended as is; both are always present, so
        // a null argument becomes the literal text "null" in the query.
        final String url = RuntimeData.getInstance().getURL("/api/emoticons") + "?key_word=" + Uri.encode(keyWord) + "&user_id=" + user_id;
        HTTPCaller.Instance().get(EmoticonListP.class, url, callback);
    }

}
