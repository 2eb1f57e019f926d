/*
 * Runs a one-to-one chat screen for the peer held in userId. It keeps the in-memory message list,
 * persists outgoing and incoming ChatMsgDM rows, and sends them through ChatApi, uploading media
 * first when needed. Outgoing messages go through buildAndSendMessage, then uploadFile if needed,
 * then sendToServer, whose callback writes server ids, urls and status back into the same row
 * object. Incoming messages and input-status events arrive through onData from WebSocketManager.
 * The messages list is shared by UI calls, socket callbacks and network callbacks and is guarded
 * by messageLock, with a transient placeholder row kept as its last element. setUserForm or
 * setChatUserId must run before loading or sending, since queries and group ids are derived from
 * userId.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.ChatMoreItem;
import com.app.audio.AudioFacade;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ChatApi;
import com.app.controller.ControllerManager;
import com.app.controller.RedPacketApi;
import com.app.controller.ServiceProvider;
import com.app.controller.UserProtocolApi;
import com.app.download.DownloadManager;
import com.app.chat.WebSocketManager;
import com.app.chat.ResultListener;
import com.app.greendaoadapter.QueryCondition;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.Video;
import com.app.presenter.SessionPresenter;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.MapUtil;
import com.app.view.BaseView;
import com.app.weex.WeexCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Presenter for ChatView that also receives socket events as a ResultListener; it is registered in
 * the constructor and unregistered in onDestroy.
 */
public class ChatPresenter extends SessionPresenter implements ResultListener {


    /**
     * The view that receives every UI callback; it is set once in the constructor.
     */
    private ChatView view;

    /**
     * Conversation rows in display order, oldest first. The last element may be a placeholder row
     * with input state 1, which is never persisted. Structural edits are made under messageLock.
     */
    private List<ChatMsgDM> messages;

    /**
     * Items for the input panel's extra-actions grid, rebuilt by buildExtensions whenever the peer
     * changes.
     */
    private List<ChatMoreItem> extensions;

    /**
     * Time of the last report from sendTextDebounced, used to throttle it to once per 1500 ms.
     */
    private long lastSendTime;

    /**
     * Conversation-list entry for the peer, looked up in setUserForm and cleared by resetChat.
     */
    private ChatListDM chatListItem;

    /**
     * The peer's profile: first the cached copy from ChatListDM, then the server copy from
     * loadChatUser. Calling, follow, block, remark and abilities requests return early while it is
     * null.
     */
    private User chatUser;

    /**
     * Last successful quick-reply response, kept whole so the view can read fields beyond the
     * reply list.
     */
    private QuickReplyListP quickReplyList;

    public List<QuickReply> getQuickReplies() {
        return quickReplies;
    }

    public QuickReplyListP getQuickReplyList() {
        return quickReplyList;
    }

