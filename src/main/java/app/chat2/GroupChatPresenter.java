/*
 * Drives a group chat screen: it loads history pages into chatList, takes pushed members, chats,
 * gifts, red packets and television notices from WebSocketManager, and sends text, mention, image,
 * audio and game messages. New chats, pushed or sent from here, go into the pendingChats buffer
 * under chatLock. They reach the view through dispatchPending, which a 350 ms timer and the
 * throttled flushIfDue both call. chatById indexes chats by server id, or by local id until the
 * server replies, so echoes are not added twice and recalls find their target. setGroup has to run
 * before loading or sending, and onDestroy stops the timer and unregisters the listeners.
 */
package app.chat2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.ChatMoreItem;
import com.app.weex.WeexCallback;
import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.controller.GroupChatService;
import com.app.controller.RedPacketApi;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.concurrent.ThreadPoolManager;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.view.BaseView;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import osb.yzxo.pnckmh.R;

/**
 * Socket pushes arrive through the ResultListener callbacks onData and onError, and getIView hands
 * the chat view to the base presenter.
 */
public class GroupChatPresenter extends SessionPresenter implements ResultListener {
    /**
     * Most methods check this for null before use, but loadOlderChats, buildAndSendMessage,
     * enterGroupChat and the group_chats and television branches of onData call it directly.
     */
    private ChatView view;
    /**
     * chatList holds the rows already shown, with older history pages prepended at index 0.
     * pendingChats buffers chats not yet handed to the view, and queuedChats is only counted,
     * exposed and cleared in this class. getTotalChatCount adds up all three.
     */
    private List<Chat> chatList,pendingChats,queuedChats;
    /**
     * Keys are server ids, or the local_id as a string for a chat sent from here until
     * storeIfAbsent rekeys it to the server id.
     */
    private HashMap<String, Chat> chatById;
    /**
     * Holds the last history page received. A null chat list marks the next reply as the first
     * load, and an empty one tells loadOlderChats there is nothing older.
     */
    private GroupChatMessageListP chatGroupMsgP;
    private GroupChat group;
    /**
     * Maps chat id to list position for unread mentions of the session user. Insertion order is
     * kept, so getFirstMentionIndex returns the earliest one recorded.
     */
    private LinkedHashMap<String, Integer> mentionIndexes;
    private GroupChatService chatController;
    private RedPacketApi redPacketController;
    /**
     * Maps a red packet id, as a string, to the position it had on arrival (total count minus
     * one). onRedPacketUpdate uses it and removes the entry once the update is applied.
     */
    private HashMap<String, Integer> redPacketPositions = new HashMap<>();
    //发送图片分段
    private List<LocalMedia> selectedMedia;
    /**
     * Index into selectedMedia of the image being sent. The send callback advances it, and it goes
     * back to 0 after the last one. With 3 images, indexes 0, 1 and 2 are sent in turn, each after
     * the previous reply.
     */
    private int mediaIndex = 0;
    /**
     * SPManager key built in setGroup from the group id and the session user id. saveLastReadTime
     * stores the created_at of the newest shown chat under it.
     */
    private String readKey;
    private AbilitiesP abilities;
    /**
     * Read from readKey in setGroup. On the first history load, only mentions created after this
     * time count as unread.
     */
    private long lastReadTime;
    private List<ChatMoreItem> extensionItems;
    /**
     * Set by onPause and cleared by onResume. While it is true, gift and chat pushes are ignored.
     */
    private boolean paused = false;
    /**
     * Shared by flushTask and flushIfDue. Each resets it when it dispatches, so both measure their
     * interval from the most recent dispatch by either one.
     */
    private long lastFlushTime = 0;
    /**
     * Guards pendingChats and chatById changes. It is reentrant, so onData can hold it while
     * storeIfAbsent locks it again on the same thread. getChatLock exposes it to callers.
     */
    private ReentrantLock chatLock = new ReentrantLock();
    private List<String> pendingIds;
    /**
     * Current top message. updatePinnedChat sets or clears it, and pinHandler shows it.
     */
    private Chat pinnedChat;
    public final int MSG_RESERVED_A = 1000;
    public final int MSG_RESERVED_B = 1001;
    /**
     * The what value pinHandler handles. updatePinnedChat posts it with a 500 ms delay.
     */
    public final int MSG_PIN_UPDATE = 1002;
    @SuppressLint("HandlerLeak")
    private final Handler pinHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PIN_UPDATE && view != null) {
                view.showTopMessage(pinnedChat);
            }
        }
    };
    /**
     * Runs every 350 ms on the timer thread. It ignores flushReady and dispatches whenever 350 ms
     * have passed since lastFlushTime. For example, with the last flush at 1000, a run at 1300
     * skips and a run at 1650 dispatches. dispatchPending itself skips an empty buffer.
     */
    private TimerTask flushTask = new TimerTask() {
        @Override
        public void run() {
            double thresholdMs = 350;
            long now = System.currentTimeMillis();
            double elapsed = (double) now - lastFlushTime;
            if (elapsed >= thresholdMs) {
                lastFlushTime = System.currentTimeMillis();
                dispatchPending();
            }
        }
    };
    /**
     * Gate for flushIfDue: cleared after a dispatch, set again once 1500 ms have passed or by
     * requestFlush(true).
     */
    private boolean flushReady = true;
    private java.util.Timer flushTimer;

    /**
     * Registers this presenter for six push types, each keyed by the presenter class, so onDestroy
     * can drop them all with a single unregister by class. It then starts the flush timer.
     */
    public GroupChatPresenter(ChatView view) {
        this.view = view;
        chatList = new ArrayList<>();
        chatById = new HashMap<>();
        pendingChats = new ArrayList<>();
        queuedChats = new ArrayList<>();
        extensionItems = new ArrayList<>();
        chatGroupMsgP = new GroupChatMessageListP();
        mentionIndexes = new LinkedHashMap<>();
        chatController = ControllerManager.getGroupChatService();
        redPacketController = ControllerManager.getRedPacketApi();

        pendingIds = new ArrayList<>();

        //注册监听

        WebSocketManager.getInstance().register(this.getClass(), "group", false, this);
        //群聊聊天消息
        WebSocketManager.getInstance().register(this.getClass(), "group_chats", false, false, this);
        //服务器主动推送收到礼物消息
        WebSocketManager.getInstance().register(this.getClass(), "gift", false, this);
        //收到红包
        WebSocketManager.getInstance().register(this.getClass(), "red", false, false, this);
        //服务器主动推送聊天消息
        WebSocketManager.getInstance().register(this.getClass(), "chat", false, false, this);
        //服务器主动推送电视消息
        WebSocketManager.getInstance().register(this.getClass(), "television", false, false, this);
        // true makes the timer thread a daemon, so it does not keep the process alive. onDestroy
        // cancels it.
        flushTimer = new java.util.Timer(true);
        flushTimer.schedule(flushTask, 350, 350);
    }

    // 缓冲区有消息且距上次分发满500毫秒时分发；分发后1500毫秒内不再分发
    private void flushIfDue() {
        // Example: with flushReady true, 3 chats pending and the last flush 600 ms ago, it
        // dispatches and clears flushReady. A call 1000 ms later does nothing. A call 1600 ms
        // later only sets flushReady and resets lastFlushTime, so the next dispatch needs another
        // 500 ms.
        int thresholdMs = 500;
        double thresholdMs1 = 1500;
        double now = System.currentTimeMillis();
        if (flushReady && pendingChats.size() > 0 && now - lastFlushTime >= thresholdMs) {
            lastFlushTime = System.currentTimeMillis();
            flushReady = false;
            dispatchPending();
        } else if (!flushReady && now - lastFlushTime > thresholdMs1) {
            flushReady = true;
            lastFlushTime = System.currentTimeMillis();
        }
    }

    /**
     * force writes flushReady directly. false blocks dispatch from flushIfDue until 1500 ms have
     * passed, and true allows it once 500 ms have passed since the last flush.
     */
    public void requestFlush(boolean force) {
        flushReady = force;
        // The check runs on the IO executor; dispatchPending hands the chats to the view's addChats
        // on the main thread.
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                flushIfDue();
            }
        });
    }

    /**
     * Does not empty pendingChats; clearPending does that. The posted task reads the pendingChats
     * field when it runs on the main thread, so the view gets the buffer as it is at that moment.
     */
    private synchronized void dispatchPending() {
        if (pendingChats.size() > 0) {
            if (view != null) {
                ThreadPoolManager.getInstance().getMainExecutor().execute(() -> view.addChats(pendingChats));
            }
        }
    }

    public ReentrantLock getChatLock() {
        return chatLock;
    }

    /**
     * Empties the buffer without taking chatLock. Callers can hold getChatLock around it.
     */
    public void clearPending() {
        pendingChats.clear();
    }

    /**
     * Adds under the lock but checks for a flush after releasing it, so flushIfDue runs unlocked
     * here.
     */
    private void enqueuePending(Chat msg) {
        chatLock.lock();
        pendingChats.add(msg);
        chatLock.unlock();
        flushIfDue();
    }

    public List<Chat> getQueuedChats() {
        return queuedChats;
    }

    /**
     * Used to compute the position of a chat just added to pendingChats. For example, 20 shown, 3
     * pending including the new one, and 0 queued give a total of 23, so the new chat's index is
     * 22.
     */
    public int getTotalChatCount() {
        int total = 0;
        if (chatList != null) {
            total += chatList.size();
        }

        if (pendingChats != null) {
            total += pendingChats.size();
        }

        if (queuedChats != null) {
            total += queuedChats.size();
        }

        return total;
    }

    /**
     * 加载群组历史消息
     */
    public void loadHistory() {
        // Nulling the page list marks the reply as the first load, so handleHistory clears
        // chatList. The empty id asks for the newest page. group must already be set by setGroup.
        chatGroupMsgP.setGroup_chats(null);
        chatController.fetchGroupChatMessages("" + group.getId(), "", chatGroupMsgPCallback);
    }

    /**
     * 加载更多群组消息
     */
    public void loadOlderChats() {
        // Stops with requestDataFinish when the last page came back null or empty. If nothing is
        // shown it reloads from the start. Otherwise it uses the id of the oldest shown chat, at
        // index 0, as the cursor.
        view.hideMentionTip();
        if (chatGroupMsgP.getGroup_chats() == null || chatGroupMsgP.getGroup_chats().size() <= 0) {
            view.requestDataFinish();
            return;
        }
        if (chatList == null || chatList.isEmpty()) {
            loadHistory();
            return;
        }
        Chat chat = chatList.get(0);
        String chatId = "";
        if (chat != null) {
            chatId = chat.getId();
        }
        chatController.fetchGroupChatMessages("" + group.getId(), chatId, chatGroupMsgPCallback);
    }

    /**
     * 发送图片消息
     */
    public void sendImage(String path, String imageSize) {
        // The local path fills all image URLs until the upload and the server reply replace them.
        // imageSize is a width-by-height string from mediaSizeText.
        sendMessage("image/normal", "", path,
                0, imageSize, 0);
    }

    /**
     * 发送语音消息
     */
    public void sendAudio(String path, long audioDuration) {
        // audioDuration is in milliseconds; buildAndSendMessage turns it into whole seconds.
        sendMessage("audio/normal", "", path,
                audioDuration, "", 0);
    }

    /**
     * 发送文字消息，并指定是否在聊天列表中顶置
     *
     * @param text 文字内容
     * @param top  是否顶置
     */
    public void sendTextWithTop(String text, int top) {
        // top 1 keeps the chat out of pendingChats until the server accepts it.
        sendMessage("text/normal", text, "", 0,
                "", top);
    }

    /**
     * 发送艾特消息
     *
     * @param text       文字内容
     * @param top        是否顶置
     * @param mentionIds 艾特的用户id列表
     */
    public void sendMentionText(String text, int top, String mentionIds) {
        buildAndSendMessage("text/normal", text, "",
                0, "", top, mentionIds);
    }

    /**
     * The content type is sent with no data, so it takes whichever branches of
     * buildAndSendMessage that type string matches.
     */
    public void sendMessageOfType(String contentType) {
        sendMessage(contentType, "", "",
                0, "", 0);
    }

    /**
     * Same as buildAndSendMessage with an empty mention id list.
     */
    public void sendMessage(String type, String data, String path, long time, String size, int top) {
        String mentionIds = "";
        buildAndSendMessage(type, data, path, time, size, top, mentionIds);
    }

    // 发送消息统一入口
    public void buildAndSendMessage(String type, String data, String path, long time, String size, int top, String mentionIds) {
        // The content_type string decides the branches below through the Chat type checks. Each
        // branch serializes its payload bean to JSON as the chat content. The chat is then indexed
        // under its local id, possibly buffered, shown as sending and handed to upload or send.
        Chat sent = new Chat();
        sent.setTop(top);
        sent.setContent_type(type);
        sent.setMention_ids(mentionIds);
        // 文本消息
        if (sent.isText() || sent.isTextMention()) {
            Content content = new Content();
            content.setContent(data);
            sent.setContent(JSONObject.toJSONString(content));
        } else if (sent.isImage()) {
            Image image = new Image();
            image.setBig_url(path);
            image.setPreview_url(path);
            image.setLocal_url(path);
            image.setSize(size);
            sent.setContent(JSONObject.toJSONString(image));
        } else if (sent.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(path);
            // Milliseconds become whole seconds by integer division, with a minimum of 1. For
            // example, 3500 gives 3, 1000 gives 1 because it is not above 1000, and 800 gives 1.
            if (time > 1000) {
                time = time / 1000;
            } else {
                time = 1;
            }
        audio.setDuration(time);
        sent.setContent(JSONObject.toJSONString(audio));
    }
    //[猜拳]
    if (sent.isGameFinger()) {
        Game game = new Game();
        game.setContent("猜拳");
        sent.setContent(JSONObject.toJSONString(game));
    }
    //[骰子]
    else if (sent.isGameDice()) {
        Game game = new Game();
        game.setContent("骰子");
        sent.setContent(JSONObject.toJSONString(game));
    }
        sent.setCreated_at(System.currentTimeMillis());
        sent.setSender(getSessionUser());
        //设置群聊id
        sent.setGroup_id(group.getId());
        if (sent.getCreated_at() == 0) {
            sent.setCreated_at(System.currentTimeMillis());
        }
        // The current time in milliseconds becomes a temporary id. chatById keeps the chat under
        // it until storeIfAbsent moves it to the server id.
        sent.setLocal_id(System.currentTimeMillis());
        chatById.put(String.valueOf(sent.getLocal_id()), sent);
        // Dice, finger-guessing and top chats are not buffered now. sendChatToServer buffers them
        // after the server accepts them, games with the server's result filled in.
        if (!sent.isGameDice() && !sent.isGameFinger() && top != 1) { //单独排除骰子 猜拳
            enqueuePending(sent);
        }
        view.onChatSending(sent);
        if (sent.isGameDice()) {
        } else if (sent.isGameFinger()) {
        }
        // Images and audio are uploaded first and sent from the upload callback. Game chats show a
        // progress dialog that the send callback hides.
        if (sent.isImage() || sent.isAudio()) {
            uploadMediaThenSend(sent);
        } else {
            if (sent.isGameDice() || sent.isGameFinger()) {
                view.showProgress(R.string.loading, false, true);
            }
            sendChatToServer(sent);
        }
    }

    /**
     * Sends the chat and, in the reply, marks it sent (status 1) or failed (status -1). Server
     * fields are copied onto the same object that is already shown, so redrawing its row is
     * enough. The callback also drives sequential sending of a multi-image batch.
     */
    private void sendChatToServer(final Chat sent) {
        chatController.sendGroupChat(sent, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                checkCallbackData(chat, true);
                if (chat != null && chat.getError() == 0) {
                    sent.setStatus(1);
                    long createdAt = sent.getCreated_at();
                    // The server's time, sender, id and tag replace the local values. The id
                    // change is what lets storeIfAbsent rekey the chat below.
                    sent.setCreated_at(chat.getCreated_at());
                    sent.setSender(chat.getSender());
                    sent.setId(chat.getId());
                    sent.setTag(chat.getTag());
                    // The server's audio URL replaces the local file path in the payload.
                    if (sent.isAudio()) {
                        Audio audio = sent.getAudio();
                        audio.setAudio_url(chat.getAudio().getAudio_url());
                        sent.setContent(JSONObject.toJSONString(audio));
                    } else if (sent.isImage()) {
                        Image image = sent.getImage();
                        Image image2 = chat.getImage();
                        image.setPreview_url(image2.getPreview_url());
                        image.setBig_url(image2.getBig_url());
                        sent.setContent(JSONObject.toJSONString(image));
                    } else if (sent.isGameFinger() || sent.isGameDice()) {
                        Game game = sent.getGame();
                        Game game2 = chat.getGame();
                        game.setContent(game2.getContent());
                        game.setResult(game2.getResult());
                        sent.setContent(JSONObject.toJSONString(game));
                        enqueuePending(sent);
                    }
                    if (sent.getTop() == 1) {
                        enqueuePending(sent);
                    }
                    // Rekeys the chat from its local id to the server id. A later socket echo of
                    // the same chat is then found as existing in onData and not added twice.
                    storeIfAbsent(sent);
                    if (view != null) {
                        view.onChatSent(chat);
                    }
                } else {
                    // A failure marks the chat -1. This excludes it from report ids and lets
                    // resendMessage retry it. The server reason is shown only when error_code is
                    // -1.
                    sent.setStatus(-1);
                    sent.setCreated_at(sent.getCreated_at());
                    if (chat != null && chat.getError_code() == -1) {
                        showErrorToast(chat.getError_reason());
                    }
                    if (view != null) {
                        view.refresh();
                    }
                }
                // Every shown row, position 0 included, is redrawn; -1 (not shown) is skipped.
                int index = chatList.indexOf(sent);
                if (index >= 0 && view != null) {
                    view.onMsgChanged(index);
                }
                if (sent.isGameDice() || sent.isGameFinger()) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
                // The next image is sent only after this one's reply, whether it succeeded or
                // failed. With 3 selected, replies at index 0 and 1 send 1 and 2, and the reply at
                // 2 clears the batch and resets mediaIndex.
                if (sent.isImage()) {
                    if (selectedMedia != null && mediaIndex < selectedMedia.size() - 1) {
                        mediaIndex++;
                        String path = selectedMedia.get(mediaIndex).getPath();
                        sendImage(path, mediaSizeText(selectedMedia.get(mediaIndex)));
                    } else {
                        selectedMedia = null;
                        mediaIndex = 0;
                    }
                }
            }
        });
    }

    /**
     * Reads the local path stored by buildAndSendMessage. An empty path returns without changing
     * the status. On upload success, the returned URL is stored as the payload's file_oss_url and
     * the chat is sent. On failure, the chat is marked -1 and a toast is posted to the main
     * executor.
     */
    public void uploadMediaThenSend(final Chat sent) {
        String filePath = "";
        if (sent.isImage()) {
            filePath = sent.getImage().getBig_url();
        } else if (sent.isAudio()) {
            filePath = sent.getAudio().getAudio_url();
        }
        if (TextUtils.isEmpty(filePath)) return;
        ControllerManager.getAppDataService().uploadFile(filePath, "chat",
                new WeexCallback() {
                    @Override
                    public void weexCallback(String url, JSONObject params) {
                        if (TextUtils.isEmpty(url)) {
                            MLog.i("orvik", "阿里云上传失败");
                            sent.setStatus(-1);
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorToast("上传失败");
                                }
                            });
                        } else {
                            MLog.i("orvik", "阿里云文件1：" + url);
                            if (sent.isImage()) {
                                Image image = sent.getImage();
                                image.setFile_oss_url(url);
                                sent.setContent(JSONObject.toJSONString(image));
                            } else if (sent.isAudio()) {
                                Audio audio = sent.getAudio();
                                audio.setFile_oss_url(url);
                                sent.setContent(JSONObject.toJSONString(audio));
                            }
                            // 最终上传到服务器
                            sendChatToServer(sent);
                        }
                    }
                }, null);
    }

    /**
     * Status 0 and a redraw show the chat as sending again. Media without a file_oss_url is
     * uploaded again, and everything else is resent directly. && binds tighter than ||, so each
     * media check stays paired.
     */
    public void resendMessage(int position) {
        Chat chatSelected = getChatAt(position);
        if (chatSelected == null) {
            return;
        }

        chatSelected.setStatus(0);
        if (view != null) {
            view.onMsgChanged(position);
        }
        MLog.d("orvik", "重发消息");
        if (chatSelected.isAudio() && TextUtils.isEmpty(chatSelected.getAudio().getFile_oss_url())
                || (chatSelected.isImage() && TextUtils.isEmpty(chatSelected.getImage().getFile_oss_url()))) {
            uploadMediaThenSend(chatSelected);
        } else {
            sendChatToServer(chatSelected);
        }
    }

    // 第一条消息或与上一条消息间隔超过5分钟时显示时间
    public boolean isShowTime(int position) {
        if (position == 0) {
            return true;
        }
        Chat chat = getChatAt(position);
        if (chat != null) {
            Chat previous = getChatAt(position - 1);
            // 300000 ms is five minutes, and a gap of exactly that shows no time. For example,
            // previous 1000000 and current 1300000 gives false, while 1300001 gives true.
            if (previous != null && chat.getCreated_at() - previous.getCreated_at() > 300000) {
                return true;
            }
        }
        return false;
    }

    public void onChatItemClick(View itemView, int position) {
        if (view == null) {
            return;
        }
        view.onItemViewClick(position, itemView);
    }

    /**
     * Must run before loadHistory or any send, since those read group.getId() without a null
     * check. It also reads the saved read time and rebuilds the extension items.
     */
    public void setGroup(GroupChat group) {
        this.group = group;
        readKey = group.getId() + "GroupRedLastChat" + getSessionUser().getId();
        lastReadTime = SPManager.getInstance().getLong(readKey);
        initExtensionItems();
    }

    /**
     * Routes each push type to its handler. The elements of data are cast to the bean type that
     * matches type, and gift, red and television read only the first element.
     */
    @Override
    public void onData(String type, List data) {
        if (TextUtils.equals(type, "group")) {
            for (int i = 0; i < data.size(); i++) {
                MemberGroup member = (MemberGroup) data.get(i);
                if (view != null) {
                    view.showMember(member);
                }
            }
        } else if (TextUtils.equals(type, "group_chats")) {
            if (group == null) {
                return;
            }
            chatLock.lock();
            try {
                for (int i = 0; i < data.size(); i++) {
                    Chat chat = (Chat) data.get(i);
                    // Pushes for other groups are skipped. Each chat of this group can change the
                    // pinned message before being recalled or stored.
                    if (chat.getGroup_id() == group.getId()) {
                        updatePinnedChat(chat);
                        if (chat.isRecall()) {
                            applyRecall(chat);
                        } else {
                            // Top chats change only the pinned message and are neither stored nor
                            // buffered here. storeIfAbsent keeps chats already known, including
                            // echoes of sent ones, from being added again.
                            if (!chat.isTop()) {
                                boolean exists = storeIfAbsent(chat);
                                if (!exists) {
                                    pendingChats.add(chat);
                                    // The position recorded is the new chat's index across shown,
                                    // pending and queued chats, because it was just appended to
                                    // pendingChats.
                                    if (chat.isTextMention() && chat.isAtOwn(getSessionUser().getId())) {
                                        mentionIndexes.put(chat.getId(), getTotalChatCount() - 1);
                                        // Only the first unread mention triggers showMentionTip. Later ones
                                        // are just recorded.
                                        if (mentionIndexes.size() == 1) {
                                            if (view != null) {
                                                view.showMentionTip();
                                            }
                                        }
                                    }
                                    if (chat.isRedPacket()) {
                                        redPacketPositions.put(String.valueOf(chat.getRedPacket().getId()),
                                                getTotalChatCount() - 1);
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs while chatLock is still held; chatLock is reentrant, so enqueuePending and
                // storeIfAbsent on this thread are not blocked.
                flushIfDue();
            } finally {
                chatLock.unlock();
            }
            // Called after the lock is released for every group_chats push of the current group,
            // even when no chat was added.
            view.showNewMessageTip();
        } else if (TextUtils.equals(type, "gift")) {
            // Only group gifts of the current group are shown, and none while paused.
            Gift gift = (Gift) data.get(0);
            if (gift.isGroupGift() && !paused) {
                if (group == null || gift.getGroup_id() != group.getId()) {
                    return;
                }
                ControllerManager.getBaseController().showGiftHistory(gift);
            }
        } else if (TextUtils.equals(type, "red")) {
            // A red packet is shown when it is a user red packet that came from a group.
            RedPacket redPacket = (RedPacket) data.get(0);
            if (redPacket.isUserRedPacket() && redPacket.isFromGroup()) {
                ControllerManager.getBaseController().showRedPacket(redPacket);
            }
        } else if (TextUtils.equals(type, "chat")) {
            // While paused the push is dropped. Otherwise each item goes to addMessage, and the
            // loop stops if the view is null.
            if (paused) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                ChatMsgDM chatMsgDM = (ChatMsgDM) data.get(i);
                if (view != null) {
                    view.addMessage(chatMsgDM);
                } else {
                    break;
                }
            }
        } else if (TextUtils.equals(type, "television")) {
            Televisions televisions = (Televisions) data.get(0);
            if (televisions != null) {
                view.showTelevision(televisions);
            }
        }
    }

    /**
     * Checks run in order: an expired top clears the pin, and a recall of the pinned chat clears
     * it. A chat that does not set a top returns without posting. A set-top chat with empty
     * content clears the pin, and any other becomes the pin.
     */
    private void updatePinnedChat(Chat chat) {
        if (chat.isTopPast()) {
            pinnedChat = null;
        } else if (chat.isRecall() && pinnedChat != null
                && TextUtils.equals(chat.getAction_chat_id(), pinnedChat.getId())) {
            pinnedChat = null;
        } else if (!chat.isSetTop()) {
            return;
        } else if (TextUtils.isEmpty(chat.getContent())) {
            pinnedChat = null;
        } else {
            pinnedChat = chat;
        }
        // A pending update already reads pinnedChat when it fires, so no second message is queued.
        if (pinHandler.hasMessages(MSG_PIN_UPDATE)) {
            return;
        }
        pinHandler.sendEmptyMessageDelayed(MSG_PIN_UPDATE, 500);
    }

    /**
     * 进入群聊
     */
    public void enterGroupChat(String groupId, String from) {
        // Only a successful reply is passed on to the data controller's onGroupChat. Otherwise the
        // server reason is shown.
        chatController.enterGroupChat(groupId, from, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat groupChat) {
                if (!checkCallbackData(groupChat, true)) {
                    return;
                }
                if (groupChat.isSuccess()) {
                    getDataController().onGroupChat(groupChat);
                } else {
                    view.showToast(groupChat.getError_reason());
                }
            }
        });
    }

    /**
     * Finds the recalled chat through its action_chat_id and turns it into a recall tip in place,
     * then redraws its row. If that chat held an unread mention of the session user, the mention
     * is removed too. A recall of a chat not in chatById does nothing.
     */
    private void applyRecall(Chat chat) {
        if (chat == null) {
            return;
        }
        if (!chat.isRecall()) {
            return;
        }
        Chat target = chatById.get(chat.getAction_chat_id());
        if (target == null) {
            return;
        }
        if (chat.getSender() != null && getSessionUser() != null && chat.getSender().getId() == getSessionUser().getId()) {
            // For the session user's own recall of a chat with no local id, only the target's
            // content is copied into the push, and the target row is not changed here.
            if (target.getLocal_id() <= 0) {
                chat.setContent(target.getContent());
            } else {
                int index = chatList.indexOf(target);
                try {
                    chat.setContent(chat.getContentObject().getContent());
                    buildRecallTip(target, chat);
                    if (index >= 0) {
                        if (view != null) {
                            view.onMsgChanged(index);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // An exception from parsing the content or building the tip skips the redraw for that
            // recall.
            try {
                chat.setContent(chat.getContentObject().getContent());
                buildRecallTip(target, chat);
                int index = chatList.indexOf(target);
                if (index >= 0) {
                    if (view != null) {
                        view.onMsgChanged(index);
                    }
                }
            } catch (Exception e) {
            }
        }
        if (view != null) {
            view.dismissPopupMenu();
        }
        // Recalling the last pending mention of this user removes it, and hideMentionTip is then
        // called as for an empty mention list.
        if (target.isTextMention() && mentionIndexes.size() > 0) {
            if (target.isAtOwn(getSessionUser().getId())) {
                mentionIndexes.remove(target.getId());
                if (mentionIndexes.size() <= 0) {
                    if (view != null) {
                        view.hideMentionTip();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a chat with the same server id is already indexed. Otherwise it
     * stores the chat under its server id, first dropping the local-id key if a local copy exists.
     * Example: a chat sent with local_id 5000 is keyed "5000"; once its server id "abc" is set,
     * the call stores it under "abc" and removes "5000".
     */
    private boolean storeIfAbsent(Chat chat) {
        if (chat == null) {
            return false;
        }
        boolean exists = false;
        chatLock.lock();
        Chat target = chatById.get(chat.getId());
        if (target != null) {
            exists = true;
        } else {
            // 本地发送的消息改用服务器id作为键
            if (chat.getLocal_id() > 0) {
                target = chatById.get(String.valueOf(chat.getLocal_id()));
                if (target != null) {
                    chatById.put(chat.getId(), chat);
                    chatById.remove(String.valueOf(chat.getLocal_id()));
                }
            }
            chatById.put(chat.getId(), chat);
        }
        chatLock.unlock();
        return exists;
    }

    /**
     * recall asks the server, and copy puts the text on the clipboard. delete removes the chat
     * from chatList and every index, and report sends up to ten ids ending at this chat.
     */
    public void handleChatAction(String actionType, Chat chat) {
        if (actionType.equals("recall")) {
            recallChat(chat);
        } else if (TextUtils.equals(actionType, "copy")) {
            // Plain text is copied as it is. Mention text, or text with mention ids, has its
            // markup tags stripped first. The success toast is shown even when the chat is not
            // text.
            if (chat.isText()) {
                if (!chat.isTextMention() && TextUtils.isEmpty(chat.getMention_ids())) {
                    ChatUtil.copyToClipboard(chat.getContentObject().getContent());
                } else {
                    ChatUtil.copyToClipboard(stripTags(chat.getContentObject().getContent()));
                }
            }
            if (view != null) {
                view.showToast(R.string.copy_success);
            }
        } else if (TextUtils.equals(actionType, "delete")) {
            chatList.remove(chat);
            removeChat(chat);
        } else if (TextUtils.equals(actionType, "report")) {
            reportChat(chat);
        }
    }

    /**
     * 举报消息
     *
     * @param chat
     */
    private void reportChat(Chat chat) {
        // The server reply's reason is shown as a toast whenever the reply passes
        // checkCallbackData.
        String chatIds = collectReportIds(chat);
        HashMap<String, String> params = new HashMap();
        params.put("scene", "group");
        params.put("chat_ids", chatIds);
        params.put("scene_id", "" + group.getId());
        params.put("user_id", "" + chat.getSender().getId());
        ControllerManager.getUserApi().submitComplaint(params, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!checkCallbackData(data, true)) {
                    return;
                }
                showErrorToast(data.getError_reason());
            }
        });
    }

    /**
     * Walks backwards from the chat towards index 0. It takes chats that are not tips, or are
     * recalls, and that did not fail to send, up to ten, with the oldest first in the string.
     * Example: eligible chats at 12 and 10 with a tip at 11 give "id10,id12". A chat not in
     * chatList gives "".
     */
    private String collectReportIds(Chat chat) {
        String reportIds = "";
        int count = 0;
        int index = chatList.indexOf(chat);
        while (index >= 0) {
            Chat needReportChat = chatList.get(index);
            if (needReportChat.isRecall() || !needReportChat.isTip()) {
                if (needReportChat.getStatus() != -1) {
                    count++;
                    if (count == 1) {
                        reportIds = needReportChat.getId();
                    } else {
                        reportIds = needReportChat.getId() + "," + reportIds;
                    }
                    if (count == 10) {
                        break;
                    }
                }
            }
            index--;
        }
        MLog.i("orvik", "举报id:" + reportIds);
        return reportIds;
    }

    //去掉HTML标签
    private String stripTags(String content) {
        // Removes anything between < and > and then trims. For example, "<b>hi</b> " becomes "hi".
        String regxpForTag = "<[^>]+>";
        Pattern p_html = Pattern.compile(regxpForTag, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll("");
        return content.trim();
    }

    /**
     * On success, the recalled chat becomes a tip holding the server's text, and the whole list is
     * refreshed. On failure, the server reason is shown.
     */
    public void recallChat(final Chat target) {
        if (target == null || group == null) {
            return;
        }
        chatController.recallGroupChat("" + group.getId(), target.getId(), new RequestDataCallback<Chat>() {
                    @Override
                    public void dataCallback(final Chat chat) {
                        if (view != null) {
                            view.requestDataFinish();
                        }
                        if (!checkCallbackData(chat, false)) {
                        } else {
                            if (chat.getError() == 0) {
                                chat.setContent(chat.getContentObject().getContent());
                                buildRecallTip(target, chat);
                                if (view != null) {
                                    view.onChatsChanged(chatList.isEmpty());
                                }
                            } else {
                                showErrorToast(chat.getError_reason());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Wraps the tip text and the old content, with flag 1, into a Recall JSON. It then switches
     * the content type to tip/normal so the row draws as a tip. A null chat uses the fixed
     * own-recall text and action recall.
     */
    private void buildRecallTip(Chat target, Chat chat) {
        if (chat == null) {
            target.setContent(JSONObject.toJSONString(new Recall(
                    "您撤回了一条消息", target.getContent(),
                    1)));
            target.setAction("recall");
        } else {
            target.setContent(JSONObject.toJSONString(new Recall(
                    chat.getContent(), target.getContent(),
                    1)));
            target.setAction(chat.getAction());
        }
        target.setContent_type("tip/normal");
    }

    /**
     * Clears first, so calling setGroup again does not add duplicates. Five items are added in a
     * fixed order.
     */
    public void initExtensionItems() {
        extensionItems.clear();
        extensionItems.add(new ChatMoreItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
        extensionItems.add(new ChatMoreItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensionItems.add(new ChatMoreItem("image", R.mipmap.icon_extension_image, R.string.image));
        extensionItems.add(new ChatMoreItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensionItems.add(new ChatMoreItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    public List<ChatMoreItem> getExtensionItems() {
        return extensionItems;
    }

    public GroupChat getGroup() {
        return group;
    }

    /**
     * A successful reply opens the member menu. Otherwise the server reason is shown.
     */
    public void loadMemberInfo(int userId) {
        if (group == null) {
            return;
        }
        chatController.fetchGroupChatUser(String.valueOf(group.getId()), String.valueOf(userId), new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        if (!checkCallbackData(user, true)) {
                        } else {
                            if (user.isSuccess() && view != null) {
                                view.showUserMenu(user);
                            } else {
                                showErrorToast(user.getError_reason());
                            }
                        }
                    }
                }
        );
    }

    /**
     * The server reason is shown as a toast for any reply that passes checkCallbackData.
     */
    public void removeMember(int userId) {
        if (group == null) {
            return;
        }
        chatController.kickGroupMember(String.valueOf(group.getId()), String.valueOf(userId),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol data) {
                        if (checkCallbackData(data, true)) {
                            showErrorToast(data.getError_reason());
                        }
                    }
                }
        );
    }

    public void notifyUserUpdated(User user) {
        if (view == null) {
            return;
        }
        view.showUser(user);
    }

    /**
     * The server reason is shown, and on success the returned diamond amount updates the balance.
     * unmuteMember handles its reply the same way.
     */
    public void muteMember(int userId) {
        if (group == null) {
            return;
        }
        chatController.muteGroupMember(String.valueOf(group.getId()), String.valueOf(userId),
                new RequestDataCallback<Forbidden>() {
                    @Override
                    public void dataCallback(Forbidden forbidden) {
                        if (checkCallbackData(forbidden, true)) {
                            showErrorToast(forbidden.getError_reason());
                            if (forbidden.isSuccess()) {
                                setDiamondAmount(forbidden.getDiamond());
                            }
                        }
                    }
                }
        );
    }

    public void unmuteMember(int userId) {
        if (group == null) {
            return;
        }
        chatController.unmuteGroupMember(String.valueOf(group.getId()), String.valueOf(userId),
                new RequestDataCallback<Forbidden>() {
                    @Override
                    public void dataCallback(Forbidden forbidden) {
                        if (checkCallbackData(forbidden, true)) {
                            showErrorToast(forbidden.getError_reason());
                            if (forbidden.isSuccess()) {
                                setDiamondAmount(forbidden.getDiamond());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Caches the abilities on success for findAbility. Before a successful reply the cache stays
     * null.
     */
    public void loadAbilities() {
        if (group == null) {
            return;
        }
        ControllerManager.getUserApi().fetchAbilities(group.getId(), "group", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP abilitiesP) {
                if (checkCallbackData(abilitiesP, true)) {
                    if (abilitiesP.isSuccess()) {
                        abilities = abilitiesP;
                    } else {
                        showErrorToast(abilitiesP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Returns the first group ability whose type equals name, or null when none matches or nothing
     * is loaded.
     */
    public GroupAbilitie findAbility(String name) {
        if (abilities == null) {
            return null;
        }
        List<GroupAbilitie> groups = abilities.getGroups();
        if (groups != null) {
            for (GroupAbilitie groupAbilitie : groups) {
                if (TextUtils.equals(name, groupAbilitie.getType())) {
                    return groupAbilitie;
                }
            }
        }
        return null;
    }

    public void mentionUser(User user) {
        if (view == null) {
            return;
        }
        view.mentionUser(user);
    }


    /**
     * Stores the created_at of the newest shown chat. The next setGroup reads it, so history
     * mentions older than it are not treated as unread.
     */
    public void saveLastReadTime() {
        if (chatList.isEmpty()) {
            return;
        }
        Chat chat = chatList.get(chatList.size() - 1);
        if (chat != null) {
            SPManager.getInstance().putLong(readKey, chat.getCreated_at());
        }
    }

    @Override
    public void onError(int reason) {

    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Keeps the list so sendChatToServer can send the rest one by one, and starts at the current
     * mediaIndex, which is 0 after a finished batch.
     */
    public void sendSelectedMedia(List<LocalMedia> selectedMediaParam) {
        selectedMedia = selectedMediaParam;
        LocalMedia selectedMedia = selectedMediaParam.get(mediaIndex);
        String imageSize = mediaSizeText(selectedMedia);
        String imagePath = selectedMedia.getPath();
        sendImage(imagePath, imageSize);
    }

    /**
     * Uses the picker's dimensions as "widthXheight", for example "1080X1920". If either is 0, it
     * asks ImageUtil for the size of the file at the path.
     */
    private String mediaSizeText(LocalMedia selectedMedia) {
        if (selectedMedia.getWidth() != 0 && selectedMedia.getHeight() != 0) {
            return selectedMedia.getWidth() + "X" + selectedMedia.getHeight();
        }
        return ImageUtil.getBitmapSize(selectedMedia.getPath());
    }

    public void onDraftChanged(int currentViewId, String text) {
    }

    public void setDraft(String draft) {
        onDraftChanged(0, draft);
    }

    public void setAlternateDraft(String draft) {
        onDraftChanged(1, draft);
    }

    /**
     * Returns the position of the earliest recorded unread mention, or -1 when there is none.
     */
    public int getFirstMentionIndex() {
        if (mentionIndexes == null || mentionIndexes.size() == 0) {
            return -1;
        }
        Map.Entry<String, Integer> entry = mentionIndexes.entrySet().iterator().next();
        if (entry != null) {
            return entry.getValue();
        }
        return -1;
    }

    public Map<String, Integer> getMentionIndexes() {
        return mentionIndexes;
    }

    @Override
    public void onPause() {
        setDraft("text");
        paused = true;
        // Waiting gifts are dropped on pause, and paused makes chat and gift pushes be
        // ignored until resume.
        ControllerManager.getBaseController().clearGifts();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public List<Chat> getChats() {
        return chatList;
    }

    /**
     * Out-of-range positions are ignored. Otherwise the chat leaves chatList and every index.
     */
    public void removeChatAt(int position) {
        if (position < 0 || position >= chatList.size()) {
            return;
        }
        Chat chat = chatList.remove(position);
        removeChat(chat);
    }

    /**
     * Drops both the server-id and local-id keys and any mention entry. The mention tip is hidden
     * whenever no mentions remain, even for a null chat.
     */
    public void removeChat(Chat chat) {
        if (chat != null) {
            chatById.remove(chat.getId());
            mentionIndexes.remove(chat.getId());
            if (chat.getLocal_id() > 0) {
                chatById.remove(String.valueOf(chat.getLocal_id()));
            }
        }
        if (mentionIndexes.size() < 1) {
            if (view != null) {
                view.hideMentionTip();
            }
        }
    }

    /**
     * An invalid position is logged and gives null instead of throwing.
     */
    public Chat getChatAt(int position) {
        Chat chatSelected = null;
        try {
            chatSelected = chatList.get(position);
        } catch (Exception e) {
            MLog.e("talmo", e.getMessage());
        }
        return chatSelected;
    }

    /**
     * Stops the flush timer, drops every socket registration of this class and clears waiting
     * gifts and all three chat lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        flushTask.cancel();
        flushTimer.cancel();
        //注销掉
        WebSocketManager.getInstance().unregister(this.getClass());
        ControllerManager.getBaseController().clearGifts();
        chatList.clear();
        pendingChats.clear();
        queuedChats.clear();
    }

    public void leaveGroupChat() {
        if (group == null) {
            return;
        }
        chatController.leaveGroupChat(String.valueOf(group.getId()));
    }

    /**
     * Asks the server to open the red packet of the chat at position. On success, the row is
     * updated before the view opens the packet.
     */
    public void openRedPacket(final int position) {
        final Chat chat = getChatAt(position);
        if (chat == null) {
            return;
        }
        redPacketController.requestRedPacket(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket redPacket) {
                        if (!checkCallbackData(redPacket, true)) {
                        } else {
                            if (redPacket.isErrorNone() && view != null) {
                                updateRedPacketChat(redPacket, position);
                                view.openRedPacket(redPacket, position);
                            } else {
                                showErrorToast(redPacket.getError_reason());
                            }
                        }
                    }
                }
        );
    }

    /**
     * The chat at position must exist and be a red packet. Nothing changes when the status is the
     * same. Otherwise four fields are copied, the content is reserialized and the row redrawn.
     */
    public void updateRedPacketChat(final RedPacket packet, final int position) {
        Chat chat = getChatAt(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket.getStatus() == packet.getStatus()) {
            return;
        }
        redPacket.setStatus(packet.getStatus());
        redPacket.setStatus_text(packet.getStatus_text());
        redPacket.setDescription(packet.getDescription());
        redPacket.setNow_at(packet.getNow_at());
        chat.setContent(JSONObject.toJSONString(redPacket));
        // 红包状态发生变化，重新显示
        if (view != null) {
            view.onMsgChanged(position);
        }
    }

    /**
     * A packet with no recorded position is looked up by a scan of chatList, and the first match
     * is updated. A recorded position is used only if the chat there has the same packet id, and
     * the entry is then removed. On a mismatch nothing changes and the entry stays.
     */
    public void onRedPacketUpdate(RedPacket redPacket) {
        if (!redPacketPositions.containsKey(String.valueOf(redPacket.getId()))) {
            for (int i = 0; i < chatList.size(); i++) {
                Chat chat = chatList.get(i);
                if (chat.isRedPacket() && chat.getRedPacket().getId() == redPacket.getId()) {
                    updateRedPacketChat(redPacket, i);
                    break;
                }
            }
        } else {
            int position = redPacketPositions.get(String.valueOf(redPacket.getId()));
            Chat chat = getChatAt(position);
            RedPacket temp = chat != null ? chat.getRedPacket() : null;
            if (temp != null && temp.getId() == redPacket.getId()) {
                updateRedPacketChat(redPacket, position);
                redPacketPositions.remove(String.valueOf(redPacket.getId()));
            }
        }
    }

    private void showErrorToast(String reason) {
        if (view != null) {
            view.showToast(reason);
        }
    }

    /**
     * 历史会话消息
     */
    private RequestDataCallback<GroupChatMessageListP> chatGroupMsgPCallback =
            new RequestDataCallback<GroupChatMessageListP>() {
                // Handles both the first load and older pages, as told apart by loadHistory
                // nulling the page list.
                @Override
                public void dataCallback(final GroupChatMessageListP data) {
                    handleHistory(data);
                }

                public void handleHistory(final GroupChatMessageListP data) {
                    if (view != null) {
                        view.requestDataFinish();
                    }
                    if (!checkCallbackData(data, true)) {
                    } else {
                        if (data.getError() != 0) {
                            showErrorToast(data.getError_reason());
                        } else {
                            int position = 0;
                            boolean initial = false;
                            // A null list from the previous page means first load, so the shown
                            // rows are replaced, not extended.
                            if (chatGroupMsgP.getGroup_chats() == null) {
                                chatList.clear();
                                initial = true;
                            }
                            chatGroupMsgP = data;
                            if (data.getGroup_chats() != null) {
                                chatList.addAll(0, data.getGroup_chats());
                                for (Chat chat : data.getGroup_chats()) {
                                    // Every loaded chat is stored in chatById, so recalls and
                                    // socket echoes of it find it.
                                    chatById.put(chat.getId(), chat);
                                    // Mentions are picked only on the first load while none is
                                    // recorded, so at most one is added: the first in page order
                                    // that is newer than lastReadTime and aimed at the session
                                    // user. position matches its chatList index because the list
                                    // was cleared.
                                    if (mentionIndexes.size() == 0 && initial
                                            && chat.isTextMention() && chat.getCreated_at() > lastReadTime) {
                                        if (chat.isAtOwn(getSessionUser().getId())) {
                                            mentionIndexes.put(chat.getId(), position);
                                        }
                                    }
                                    position++;
                                }
                                if (mentionIndexes.size() > 0 && view != null) {
                                    view.showMentionTip();
                                }
                            }
                            // A first load redraws the whole list. An older page is announced as
                            // inserted at index 0 with the page's size.
                            if (initial && view != null) {
                                view.onChatsLoaded(chatList.isEmpty(), true);
                            } else {
                                if (data.getGroup_chats() != null && view != null) {
                                    view.onMsgRangeInserted(0, data.getGroup_chats().size());
                                }
                            }
                        }
                    }
                }
            };
}