    /**
     * Fetches the peer's quick replies. On success it clears and refills quickReplies in place, so
     * a caller holding that list sees the change, then notifies the view. A null or empty server
     * list leaves it empty.
     */
    public void loadQuickReplies(){
        controller.fetchUserQuickReplies(String.valueOf(userId), new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP p) {
                if (checkCallbackData(p,true)){
                    if (p.isSuccess()){
                        quickReplyList=p;
                        quickReplies.clear();
                        if (p.getQuick_replies()!=null&&p.getQuick_replies().size()>0)
                            quickReplies.addAll(p.getQuick_replies());
                        view.getQuickRepliesSuccess();

                    }else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }
    /**
     * Backing list for getQuickReplies; it is created once in the constructor and afterwards only
     * cleared and refilled.
     */
    private List<QuickReply> quickReplies;
    /**
     * Sends a stored quick reply by id. The server builds the message, and the callback mirrors it
     * locally as an already-sent row (status 1) and persists it.
     */
    public void sendQuickReply(QuickReply quickReply){
        // Ids below 1 are ignored and no request is made.
        if (quickReply.getId()<1) return;
        controller.sendQuickReply(String.valueOf(userId), String.valueOf(quickReply.getId()), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (checkCallbackData(chat,false)){
                    if (chat.isErrorNone()) {
                        // A successful send ends the secretlySee mode, so later read receipts go
                        // out with false.
                        secretlySee=false;
                        // The server's show_quick_reply flag reaches the view through
                        // onFlagChanged.
                        setLoadingVisible(chat.isShow_quick_reply());
                        ChatMsgDM chatMsgDM = new ChatMsgDM();
                        // The negative peer id is the conversation's group id, the same key that
                        // onData compares incoming messages against.
                        chatMsgDM.setGroupId(-userId);
                        chatMsgDM.setContent_type(chat.getContent_type());
                        chatMsgDM.initContentType();
                        chatMsgDM.setChat_tag(chat.getChat_tag());
                        chatMsgDM.setId(chat.getId());
                        chatMsgDM.setContent(chat.getContent());
                        chatMsgDM.setStatus(1);
                        chatMsgDM.setCreated_at(chat.getCreated_at());
                        chatMsgDM.setSender_id( getSessionUser().getId());
                        chatMsgDM.setSender(chat.getSender());
                        chatMsgDM.setReceiver(chat.getReceiver());
                        if (getSessionUser()!=null&&getSessionUser().getDiamond_info() != null) {
                            getSessionUser().getDiamond_info().setAmount(chat.getDiamond());
                        }

                        // If a placeholder is the last row, the new message goes just above it so
                        // the placeholder stays at the bottom. Example: [a, b, placeholder]
                        // becomes [a, b, reply, placeholder].
                        messageLock.lock();
                        if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                            messages.add(messages.size() - 1, chatMsgDM);
                        } else {
                            // 正常发送消息
                            messages.add(chatMsgDM);
                        }
                        messageLock.unlock();

                        view.clearInput();
                        view.onDataChanged(true, false);

                        // The row is persisted only after the list and view are updated; create()
                        // assigns the local id read below.
                        chatMsgDM.create();

                        // When this is the only row, it also becomes the lower bound for paging
                        // older history.
                        if (messages != null && messages.size() == 1) {
                            MLog.i(logTag, "getLocalId:" + chatMsgDM.getLocalId());
                            minLocalId = chatMsgDM.getLocalId();
                            minCreateAt = chatMsgDM.getCreated_at();
                        }
                    }else {
                        view.showToast(chat.getError_reason());
                    }
                }
            }
        });
    }

    private RedPacketApi redPacketController;

    private ChatApi controller;

    private UserProtocolApi chatApi;

    /**
     * Handler what-codes; the handler below acts only on MSG_TICK and MSG_STOP_INPUT.
     */
    private final int MSG_TICK = 1001;

    public final int MSG_HINT = 1002;

    public final int MSG_RETRY = 1003;

    /**
     * Posted 5000 ms after a placeholder appears. When it fires, clearTypingPlaceholder removes
     * the placeholder.
     */
    private final int MSG_STOP_INPUT = 1004;

    /**
     * Media batch being sent one item at a time; null when no batch is in progress.
     */
    private List<LocalMedia> selectedMedia;

    /**
     * Index into selectedMedia of the item currently being sent.
     */
    private int currentImageIndex = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the presenter, so
     * messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                // Drops any other queued ticks, so a burst of ticks leads to a single refresh.
                handler.removeMessages(MSG_TICK);
                view.refreshList();
            } else if (msg.what == MSG_STOP_INPUT) {
                clearTypingPlaceholder();
            }
        }

    };

    /**
     * Position of the newest own message with read status 3, as computed by markReadStatus; -1
     * until one is found.
     */
    private int lastReadSelfIndex = -1;


    /**
     * Fair lock guarding edits of messages. The list is also synchronized, but the lock makes
     * multi-step checks, such as inspecting the last row and then inserting, happen as one step.
     */
    private ReentrantLock messageLock;

    private long lastInputTime;

    /**
     * Minimum gap in ms between input reports from sendInputStatus. It starts at 5000 and is
     * replaced by the server's duration, given in seconds, in inputReportCallback.
     */
    private long inputReportInterval = 5 * 1000;

    private AbilitiesP abilities;

    /**
     * Peer's user id, and 0 after resetChat. isSystemChat and isAssistantChat compare it with 1
     * and 2.
     */
    private int userId;

    private List<String> pendingPaths;

    private long lastReportedTime;

    private ClientConfigP clientConfig;

    /**
     * Sent with read receipts; set from the UserForm and cleared after any successful send.
     */
    private boolean secretlySee = false;

    private String logTag = "chat";

    /**
     * Creates the lists and API handles, then subscribes to the "chat" and "interaction" socket
     * events. The subscription is keyed by this class and undone in onDestroy.
     */
    public ChatPresenter(ChatView view) {
        super();
        this.view = view;
        messageLock = new ReentrantLock(true);
        messages = Collections.synchronizedList(new ArrayList<ChatMsgDM>());
        extensions = new ArrayList<>();
        chatApi = ControllerManager.getUserApi();
        controller = ControllerManager.getChatApi();
        redPacketController = ControllerManager.getRedPacketApi();
        pendingPaths = new ArrayList<>();
        quickReplies = new ArrayList<>();
        WebSocketManager.getInstance().register(this.getClass(), "chat", true, this);
        WebSocketManager.getInstance().register(this.getClass(), "interaction", false, this);
        // Client configuration taken from the navigator extras. When it is present and live is
        // unsupported, onData drops room notifications; when it is null they pass through.
        clientConfig = (ClientConfigP) ServiceProvider.getNavigator().getExtra("auth_version", false);
    }

    /**
     * Loads stored messages for the peer and appends them. The first row becomes the paging lower
     * bound, and the last row becomes lastMessage, which reportReadStatus checks.
     */
    public void loadLocalMessages() {
        // The number of rows already held is passed as the second argument of the query.
        List<ChatMsgDM> list = ChatMsgDM.getUserMessages(userId, this.messages.size());
        if (list != null && list.size() > 0) {
            minCreateAt = list.get(0).getCreated_at();
            minLocalId = list.get(0).getLocalId();
            lastMessage = list.get(list.size() - 1);
        }
        // Uses the append path of addMessages, which also recomputes read marks and may send a
        // read receipt.
        addMessages(list, false);
    }

    /**
     * Sets the peer first, which also rebuilds extensions and clears the unread count, and then
     * looks up its list entry.
     */
    public void setUserForm(UserForm form) {
        setChatUserId(form.userid);
        this.secretlySee = form.isSecretlySee();
        chatListItem = ChatListDM.findByUserId(userId);
    }

    public ChatListDM getChatListItem() {
        return chatListItem;
    }

    /**
     * Returns all per-conversation state to "no peer". It stops audio, cancels the "chat" download
     * group, empties the lists and bounds, and records 0 as the current chat user. With isForce
     * true the view gets no onDataChanged; onDestroy passes true.
     */
    public void resetChat(boolean isForce) {
        AudioFacade.getInstance().releaseAudio();
        DownloadManager.getInstance().cancelGroup("chat");
        messageLock.lock();
        lastMessage = null;
        minCreateAt = 0;
        minLocalId = 0;
        userId = 0;
        chatListItem = null;
        lastReportedTime = 0;
        if (selectedMedia != null)
            selectedMedia.clear();
        if (pendingPaths != null)
            pendingPaths.clear();
        if (messages != null) {
            messages.clear();
        }
        if (!isForce) {
            view.onDataChanged(false, true);
        }
        // userId was just set to 0, so this records that no conversation is open.
        ChatListDM.setCurrentChatUserId(userId);
        setLastInputTime(0);
        messageLock.unlock();
    }

    /**
     * Inserts a page under messageLock. Older pages go to the front with a range-insert
     * notification rather than a full refresh. Newer pages go to the end with read-mark
     * recomputation, a read receipt check and a full refresh.
     */
    private void addMessages(List<ChatMsgDM> list, boolean isPrevMessages) {
        messageLock.lock();
        if (isPrevMessages) {
            messages.addAll(0, list);
            view.onItemRangeInserted(0, list.size());
        } else {
            messages.addAll(list);
            // Null means there is no incoming read event, so only the index scan runs.
            markReadStatus((ChatMsgDM) null);
            reportReadStatus();
            view.onDataChanged(true, false);
        }
        messageLock.unlock();
    }

    /**
     * With a non-null msg (a read event), every loaded row first gets read status 3. The scan then
     * keeps the highest index of an own text, audio, image or gift row that has read status 3 and
     * status 1. If nothing matches, lastReadSelfIndex keeps its old value. Example: own rows at 4
     * and 7 that are both read and sent give 7.
     */
    private void markReadStatus(ChatMsgDM msg) {
        int size = messages.size();
        ChatMsgDM chatMsgDM;
        for (int i = 0; i < size; i++) {
            try {
                chatMsgDM = messages.get(i);
                if (msg != null) {
                    chatMsgDM.setRead_status(3);
                }
                if (chatMsgDM.isSelfSend() && (chatMsgDM.isAudio() || chatMsgDM.isText()
                        || chatMsgDM.isImage() || chatMsgDM.isGift())
                        && chatMsgDM.getRead_status() == 3 && chatMsgDM.getStatus() == 1) {
                    lastReadSelfIndex = i;
                }
            } catch (Exception e) {
            }
        }
    }

    public int getLastReadSelfIndex() {
        return lastReadSelfIndex;
    }

    /**
     * Created_at of the oldest loaded row; reset to 0 by resetChat.
     */
    private long minCreateAt = 0;

    /**
     * Local id of the oldest loaded row, logged together with minCreateAt when paging.
     */
    private long minLocalId = 0;

    /**
     * Prepends the next older page. While the list is empty it returns at once, before
     * requestDataFinish. Otherwise requestDataFinish runs even when no older rows exist.
     */
    public void loadPrevMessages() {
        MLog.i(logTag, "getPrevMessage,minCreateAt:" + minCreateAt + "---minLocalId:" + minLocalId);
        if (messages.size() <= 0)
            return;
        List<ChatMsgDM> list = ChatMsgDM.getUserMessages(userId, this.messages.size());
        if (list != null && list.size() > 0) {
            minCreateAt = list.get(0).getCreated_at();
            minLocalId = list.get(0).getLocalId();
            addMessages(list, true);
        }

        view.requestDataFinish();

    }

    /**
     * Sends a non-private file; the path also serves as the local preview url.
     */
    public void sendFile(String filePath, String fileSize) {
        sendFileMessage(filePath, fileSize, false);
    }

    /**
     * Private files go out as type 3 and normal ones as type 2, with the size string stored on the
     * image.
     */
    public void sendFileMessage(String filePath, String fileSize, boolean isPrivate) {
        if (isPrivate) {
            queueMessage(3, "", filePath, 0, fileSize);
        } else {
            queueMessage(2, "", filePath, 0, fileSize);
        }
    }

    /**
     * Audio is type 4. The timer value is divided by 1000 in buildAndSendMessage to get the stored
     * duration.
     */
    public void sendAudio(String filePath, long timer) {
        queueMessage(4, "", filePath, timer, "");
    }

    public void sendText(String message) {
        queueMessage(0, message, "", 0, "");
    }

    /**
     * Text message with a from value, stored on the row by setFrom.
     */
    public void sendMessageWithTag(String content, String from) {
        queueMessageWithSender(0, content, "", 0, "", from);
    }

    public void sendMessageOfType(int type) {
        queueMessage(type, "", "", 0, "");
    }

    /**
     * Emoticons go straight to buildAndSendMessage as type 2 with their id and keyword, which
     * makes the remote file url count as already uploaded. Example: a 120 by 120 image gives the
     * size "120X120".
     */
    public void sendEmoticon(EmoticonImage emoticonImage) {
        String width = emoticonImage.getWidth() + "";
        String height = emoticonImage.getHeight() + "";
        buildAndSendMessage(2, emoticonImage.getContent(), emoticonImage.getFile_url(), 0, width + "X" + height, "", emoticonImage.getId(), emoticonImage.getEmoticon_keyword());
    }

    public void queueMessage(int type, String content, String url, long len, String size) {
        queueMessageWithSender(type, content, url, len, size, "");
    }

    public void queueMessageWithSender(int type, String content, String url, long len, String size, String from) {
        String emoticonId = "";
        String keyword = "";
        buildAndSendMessage(type, content, url, len, size, from, emoticonId, keyword);
    }

    /**
     * Builds a pending row (status 0) of the given type, shows it at once, persists it, then
     * either uploads media or sends directly. The content is the JSON of a bean picked by the
     * ChatMsgDM type predicates, which read the type set just above.
     */
    public void buildAndSendMessage(int type, String content, String url, long len, String size, String from, String emoticonId, String keyword) {
        ChatMsgDM msg = new ChatMsgDM();
        msg.setStatus(0);
        msg.setType(type);
        msg.setFrom(from);
        if (msg.isText()) {
            Content message = new Content();
            message.setContent(content);
            msg.setContent(JSONObject.toJSONString(message));
        } else if (msg.isImage() || msg.isPrivateImage()) {
            Image img = new Image();

            img.setBig_url(url);
            img.setPreview_url(url);
            img.setLocal_url(url);
            img.setSize(size);
            // For an emoticon the url is already remote, so it is also stored as file_oss_url;
            // resendMessage then skips the upload.
            if (!TextUtils.isEmpty(emoticonId)) {
                img.setFile_oss_url(url);
                img.setContent(content);
            }
            img.setEmoticon_keyWord(keyword);
            img.setEmoticonId(emoticonId);
            msg.setContent(JSONObject.toJSONString(img));
        } else if (msg.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            // The duration is len divided by 1000, with a minimum of 1. Example: 4500 gives 4,
            // 1000 gives 1, 300 gives 1.
            audio.setDuration(len > 1000 ? len / 1000 : 1);
            msg.setContent(JSONObject.toJSONString(audio));
        } else if (msg.isPrivateVideo()) {
            Video video = new Video();
            video.setVideo_url(url);
            video.setPreview_url("file://video" + url);
            video.setDuration(len > 1000 ? len / 1000 : 1);
            msg.setContent(JSONObject.toJSONString(video));
        }
        // Game moves get a fixed label as content; the result is filled in from the server
        // response in sendToServer.
        if (msg.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            msg.setContent(JSONObject.toJSONString(game));
        } else if (msg.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            msg.setContent(JSONObject.toJSONString(game));
        }
        // The sender is the session user and the receiver is the current peer, which may still be
        // null here.
        msg.setGroupId(-userId);
        msg.setSender_id(getSessionUser().getId());
        msg.setCreated_at(System.currentTimeMillis());
        msg.setSender(getSessionUser());
        msg.setReceiver(chatUser);

        if (MLog.debug) {
            MLog.d(logTag, "插入数据库前的chat：" + msg.toString());
        }

        // Insertion keeps the placeholder at the bottom, as in sendQuickReply.
        try {
            messageLock.lock();
            if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                messages.add(messages.size() - 1, msg);
            } else {
                // 正常发送消息
                messages.add(msg);
            }
        } catch (Exception e) {
            MLog.i("chat", "create message " + e.getMessage());
        } finally {
            messageLock.unlock();
        }

        view.clearInput();

        // Game rows are not shown until the server answers; sendToServer refreshes for them.
        if (!msg.isGameDice() && !msg.isGameFinger()) {
            view.onDataChanged(true, false);
        }
        // Without a loaded peer, the row stays in the list as an unsaved pending row and nothing
        // is sent.
        if (null == chatUser) {
            return;
        }
        // create() persists the row and gives it the local id used for paging bounds and in-flight
        // tracking.
        msg.create();

        // The first row of an empty conversation also sets the paging bounds.
        if (messages != null && messages.size() == 1) {
            MLog.i(logTag, "getLocalId:" + msg.getLocalId());
            minLocalId = msg.getLocalId();
            minCreateAt = msg.getCreated_at();
        }
        // Media without an emoticon id is uploaded first and sent from the upload callback.
        // Emoticons and all other types go straight to the server, and game moves do so behind a
        // progress dialog.
        if (msg.isImage() || msg.isPrivateImage() || msg.isAudio() || msg.isPrivateVideo()) {
            if (TextUtils.isEmpty(emoticonId)) {
                uploadFile(msg);
            } else {
                sendToServer(msg);
            }
        } else {
            if (msg.isGameDice() || msg.isGameFinger()) {
                view.showProgress(R.string.loading, false, true);
            }
            sendToServer(msg);
        }
    }

    /**
     * Posts a row to the server. The callback writes back the server's id, time, tag and media
     * urls, marks the row sent (1) or failed (-1), and persists it. On image success it also
     * starts the next item of a media batch.
     */
    private void sendToServer(final ChatMsgDM msg) {
        if (msg == null) {
            return;
        }
        // A row queued before the peer loaded has no receiver, so it is marked failed without a
        // request.
        if (msg.getReceiver() == null) {
            msg.setStatus(-1);
            if (view != null) {
                view.showToast("发送失败");
            }
            return;
        }
        // While the request is in flight, the row is registered in MapUtil by its local id; it is
        // removed when any response arrives.
        if (msg.getLocalId() != null) {
            MapUtil.getInstance().put(msg.getLocalId(), msg);
        }
        controller.sendChatMessage(msg, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                checkCallbackData(chat,false);
                if (msg != null) {
                    MapUtil.getInstance().remove(msg.getLocalId());
                }
                // A null response is handled as a failure.
                if (chat != null && chat.getError() == 0) {
                    secretlySee = false;
                    msg.setChat_tag(chat.getChat_tag());
                    msg.setStatus(1);
                    msg.setCreated_at(chat.getCreated_at());
                    MLog.i(logTag, "发送成功 创建时间:" + chat.getCreated_at());

                    if (!msg.isRe_send()) {
                        msg.setCreated_at(chat.getCreated_at());
                    }
                    msg.setId(chat.getId());
                    // Local media urls are replaced with the server's, so later displays use the
                    // remote copies.
                    if (msg.isAudio()) {
                        Audio aAudio = msg.getAudio();
                        aAudio.setAudio_url(chat.getAudio().getAudio_url());
                        msg.setContent(JSONObject.toJSONString(aAudio));
                    } else if (msg.isImage() || msg.isPrivateImage()) {
                        Image chatImage = msg.getImage();
                        Image imageUrl = chat.getImage();
                        chatImage.setPreview_url(imageUrl.getPreview_url());
                        chatImage.setBig_url(imageUrl.getBig_url());
                        msg.setContent(JSONObject.toJSONString(chatImage));
                    } else if (msg.isPrivateVideo()) {
                        Video video = msg.getVideo();
                        Video videoUrl = chat.getVideo();
                        video.setVideo_url(videoUrl.getVideo_url());
                        video.setPreview_url(videoUrl.getPreview_url());
                        msg.setContent(JSONObject.toJSONString(video));
                    } else if (msg.isGameFinger() || msg.isGameDice()) {
                        Game chatGame = msg.getGame();
                        Game game = chat.getGame();
                        chatGame.setContent(game.getContent());
                        chatGame.setResult(game.getResult());
                        msg.setContent(JSONObject.toJSONString(chatGame));
                    }

                    // The diamond balance from the response overwrites the session user's balance.
                    if (getSessionUser() != null && getSessionUser().getDiamond_info() != null) {
                        getSessionUser().getDiamond_info().setAmount(chat.getDiamond());
                    }
                    // The receiver's conversation-list entry gets the red-packet flag and user
                    // info from the response.
                    if (chat != null && chat.getReceiver() != null) {
                        ChatListDM.updateShowRedPacket(chat.getReceiver().getId(), chat.getShow_red_packet());
                        ChatListDM.updateUserInfoByChat(chat.getReceiver().getId(), chat);
                    }
                    setLoadingVisible(chat.isShow_quick_reply());
                    if (view != null) {
                        view.onChatReceived(chat);
                    }
                    msg.update();
                    if (view != null) {
                        // Game rows were held back until now (see buildAndSendMessage), so they
                        // are refreshed here and the progress dialog is closed.
                        if (msg.isGameDice() || msg.isGameFinger()) {
                            view.onDataChanged(true, false);
                            view.hideProgress();
                        }
                    }
                    // Batch media sending only continues when the server echo's receiver id equals
                    // userId. Otherwise the method returns here and the next image is not sent.
                    if (chat != null && chat.getReceiver() != null && chat.getReceiver().getId() != userId) {
                        return;

                    }
                    // Walks the batch one item per success. With 3 selected images, success of
                    // index 0 sends 1, success of 1 sends 2, and success of 2 clears the batch.
                    // Only this success path advances the index.
                    if (msg.isImage() || msg.isPrivateImage()) {
                        if (selectedMedia != null && currentImageIndex < selectedMedia.size() - 1) {
                            currentImageIndex++;
                            sendFile(selectedMedia.get(currentImageIndex).getPath(), getMediaSize(selectedMedia.get(currentImageIndex)));
                        } else {
                            selectedMedia = null;
                            currentImageIndex = 0;
                        }
                    }
                } else {
                    // On failure, created_at takes the server time when a response exists.
                    msg.setStatus(-1);
                    if (chat != null && msg != null) {
                        msg.setCreated_at(chat.getCreated_at());
                    }
                    if (view != null) {
                        view.refreshList();
                        if (msg.isGameFinger() || msg.isGameDice()) {
                            view.hideProgress();
                        }
                    }
                    // Only error code -1 shows the server's reason; other failures appear only as
                    // the failed state in the list.
                    if (chat != null && chat.getError_code() == -1) {
                        if (view != null) {
                            view.showToast(chat.getError_reason());
                        }
                    }
                    msg.update();
                }
            }
        });
    }

    /**
     * Uploads the local file named in the row's content, stores the returned remote url as
     * file_oss_url, and calls sendToServer. An empty local path returns at once, leaving the row
     * pending.
     */
    public void uploadFile(final ChatMsgDM msg) {
        String result = "";
        if (msg.isImage() || msg.isPrivateImage()) {
            result = msg.getImage().getBig_url();
        } else if (msg.isAudio()) {
            result = msg.getAudio().getAudio_url();
        } else if (msg.isPrivateVideo()) {
            result = msg.getVideo().getVideo_url();
        }
        if (TextUtils.isEmpty(result))
            return;
        ControllerManager.getAppDataService().uploadFile(result, "chat", new WeexCallback() {
            @Override
            public void weexCallback(String s, JSONObject jsonParams) {
                // An empty result means the upload failed. The row is marked failed and persisted,
                // and the UI work is posted to the main executor.
                if (TextUtils.isEmpty(s)) {
                    msg.setStatus(-1);
                    msg.update();
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.refreshList();
                            view.showToast("发送失败");
                        }
                    });
                } else {
                    MLog.i(logTag, "阿里云文件1：" + s);
                    // Only file_oss_url changes here; the local urls stay until the server
                    // responds.
                    if (msg.isImage() || msg.isPrivateImage()) {
                        Image chatImage = msg.getImage();
                        chatImage.setFile_oss_url(s);
                        msg.setContent(JSONObject.toJSONString(chatImage));
                    } else if (msg.isAudio()) {
                        Audio chatAudio = msg.getAudio();
                        chatAudio.setFile_oss_url(s);
                        msg.setContent(JSONObject.toJSONString(chatAudio));
                    } else if (msg.isPrivateVideo()) {
                        Video chatVideo = msg.getVideo();
                        chatVideo.setFile_oss_url(s);
                        msg.setContent(JSONObject.toJSONString(chatVideo));
                    }

                    sendToServer(msg);
                }
            }
        }, null);
    }

    /**
     * Retries a row in place: it becomes pending again, is flagged as a resend, and is addressed
     * to the current peer. Media without a file_oss_url is uploaded again; everything else is sent
     * directly.
     */
    public void resendMessage(int position) {
        if (null == chatUser) {
            view.showToast("发送失败");
            return;
        }
        ChatMsgDM msg = getMessage(position);
        msg.setStatus(0);
        msg.setRe_send(true);
        msg.setReceiver(chatUser);
        view.onItemChanged(position);
        if ((msg.isAudio() && TextUtils.isEmpty(msg.getAudio().getFile_oss_url())) ||
                (msg.isImage() && TextUtils.isEmpty(msg.getImage().getFile_oss_url())) ||
                (msg.isPrivateImage() && TextUtils.isEmpty(msg.getImage().getFile_oss_url())) ||
                (msg.isPrivateVideo() && TextUtils.isEmpty(msg.getVideo().getFile_oss_url()))) {
            uploadFile(msg);
        } else {
            sendToServer(msg);
        }
    }

    /**
     * Shows the cached peer at once, then refreshes it from the server. With isRefresh and no
     * cached copy, a progress view is shown instead; otherwise onUserUpdated is called even when
     * the cache is null.
     */
    public void loadChatUser(boolean isRefresh) {
        chatUser = ChatListDM.getChatUser(userId);
        if (isRefresh && chatUser == null) {
            view.showProgress();
        } else {
            view.onUserUpdated(chatUser);
        }
        // The response replaces chatUser and the cached copy in ChatListDM.
        chatApi.getUserInfo(String.valueOf(userId), "chat", new RequestDataCallback<User>(false, false, this) {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                if (checkCallbackData(user,true)){
                    if (user.getError() == 0) {
                        chatUser = user;
                        ChatListDM.updateUserInfo(chatUser);
                        view.onUserLoaded(chatUser);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * Clears the unread counter for this conversation; setChatUserId calls it whenever the peer
     * changes.
     */
    public void markAllRead() {
        ChatListDM object = ChatListDM.findByUserId(userId);
        if (object != null && object.getUnReadCount() > 0) {
            object.resetUnReadCount();
        }
    }

    public void callChatUser(String callType) {
        if (null == chatUser)
            return;
        ControllerManager.getBaseController().startCall(chatUser, callType);
    }

    /**
     * The flag on chatUser decides which request is sent, and it is flipped only after the server
     * confirms.
     */
    public void toggleFollow() {
        if (null == chatUser) {
            return;
        }
        if (chatUser.isFollowing()) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    /**
     * The server's message is shown whether or not the request succeeded.
     */
    public void followUser() {
        chatApi.followUser(userId, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol,true)){
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        if (chatUser != null) {
                            chatUser.setFollowing(true);
                            view.onFollowed();
                        }
                    }
                }
            }
        });
    }

    public void unfollowUser() {
        chatApi.unfollowUser(userId, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol,true)){
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        if (chatUser != null) {
                            chatUser.setFollowing(false);
                            view.onUnfollowed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports input status 0 with the given text, at most once per 1500 ms. Example: calls at 0,
     * 1000 and 1600 ms send at 0 and 1600. onPause calls it.
     */
    public void sendTextDebounced(String text) {
        if (System.currentTimeMillis() - lastSendTime < 500 * 3) {
            return;
        }
        lastSendTime = System.currentTimeMillis();
        reportInputStatus(0, text);
    }

    public void sendInputText(String text) {
        reportInputStatus(1, text);
    }

    /**
     * Reports input status 1 no more often than inputReportInterval. Example: with the default
     * 5000 ms, calls at 0, 2000 and 5200 ms report at 0 and 5200.
     */
    public void sendInputStatus() {
        if (System.currentTimeMillis() - lastInputTime < inputReportInterval) {
            return;
        }
        lastInputTime = System.currentTimeMillis();
        reportInputStatus(1, "text");
    }

    /**
     * resetChat sets 0 here, so the next sendInputStatus reports at once.
     */
    public void setLastInputTime(long value) {
        lastInputTime = value;
    }

    /**
     * Persists a row's status and copies it to the conversation-list entry when that row is the
     * entry's last message, matched by server id.
     */
    public void updateMessageStatus(int position) {
        ChatMsgDM message = getMessage(position);
        message.update(false);
        ChatListDM dialog = ChatListDM.findByUserId(userId);
        if (dialog != null && TextUtils.equals(message.getId(), dialog.getLastMsgId())) {
            dialog.setMsgStatus(message.getStatus());
            dialog.update();
        }
    }

    /**
     * Five minutes in ms, which is 300000.
     */
    private static final long MESSAGE_TIME_GAP = 1000 * 60 * 5;

    /**
     * A time header always shows at position 0; otherwise it shows when the gap to the previous
     * row exceeds five minutes. Example: 10:00:00 then 10:05:00 gives no header, since the gap
     * equals 300000; 10:05:01 gives one.
     */
    public boolean shouldShowTime(int position) {
        ChatMsgDM message = getMessage(position);
        return position == 0 || message != null && message.getCreated_at() - getMessage(position - 1).getCreated_at() > MESSAGE_TIME_GAP;
    }

    public void onMessageClick(View view, int position) {
        this.view.onItemClick(view, position);
    }
    public void showMessageActions(int position) {
        ChatMsgDM message = getMessage(position);
        if (message == null) return;
        // Sender ids 1 and 2 are the system and assistant chats, which never trigger
        // onMessageLongPress.
        if (message.getSender_id() != 1 && message.getSender_id() != 2){
            view.onMessageLongPress(position);
        }
    }


    private ChatMsgDM lastMessage;

    /**
     * Sends a read receipt for lastMessage only when the app is in front and the message is newer
     * than the last reported one, not already read, and not sent by the session user. It runs
     * after appending a page and after each socket batch.
     */
    public void reportReadStatus() {
        if (RuntimeData.getInstance().isBack()) {
            // 不在前台 不上报
            return;
        }
        if (lastMessage == null) {
            return;
        }
        // lastReportedTime holds the created time of the last acknowledged message, so that
        // message or an older one is not reported again until resetChat sets it to 0.
        if (lastMessage.getCreated_at() <= lastReportedTime) {
            return;
        }
        if (lastMessage.stateIsRead()) {
            MLog.i(logTag, "已读消息 已经上报");
            return;
        }
        if (lastMessage.isSelfSend()) {
            // 自己发送的不上报
            MLog.i(logTag, "自己发送的不上报");
            return;
        }
        // Captured so the callback marks the message that was reported, even if lastMessage
        // changes in the meantime.
        final ChatMsgDM reported = lastMessage;
        controller.sendReadReceipt(reported.getId(), secretlySee, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP,false)){
                if (generalResultP.getError() == 0 && lastMessage != null) {
                    lastReportedTime = reported.getCreated_at();
                    reported.setStatus(3);
                    reported.update(false);
                }}

            }
        });
    }

    /**
     * Rebuilds the extension grid. "image" always comes first, and the system (1) and assistant
     * (2) chats get nothing else. Otherwise "conversation" is added unless isAuthVersion is true,
     * followed by red packet, gift, guessing game and dice, so the grid holds 1, 5 or 6 items.
     */
    public void buildExtensions() {
        extensions.clear();
        extensions.add(new ChatMoreItem("image", R.mipmap.icon_extension_image, R.string.image));
        if (isAssistantChat() || isSystemChat()) {
            return;
        }
        if (!isAuthVersion()) {
            extensions.add(new ChatMoreItem("conversation", R.mipmap.icon_extension_video, R.string.conversation));
        }

        extensions.add(new ChatMoreItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
        extensions.add(new ChatMoreItem("gift", R.mipmap.icon_extension_gift, R.string.gift));
        extensions.add(new ChatMoreItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensions.add(new ChatMoreItem("dice", R.mipmap.icon_dice, R.string.dice));

    }

    public boolean isSystemChat() {
        return 1 == userId;
    }

    public boolean isAssistantChat() {
        return 2 == userId;
    }

    public List<ChatMoreItem> getExtensions() {
        return extensions;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    /**
     * Returns null for a missing list or an out-of-range position instead of throwing.
     */
    public ChatMsgDM getMessage(int position) {
        if (messages == null) {
            return null;
        }
        if (position < 0 || position >= messages.size())
            return null;
        return this.messages.get(position);
    }

    public void openUrl(String url) {
        ControllerManager.getBaseController().openUrl(url);
    }

    /**
     * userId must be set before buildExtensions and markAllRead, which both read it.
     */
    public void setChatUserId(int id) {
        this.userId = id;
        buildExtensions();
        MLog.i(logTag, "当前聊天用户：" + id);
        // Tells ChatListDM which conversation is open; resetChat sets it back with 0.
        ChatListDM.setCurrentChatUserId(id);
        markAllRead();

    }

    public List<ChatMsgDM> getAllImageMessages() {
        return ChatMsgDM.getAllImageMessagesByUserId(userId);
    }

    public User getChatUser() {
        return chatUser;
    }

    /**
     * Only the newest messages are scanned. The loop stops at index min, so with 60 messages
     * it checks indices 59 down to 10, and with 10 messages it checks down to index 0.
     */
    private boolean isMessageExists(String messageId) {
        int min = messages.size() - 50;
        if (min < 0) {
            min = 0;
        }
        boolean result = false;
        for (int i = messages.size() - 1; i >= min; i--) {
            try {
                if (TextUtils.equals(messageId, messages.get(i).getId())) {
                    result = true;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Dispatches a message-menu action by name; unknown actions do nothing.
     */
    public void handleMessageAction(String action, ChatMsgDM msg) {
        if (action.equals("recall")) {
            recallMessage(msg);
        } else if (TextUtils.equals(action, "copy")) {
            if (msg.isText()) {
                ChatUtil.copyToClipboard(msg.getTextContent());
            }
            view.showToast(R.string.copy_success);
        } else if (TextUtils.equals(action, "report")) {
            reportMessage(msg);
        } else if (TextUtils.equals(action, "set_quick_reply_audio")) {
            view.onMessageUpdated(msg);
        }
    }

    /**
     * Files a complaint containing the chosen row and up to nine earlier rows as context.
     */
    private void reportMessage(ChatMsgDM msg) {
        String ids = buildReportIds(msg);
        HashMap<String, String> map = new HashMap<>();
        map.put("scene", "chat");
        map.put("chat_ids", ids);
        map.put("user_id", "" + userId);
        ControllerManager.getUserApi().submitComplaint(map, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    // 从该消息往前取最多10条有效消息的id，用逗号拼接
    private String buildReportIds(ChatMsgDM msg) {
        // Example: for the list [a, tip, b (failed), c, d], reporting d gives "a,c,d". The plain
        // tip and the failed row are skipped, and ids are prepended so the result stays oldest
        // first.
        String ids = "";
        // A row not in the list gives -1, so the loop does not run and the result is empty.
        int index = messages.indexOf(msg);
        int count = 0;
        for (; index >= 0; index--) {
            ChatMsgDM item = messages.get(index);
            if ((item.isRecall() || !item.isTip()) && item.getStatus() != -1) {
                if (MLog.debug) {
                    MLog.d(logTag, "内容:" + item.getContent() + " id:" + item.getId());
                }
                if (++count == 1) {
                    ids = item.getId();
                } else {
                    ids = item.getId() + "," + ids;
                }
                // Stops after 10 ids.
                if (count == 10) {
                    break;
                }
            }
        }
        if (MLog.debug) {
            MLog.d(logTag, "举报id:" + ids);
        }
        return ids;
    }

    /**
     * Recalls a row. A row with no server id is turned into a recall notice locally only.
     * Otherwise the server recall runs first, and the server's content is used.
     */
    public void recallMessage(final ChatMsgDM msg) {
        if (msg == null) {
            return;
        }
        if (TextUtils.isEmpty(msg.getId())) {
            applyRecall(msg, null);
            view.requestDataFinish();
            view.refreshList();
            return;
        }
        controller.recallChatMessage(msg.getId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                view.requestDataFinish();
                if (checkCallbackData(chat, false)) {
                    if (chat.getError() == 0) {
                        applyRecall(msg, chat);
                        view.refreshList();
                    } else {
                        view.showToast(chat.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Turns the row into a recall notice. The new content wraps the old content and type in a
     * Recall, the type becomes 1 (the type addTipMessage uses), and the row is persisted. Local
     * recalls use the current time; server recalls use the server's text, action and time.
     */
    private void applyRecall(ChatMsgDM msg, Chat chat) {
        if (chat == null) {
            msg.setContent(JSONObject.toJSONString(new Recall("您撤回了一条消息", msg.getContent(), msg.getType())));
            msg.setAction("recall");
            msg.setCreated_at(System.currentTimeMillis());
        } else {
            msg.setContent(JSONObject.toJSONString(new Recall(chat.getContent(), msg.getContent(), msg.getType())));
            msg.setAction(chat.getAction());
            msg.setCreated_at(chat.getCreated_at());
        }
        msg.setType(1);
        msg.update();
    }

    /**
     * The flag on chatUser decides which request is sent, and it is flipped only after the server
     * confirms.
     */
    public void toggleBlack() {
        if (null == chatUser) {
            return;
        }
        if (chatUser.isBlacking()) {
            unblockUser();
        } else {
            blockUser();
        }
    }

    /**
     * Both branches show the server's reason; only success sets the blacking flag.
     */
    public void blockUser() {
        chatApi.blockUser(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.getError() == 0) {
                        if (chatUser != null) {
                            chatUser.setBlacking(true);
                        }
                        view.showToast(generalResultP.getError_reason());
                    } else {
                        view.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    public void unblockUser() {
        chatApi.unblockUser(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.getError() == 0) {
                        if (chatUser != null) {
                            chatUser.setBlacking(false);
                        }
                        view.showToast(generalResultP.getError_reason());
                    } else {
                        view.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Adds a peer post to the chat once. If a stored row already has the post's id, nothing
     * happens. Otherwise a tip row and then a type 17 row holding the post as JSON are persisted
     * and appended, and the list is refreshed.
     */
    public void addDynamicMessage(final UserDynamic dynamic) {
        if (dynamic == null) {
            return;
        }
        if (ChatMsgDM.dbOperator().findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder builder) {
                builder.where(ChatMsgDMDao.Properties.Id.eq(dynamic.getId()));
            }
        }) != null) {
            MLog.i(logTag, "动态已存在，不再添加");
            return;
        }
        // The tip is added before the post row, so it appears above it.
        addTipMessage("对方发布了动态");
        ChatMsgDM msg = new ChatMsgDM();
        msg.setId(dynamic.getId());
        msg.setAction(dynamic.getClick_url());
        msg.setContent(JSONObject.toJSONString(dynamic));
        msg.setStatus(1);
        msg.setType(17);
        msg.setCreated_at(System.currentTimeMillis());
        msg.setGroupId(-userId);
        msg.setSender_id(getSessionUser().getId());
        msg.setSender(getSessionUser());
        msg.setReceiver(chatUser);
        msg.setRead_status(3);
        msg.create();
        messages.add(msg);
        view.refreshList();
    }

    /**
     * Appends and persists a tip row (type 1) with read status 3, without refreshing the view;
     * callers refresh.
     */
    private void addTipMessage(String text) {
        ChatMsgDM msg = new ChatMsgDM();
        msg.setContent(JSONObject.toJSONString(new Content(text)));
        msg.setStatus(1);
        msg.setType(1);
        msg.setCreated_at(System.currentTimeMillis());
        msg.setGroupId(-userId);
        msg.setSender_id(getSessionUser().getId());
        msg.setSender(getSessionUser());
        msg.setReceiver(chatUser);
        msg.setRead_status(3);
        msg.create();
        messages.add(msg);
    }

    public void requestViewAction() {
        view.showGiftPanel();
    }

    public int getUserId() {
        return userId;
    }

    public void sendMedia(List<LocalMedia> medias) {
        sendMediaList(medias, false);
    }

    /**
     * Sending starts at the first image of the batch; sendToServer sends the following ones.
     */
    public void sendMediaList(List<LocalMedia> medias, boolean isPrivate) {
        selectedMedia = medias;
        currentImageIndex = 0;
        // medias must hold at least one item, or get(0) throws.
        LocalMedia media = selectedMedia.get(currentImageIndex);
        sendFileMessage(media.getPath(), getMediaSize(media), isPrivate);
    }

    /**
     * Gives the size string "WxH", for example 1080X1920. If either dimension is 0, the size is
     * read from the file by ImageUtil.
     */
    private String getMediaSize(LocalMedia media) {
        return (media.getWidth() != 0 && media.getHeight() != 0) ? media.getWidth() + "X" + media.getHeight() : ImageUtil.getBitmapSize(media.getPath());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Sends input status 0 before pausing, subject to the 1500 ms throttle.
     */
    @Override
    public void onPause() {
        sendTextDebounced("text");
        super.onPause();
    }

    /**
     * Unsubscribes from socket events and resets with isForce true, so the view gets no
     * onDataChanged during teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(this.getClass());
        resetChat(true);
    }


    /**
     * Loads dialog abilities for the peer and needs chatUser. The result is kept for
     * findDialogButton.
     */
    public void loadAbilities(final boolean showDialogButtons) {
        if (chatUser == null)
            return;
        chatApi.fetchAbilities(chatUser.getId(), "dialog", new RequestDataCallback<AbilitiesP>() {

            @Override
            public void dataCallback(AbilitiesP abilitiesP) {
                if (checkCallbackData(abilitiesP,true)){
                    if (abilitiesP.isSuccess()) {
                        abilities = abilitiesP;
                       view.onAbilitiesLoaded(abilitiesP, showDialogButtons);

                    }
                }
            }

        });
    }

    /**
     * Returns the first dialog button of the given type that has a tip popup; returns null before
     * abilities are loaded.
     */
    public DialogButton findDialogButton(String type) {
        if (abilities == null)
            return null;
        List<DialogButton> buttons = abilities.getDialog();
        if (buttons != null)
            for (DialogButton button : buttons) {
                if (button.getTip_popup() != null) {
                    if (TextUtils.equals(type, button.getType()))
                        return button;
                }
            }
        return null;
    }

    /**
     * An entry with status 1 is treated as pinned and gets unpinned; any other status gets pinned.
     */
    public void toggleTop(ChatListDM item) {
        if (item == null)
            return;
        if (item.getStatus() == 1) {
            item.setToTop(false);
            view.showToast("取消置顶成功");
        } else {
            item.setToTop(true);
            view.showToast("置顶成功");
        }
    }

    /**
     * Opens the red packet in the row at position, which must hold a red-packet message. On
     * success the row is updated and the view is notified.
     */
    public void openRedPacket(final int position) {
        redPacketController.requestRedPacket(String.valueOf(getMessage(position).getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket redPacket) {
                if (checkCallbackData(redPacket,true)){
                    if (redPacket.isErrorNone()) {
                        updateRedPacketMessage(redPacket, position);
                        view.onRedPacketReceived(redPacket, position);
                    } else {
                        view.showToast(redPacket.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * Rows whose stored status already matches are skipped. Otherwise it copies status, status
     * text, description and now_at, re-serialises the content, persists the row and refreshes that
     * item.
     */
    public void updateRedPacketMessage(RedPacket redPacket, int position) {
        RedPacket target = getMessage(position).getRedPacket();

        if (target.getStatus() == redPacket.getStatus()) {
            return;
        }

        target.setStatus(redPacket.getStatus());
        target.setStatus_text(redPacket.getStatus_text());
        target.setDescription(redPacket.getDescription());
        target.setNow_at(redPacket.getNow_at());

        getMessage(position).setContent(JSONObject.toJSONString(target));
        getMessage(position).update(false);
        view.onItemChanged(position);
    }

    /**
     * The remark is applied locally only after success; the server's message is shown either way.
     */
    public void setRemark(final String remark) {
        if (chatUser == null)
            return;
        view.startRequestData();
        chatApi.setRemark(String.valueOf(chatUser.getId()), remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkCallbackData(baseProtocol,true)){
                    if (baseProtocol.isSuccess()) {
                        if (chatUser != null) {
                            chatUser.setRemark(remark);
                            view.onUserChanged(chatUser);
                        }
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }

        });
    }

    /**
     * Loads banners for the "chat_advertise" slot. A failure or an empty list shows the server's
     * reason.
     */
    public void loadBanners() {
        ControllerManager.getAppDataService().fetchBanners("chat_advertise", new RequestDataCallback<BannerListP>() {

            @Override
            public void dataCallback(BannerListP bannerListP) {
                if (checkCallbackData(bannerListP,true)){
                    if (bannerListP.isSuccess() && bannerListP.getBanners() != null && bannerListP.getBanners().size() > 0) {
                        view.onBannersLoaded(bannerListP.getBanners());
                    } else {
                        view.showToast(bannerListP.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * Forwards the show_quick_reply flag from send responses to the view.
     */
    public void setLoadingVisible(boolean visible){
        if (null!=view)
            view.onFlagChanged(visible);
    }

    /**
     * Registers a sent message as a quick reply; the duration is sent as a string. Success text
     * goes to onStatusText, and failure text is shown as a toast.
     */
    public void addQuickReply(String chatId, long duration, String fileOssUrl,String remark){
        controller.addQuickReply(chatId, String.valueOf(duration), fileOssUrl,remark, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol,true)){
                    if (baseProtocol.isSuccess())
                        view.onStatusText(baseProtocol.getError_reason());
                    else
                        view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    @Override
    public void onError(int event) {
    }

    /**
     * Socket dispatch. For "chat", each message is checked in order: room notices (when live is
     * unsupported), other conversations, recalls, see events, read events and resends are consumed
     * or skipped. The rest are deduplicated against the newest 50 rows and appended. For
     * "interaction", input-status events from the current peer show or clear the placeholder.
     */
    @Override
    public void onData(String event, List params) {
        if (TextUtils.equals(event, "chat")) {
            for (int i = 0; i < params.size(); i++) {
                ChatMsgDM msg = (ChatMsgDM) params.get(i);
                // Every message reaches the view before filtering, including messages from other
                // conversations.
                view.onMessageAdded(msg);
                if (clientConfig != null && !clientConfig.isIs_support_live()) {
                    if (msg.isRoomNotify()) {
                        continue;
                    }
                }
                // This conversation's group id is -userId.
                if (msg.getGroupId() != -userId) {
                    continue;
                }
                if (msg.isRecall()) {
                    updateRecalledMessage(msg);
                    continue;
                }
                if (msg.isSee())
                    continue;
                // A read event updates the read marks instead of becoming a row.
                if (msg.isRead()) {
                    markReadStatus(msg);
                    continue;
                }

                // Messages flagged as resends are not added.
                if (msg.isRe_send()) {
                    continue;
                }
                if (MLog.debug) {
                    MLog.d(logTag, "内容:" + msg.getContent() + " 内容类型:" + msg.getType());
                }
                showRingGift(msg);
                messageLock.lock();
                // 此情况为连续新发送(接收)具有相同id的消息时，丢弃后续消息
                if (msg.getGroupId() == -userId && !isMessageExists(msg.getId())) {
                    // With a placeholder at the bottom, a peer message replaces it and cancels its
                    // timer, while the session user's own message goes above it. Example: [a,
                    // placeholder] plus peer b gives [a, b]; adding own c instead gives [a, c,
                    // placeholder].
                    if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                        if (msg.isSelfSend()) {
                            messages.add(messages.size() - 1, msg);
                        } else {
                            handler.removeMessages(MSG_STOP_INPUT);
                            messages.set(messages.size() - 1, msg);
                        }
                    } else {
                        messages.add(msg);
                    }
                    // Only messages that were added become lastMessage, the candidate for the read
                    // receipt sent after the loop.
                    lastMessage = msg;
                }
                MLog.d("snn", " chatMsgDM "+msg.getLocalId()+"  chatMsgDM.getId() :  "+msg.getId() );
                messageLock.unlock();
            }
            view.refreshList();
            reportReadStatus();
        } else if (TextUtils.equals(event, "interaction")) {
            // Events from users other than the peer are ignored.
            final InterAction interAction = (InterAction) params.get(0);
            if (interAction.getUser_id() != userId)
                return;
            if (interAction.isInputtStatus()) {
                if (interAction.getStatus() == 1) {
                    showTypingPlaceholder();
                } else {
                    clearTypingPlaceholder();
                }
            }
            view.onInterActionReceived(interAction);

        }
    }

    /**
     * Replaces an already shown row with the recalled version read from the database. The recalled
     * row is looked up by action_chat_id, and only the newest 10 in-memory rows are searched,
     * matching on message_id.
     */
    private void updateRecalledMessage(ChatMsgDM msg) {
        if (null == msg)
            return;
        if (!msg.isRecall())
            return;
        if (null == messages)
            return;
        int size = messages.size();
        int max = Math.min(size, 10);
        ChatMsgDM recallMsg = ChatMsgDM.findFirstById(msg.getAction_chat_id());
        if (null == recallMsg)
            return;
        for (int i = 0; i < max; i++) {
            try {
                ChatMsgDM item = messages.get(size - i - 1);
                if (null == item) {
                    continue;
                }
                if (TextUtils.equals(item.getMessage_id(), recallMsg.getMessage_id())) {
                    messages.set(size - i - 1, recallMsg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a ring animation for a ring gift whose receiver is the session user; any other message
     * returns early.
     */
    private void showRingGift(ChatMsgDM msg) {
        if (msg == null) {
            return;
        }

        if (!msg.isGift() || !msg.isRing()) {
            return;
        }

        if (msg.getGift() == null) {
            return;
        }

        User receiver = msg.getGift().getReceiver();
        if (receiver == null) {
            return;
        }

        if (receiver.getId() != getSessionUser().getId()) {
            return;
        }

        Ring ring = new Ring();
        ring.setImage_url(msg.getGift().getImage_url());
        getDataController().showRing(ring, true);
    }

    /**
     * The status is sent as its decimal string, and the shared callback may change the reporting
     * interval.
     */
    public void reportInputStatus(int status, String text) {
        controller.sendInputReport(userId, status + "", text, inputReportCallback);
    }

    private RequestDataCallback<InputReport> inputReportCallback = new RequestDataCallback<InputReport>() {
        @Override
        public void dataCallback(InputReport inputReport) {
            super.dataCallback(inputReport);
            // The duration is in seconds, so 3 gives 3000 ms; zero or a missing response keeps the
            // current interval.
            if (inputReport != null && inputReport.getDuration() > 0) {
                inputReportInterval = inputReport.getDuration() * 1000;
            }
        }

    };

    /**
     * Appends a placeholder row (input state 1, not persisted) and schedules MSG_STOP_INPUT after
     * 5000 ms. If a placeholder is already last, only the timer restarts, so repeated signals keep
     * a single placeholder alive.
     */
    public void showTypingPlaceholder() {
        messageLock.lock();
        try {
            if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                handler.removeMessages(MSG_STOP_INPUT);
                handler.sendEmptyMessageDelayed(MSG_STOP_INPUT, 5000);
                return;
            }
            // The peer is needed as the placeholder's sender.
            if (chatUser == null) {
                return;
            }
            ChatMsgDM msg = new ChatMsgDM();
            msg.setInputState(1);
            msg.setStatus(0);
            msg.setType(0);
            Content message = new Content();
            message.setContent("");
            msg.setContent(JSONObject.toJSONString(message));
            msg.setGroupId(-userId);
            msg.setSender_id(chatUser.getId());
            msg.setCreated_at(System.currentTimeMillis());
            msg.setSender(chatUser);
            msg.setReceiver(getSessionUser());

            if (MLog.debug) {
                MLog.d(logTag, "插入数据库前的chat：" + msg.toString());
            }
            messages.add(msg);
            view.onDataChanged(false, false);
            handler.sendEmptyMessageDelayed(MSG_STOP_INPUT, 5000);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(e.getMessage());
        }finally {
            messageLock.unlock();
        }

    }

    /**
     * Removes the placeholder after a further 1000 ms on the main executor, and only if the last
     * row is still a placeholder. Together with the 5000 ms timer, a placeholder with no new
     * signal disappears about 6 seconds after the last one.
     */
    public void clearTypingPlaceholder() {
        try {
            if (messages.size() <= 0)
                return;
            // Cancels a pending timeout, so it cannot clear a placeholder added later.
            handler.removeMessages(MSG_STOP_INPUT);
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        messageLock.lock();
                        if (messages.size() <= 0)
                            return;
                        ChatMsgDM dm = messages.get(messages.size() - 1);
                        if (dm.getInputState() == 1) {
                            messages.remove(messages.size() - 1);
                            view.onDataChanged(false, true);
                        }
                    } catch (Exception e) {
                    } finally {
                        messageLock.unlock();
                    }
                }
            }, 1000);
        } catch (Exception e) {
        }
    }
}
