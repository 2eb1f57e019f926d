/*
 * Keeps a single chat socket connection alive and turns its incoming messages into local chat
 * storage, sounds, vibration, dialogs and system notifications. checkConnection always calls
 * start, and when the user is logged in and no fetch is pending it asks the user API for a socket
 * URL; the callback then connects, retries after a pause, or waits for the network to return. The
 * constructor registers the message type strings that onMessage and onData branch on, while the
 * parse and extract overrides read each message as a MessageP for its model, error code, payload
 * and report URL. The urlFetching flag is shared by checkConnection, the fetch callback, stop and
 * onError, and it keeps more than one URL request from running at a time.
 */
package com.app.chat;

import android.app.Notification;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.app.audio.AudioFacade;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.MessageP;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Popup;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.BaseConst;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.VirateUtil;
import com.app.widget.NetCallback;
import com.app.widget.NotificationHelper;
import com.dorderix.pusher.util.RomUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebSocketManager extends ChatSocketClient implements ResultListener {

    /**
     * Passed as the channel argument of every createCometUrl request.
     */
    private final int           channelType = 1;
    /**
     * True from the start of a URL request until the request fails, the server asks for login,
     * stop runs, onError reports type 2, or the retry path resets it; after a connect that returns
     * true it stays set.
     */
    private       boolean       urlFetching = false;
    /**
     * Loaded lazily while handling family chats and never reloaded once it is non-null; while it
     * is null, every capability check below lets the chat through.
     */
    private       ClientConfigP clientConfig;

    /**
     * Private so that only the singleton holder creates it. Each type string registered here
     * matches a branch in onMessage or onData, and "chat" and "family_chats" use the four-argument
     * form.
     */
    private WebSocketManager() {
        register(getClass(), "dialog", false, this);
        register(getClass(), "chat", true, false, this);
        register(getClass(), "gift", false, this);
        register(getClass(), "popup", false, this);
        register(getClass(), "red", false, this);
        register(getClass(), "interaction", false, this);
        register(getClass(), "operation", false, this);
        register(getClass(), "family_chats", false, false, this);
        register(getClass(), "family", false, this);
        register(getClass(), "notify", false, this);
    }

    public static WebSocketManager getInstance() {
        return WebSocketManager.SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized, so concurrent checks run one at a time. start runs on every call, even logged
     * out, but a URL is requested only when logged in and no request is pending.
     */
    public synchronized void checkConnection() {
        MLog.i("ws", "check:" + urlFetching);
        start();

        if (RuntimeData.getInstance().isLogin && !urlFetching) {
            fetchWsUrl();
        }
    }

    /**
     * urlFetching stays true after a successful send, so later checkConnection calls do not fetch
     * again until stop or onError clears it.
     */
    private void fetchWsUrl() {
        MLog.i("ws", "getWSUrl");
        if (urlFetching) {
            MLog.r("ws", "已启动取url");
            return;
        }

        urlFetching = true;
        ControllerManager.getUserApi().createCometUrl(new RequestDataCallback<CometUrl>(true) {

            @Override
            public void dataCallback(int retCode, CometUrl obj) {
                handleUrl(retCode, obj);
            }

            public void handleUrl(int retCode, CometUrl url) {
                MLog.e("ws", "getWSUrl:" + retCode);
                // Retry unless a connection to the URL was started or the server asked for login. With login
                // required, nothing retries until checkConnection is called again.
                boolean needRetry = true;
                if (url != null) {
                    if (url.isErrorNone()) {
                        // The flag now follows the connect result, so a failed connect leaves it
                        // false and falls through to a retry.
                        urlFetching = connect(url.getWs_client_url());
                        setReportImmediately(url.isWsReport());
                        if (urlFetching) {
                            needRetry = false;
                        }
                    } else if (url.isNeedLogin()) {
                        urlFetching = false;
                        needRetry = false;
                    }
                }

                if (!needRetry) {
                    return;
                }

                // With the network down, no sleep happens; a callback registered under "getws"
                // resets the flag and checks the connection again once the network is usable.
                if (!RuntimeData.getInstance().isNetUsable) {
                    RuntimeData.getInstance().registerNetCallback("getws", new NetCallback() {
                        @Override
                        public void netCallback() {
                            urlFetching = false;
                            checkConnection();
                        }
                    });
                    return;
                }

                // 等待后重试，-3 时等待更久
                try {
                    if (retCode == -3) {
                        Thread.sleep(5000);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                }

                // The flag must be cleared before checkConnection, or that call sees a fetch in
                // progress and does nothing.
                urlFetching = false;
                checkConnection();
            }
        }, channelType);
    }

    @Override
    public void stop() {
        // Clearing the flag lets the next checkConnection request a fresh URL.
        super.stop();
        urlFetching = false;
    }

    @Override
    public void sendRequest(String input, RequestDataCallback<GeneralResultP> rsp) {
        // Forwards the input and callback unchanged to the chat API's report of received chats.
        ControllerManager.getChatApi().reportReceivedChats(input, rsp);
    }

    @Override
    public String extractAckId(Object obj) {
        // Every extract method casts to MessageP, so it relies on the object coming from
        // parseMessage.
        MessageP m = (MessageP) obj;
        return m.getReport_url();
    }

    @Override
    public Object parseMessage(String input) {
        // Parses the raw text with fastjson into a MessageP, the object that the extract methods
        // below read.
        return JSON.parseObject(input, MessageP.class);
    }

    @Override
    public String getMessageType(Object obj) {
        MessageP m = (MessageP) obj;
        return m.getModel();
    }

    @Override
    public int getStatusCode(Object obj) {
        MessageP m = (MessageP) obj;
        return m.getError_code();
    }

    @Override
    public Object extractPayload(Object obj) {
        MessageP m = (MessageP) obj;
        return m.getMessages();
    }

    @Override
    public void onMessage(String type, Object obj) {
        // Each chat message gets status 1 and beforeCreate before anything else. Messages whose
        // process returns true are stored in one batch create, and giveback messages have process
        // run a second time after that create, so a giveback item is processed twice.
        if (TextUtils.equals(type, "chat")) {
            List<ChatMsgDM> msgs = (List<ChatMsgDM>) obj;
            List<ChatMsgDM> giftList = new ArrayList<>();

            List<ChatMsgDM> dmList = new ArrayList<>();
            for (ChatMsgDM item : msgs) {
                item.setStatus(1);
                item.beforeCreate();

                if (item.isGiveback()) {
                    giftList.add(item);
                }
                if (item.process()) {
                    dmList.add(item);
                }
            }

            ChatMsgDM.dbOperator().create(dmList);
            for (ChatMsgDM item : giftList) {
                item.process();
            }
            dmList.clear();
            giftList.clear();
        } else if (TextUtils.equals(type, "family_chats")) {
            // Finds the newest family chat that passes the filters. unreadCount grows only when a
            // chat replaces the current newest one, so it is not a count of every passing chat:
            // with created_at values 10, 5 and 20, the 10 counts, the 5 is older and skipped, the
            // 20 counts, and the count ends at 2.
            List<Chat> chats = (List<Chat>) obj;
            int unreadCount = 0;
            Chat lastChat = null;
            for (int i = 0; i < chats.size(); i++) {
                Chat chat = chats.get(i);
                if (chat.isTop()) {
                    continue;
                }
                if (chat.getFamily() == null) {
                    continue;
                }
                // Once a newest chat is chosen, a recall is kept only when its action_chat_id
                // equals that chat's id.
                if (lastChat != null && chat.isRecall() && !TextUtils.equals(chat.getAction_chat_id(), lastChat.getId())) {
                    continue;
                }

                if (lastChat == null || chat.getCreated_at() > lastChat.getCreated_at()) {
                    if (clientConfig == null) {
                        // Read from the navigator extra "auth_version"; if that is still null, the
                        // live, tv and family tourist checks all pass.
                        clientConfig = (ClientConfigP) ServiceProvider.getNavigator().getExtra("auth_version", false);
                    }
                    if (clientConfig == null || clientConfig.isIs_support_live() || !chat.isRoomNotify()) {
                        if (clientConfig == null || clientConfig.isIs_support_tv() || !chat.isTelevision()) {
                            // A tip is accepted only while no newest chat has been chosen yet.
                            if (!chat.isTip() || lastChat == null) {
                                if (!chat.isFromVoiceRoom()) {
                                    if (clientConfig == null || clientConfig.isIs_support_family_tourist() || !chat.isIs_visitor_family()) {
                                        unreadCount++;
                                        lastChat = chat;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The newest chat becomes one list entry with the batch count, grouped as -4 for a
            // visitor family and -3 otherwise.
            if (lastChat != null) {
                ChatMsgDM msg = new ChatMsgDM(lastChat);
                msg.batchUnReadCount = unreadCount;
                if (lastChat.isIs_visitor_family()) {
                    msg.setGroupId(-4);
                } else {
                    msg.setGroupId(-3);
                }
                ChatListDM.updateByMsg(msg, true);
            }

            // In the background the push call runs whenever the list is non-empty, even when every
            // chat was filtered out.
            if (BaseRuntimeData.getInstance().isBack() && chats.size() > 0) {
                notifyPush();
            }
        }
    }

    /**
     * Only type 2 resets the flag and reconnects; other error types are ignored here.
     */
    @Override
    public void onError(int type) {
        //失败重取url连接
        if (type == 2) {
            MLog.i("ws", "messageStatus");
            urlFetching = false;
            checkConnection();
        }
    }

    @Override
    public void onData(String type, List data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (TextUtils.equals(type, "dialog")) {
            for (AgoraDialog item : (List<AgoraDialog>) data) {
                // In the foreground, or for items that are neither call nor accept, only full
                // items are shown as dialogs. A background call or accept goes to handleDialog,
                // and the return then skips every remaining item in the list.
                if (!BaseRuntimeData.getInstance().isBack() || (!item.isCall() && !item.isAccept())) {
                    if (item.isFull()) {
                        ControllerManager.getBaseController().showDialog(item);
                    }
                } else {
                    handleDialog(item);
                    return;
                }
            }
        } else if (TextUtils.equals(type, "chat")) {
            for (ChatMsgDM item : (List<ChatMsgDM>) data) {
                // Sound and vibration are skipped for messages from the user whose chat is open,
                // compared against the absolute value of the current chat user id.
                if (item.getSender_id() != Math.abs(ChatListDM.getCurrentChatUserId())) {
                    if (item.isIs_sound()) {
                        playChatSound();
                    }
                    AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                    if (item.isIs_vibration() && activity != null) {
                        VirateUtil.vibrate(activity, BaseConst.OTHER.CHAT_VIBRATE_PATTERN, -1);
                    }
                }
                // A non-gift message that opens VIP triggers a user info reload with empty
                // arguments and no callback.
                if (!item.isGift() && item.isOpenVip()) {
                    ControllerManager.getUserApi().getUserInfo("", "", null);
                }
            }

            // In the background only the first message of the batch produces a notification.
            if (BaseRuntimeData.getInstance().isBack() && data.size() > 0) {
                ChatMsgDM msg = (ChatMsgDM) data.get(0);
                if (msg != null) {
                    showChatNotification(msg);
                }
            }
        } else if (TextUtils.equals(type, "gift")) {
            for (Gift gift : (List<Gift>) data) {
                ControllerManager.getBaseController().showGift(gift);
            }
        } else if ("operation".equals(type)) {
            // Only the first operation is read. User ids come as a comma-separated list, and a
            // non-numeric entry makes parseInt throw NumberFormatException, which ends the loop.
            Operation operation = (Operation) data.get(0);
            if (operation == null) {
                return;
            }
            if (operation.isDeleteChatUser()) {
                String user_ids[] = operation.getUser_id().split(",");
                for (int i = 0; i < user_ids.length; ++i) {
                    ChatListDM chatListDM = ChatListDM.findByUserId(Integer.parseInt(user_ids[i]));
                    if (chatListDM != null) {
                        chatListDM.delete();
                    }
                }

            } else if (operation.isReportLog()) {
                uploadLogFile();
            } else if (operation.isStartLog()) {
                setDebugMode(true);
            } else if (operation.isStopLog()) {
                setDebugMode(false);
            }
        } else if (TextUtils.equals(type, "popup")) {
            // Only the first popup is used, and only a non-empty URL is opened.
            Popup popup = (Popup) data.get(0);
            if (!TextUtils.isEmpty(popup.getUrl())) {
                ControllerManager.getBaseController().openUrl(popup.getUrl());
            }
        } else if (TextUtils.equals(type, "red")) {
            // Only system red packets are shown; any other kind is dropped.
            for (RedPacket item : (List<RedPacket>) data) {
                if (item.isSystemRedPacket()) {
                    ControllerManager.getBaseController().showRedPacket(item);
                }
            }
        } else if (TextUtils.equals(type, "interaction")) {
            // Only the first interaction is read, and only the first matching flag in this order
            // is handled. The today-fate, block-login and throw-ball dialogs are posted to the
            // main executor, while the other calls run on the current thread.
            InterAction action = (InterAction) data.get(0);
            if (action == null) {
                return;
            }
            if (action.isDailyBonus()) {
                ControllerManager.getBaseController().showDailyBonus(action);
            } else if (action.isTodayFate()) {
                ThreadPoolManager.getInstance().getMainExecutor().execute(() -> ControllerManager.getBaseController().showTodayFateDialog(action));
            } else if (action.isBlockLogin()) {
                ThreadPoolManager.getInstance().getMainExecutor().execute(() -> ControllerManager.getBaseController().showBlockLoginDialog(action));
            } else if (action.isRabThrowBall()) {
                ThreadPoolManager.getInstance().getMainExecutor().execute(() -> ControllerManager.getBaseController().showInterActionDialog(action));
            } else if (action.isDisturb()) {
                ControllerManager.getBaseController().showDisturbDialog(action);
            } else if (action.isFreeChatCard()) {
                ControllerManager.getBaseController().showInterAction(action);
            }
        } else if (TextUtils.equals(type, "family")) {
            // A kick or disband removes the entries stored under the family id. It then removes
            // entry 3 when the current family chat belongs to that family and entry 4 otherwise,
            // and posts event 24.
            MemberGroup action = (MemberGroup) data.get(0);
            if (action.isKick() || action.isDisband()) {
                ChatListDM.deleteByUserId(action.getFamily_id());
                ChatListDM familyChat = ChatListDM.getFamilyChatList();
                if (familyChat != null && familyChat.getExtInfo().getFamily_id() == action.getFamily_id()) {
                    ChatListDM.deleteByUserId(3);
                } else {
                    ChatListDM.deleteByUserId(4);
                }
                EventBus.getDefault().post(24);
            } else if (action.isCloseVisitorPattern()) {
                ChatListDM.deleteByUserId(4);
                EventBus.getDefault().post(24);
            } else if (action.isCloseVisitorPattern()) {
                ChatListDM.deleteByUserId(4);
                EventBus.getDefault().post(24);
            }
        } else if (TextUtils.equals(type, "notify")) {
            // A rouse notify is copied into a MsgP and shown as a system notification; every other
            // notify goes to the base controller.
            Notify action = (Notify) data.get(0);
            if (action == null) {
                return;
            }
            if (action.isRouse()) {
                MsgP msg = new MsgP();
                msg.setClient_url(action.getClick_url());
                msg.setBody(action.getContent());
                msg.setTitle(action.getTitle());
                showMsgNotification(msg);
            } else {
                ControllerManager.getBaseController().showNotify(action);
            }
        }
    }

    /**
     * Only call or accept items go further. In full mode the item's URL opens first, and when no
     * activity is current the home page opens as well; a notification is then requested for every
     * call or accept item.
     */
    public void handleDialog(AgoraDialog item) {
        if (item == null) {
            return;
        }

        if (!item.isCall() && !item.isAccept()) {
            return;
        }

        //全屏模式
        if (TextUtils.equals(item.getMode(), "full")) {
            ControllerManager.getBaseController().openUrl(item.getClient_url());
            if (RuntimeData.getInstance().getCurrentActivity() == null) {
                //容错处理  app未启动
                ControllerManager.getBaseController().openUrl("app://main/home");
            }
        }
        //是否显示通知
        showDialogNotification(item);
    }

    /**
     * Close, cancel, timeout and reject items return early. The item id is parsed as the numeric
     * notification id, so a non-numeric id throws NumberFormatException, while the raw string is
     * used as the push id.
     */
    public void showDialogNotification(AgoraDialog item) {
        if (item != null && (item.isClose() || item.isCancel() || item.isTimeout() || item.isReject())) {
            return;
        }
        if (MLog.debug) {
            MLog.d("ansen", "显示通知栏:" + item.toString());
        }

        NotificationForm form = new NotificationForm();
        form.setClient_url(item.getClient_url());
        form.setContent(item.getBody());
        form.setTitle(item.getTitle());
        form.setId(Integer.parseInt(item.getId()));
        form.setPushId(item.getId());
        showNotification(form);
    }

    /**
     * Returns without a notification unless the sender exists, has a non-empty nickname and has a
     * positive id. The sender id becomes the notification id and the message id the push id.
     */
    public void showChatNotification(ChatMsgDM chatMsgDM) {
        NotificationForm form = new NotificationForm();
        if (chatMsgDM.getSender() == null || TextUtils.isEmpty(chatMsgDM.getSender().getNickname()) || chatMsgDM.getSender().getId() <= 0) {
            return;
        }
        form.setContent(chatMsgDM.getSender().getNickname() + " 给你发了一条消息");
        form.setClient_url("app://chats/send?receiver_id=" + chatMsgDM.getSender().getId());
        form.setTitle(Util.getAppName(RuntimeData.getInstance().getContext()));
        form.setId(chatMsgDM.getSender_id());
        form.setPushId(chatMsgDM.getId());
        if (chatMsgDM.getSender() != null) {
            form.setImageUrl(chatMsgDM.getSender().getAvatar_url());
        }
        showNotification(form);
    }

    /**
     * Acts only on Huawei ROMs, where it passes a null Notification to the application controller.
     */
    public void notifyPush() {
        if (RomUtil.isHuawei()) {
            ControllerManager.getNavigator().getApplicationController().showNotification((Notification) null);
        }
    }

    /**
     * Skips the tip sound while the audio player is already playing, so tips do not overlap.
     */
    private void playChatSound() {
        if (AudioFacade.getInstance().getAudioPlayManager().isPlaying()) {
            return;
        }
        AudioFacade.getInstance().playAudio("anchor_chat_tip.mp3", false, 1);
    }

    /**
     * Every MsgP notification uses the fixed id 1, and the app push id is used as the push id.
     */
    public void showMsgNotification(MsgP item) {
        NotificationForm form = new NotificationForm();
        form.setClient_url(item.getClient_url());
        form.setContent(item.getBody());
        form.setTitle(item.getTitle());
        form.setId(1);
        form.setPushId(item.getApp_push_id());
        showNotification(form);
    }

    public void cancelAllNotifications() {
        NotificationHelper.getInstance(RuntimeData.getInstance().getContext()).cancelAll();
    }

    /**
     * Sets the debug flag in the app config, then saves the current MLog.debug value under
     * "launcher_start_debug".
     */
    public void setDebugMode(boolean start) {
        RuntimeData.getInstance().getAppConfig().setDebug(start);
        SPManager.getInstance().putBoolean("launcher_start_debug", MLog.debug);
    }

    public void uploadLogFile() {
        // Runs on the IO executor because it zips and uploads files. The zip is deleted and its
        // URL reported only after the upload returns a URL, so a failed upload leaves the zip on
        // disk.
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String zipFilePath = MLog.zipLogFile();
                if (TextUtils.isEmpty(zipFilePath)) {
                    // 没有日志压缩文件
                    return;
                }

                String fileOssUrl = ControllerManager.getAppDataService().uploadFile(zipFilePath, "log");
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("mlog", "阿里云上传失败");
                    return;
                }
                FileUtil.deleteFile(zipFilePath);
                ControllerManager.getAppDataService().reportUserLog(fileOssUrl, null);
                MLog.i("mlog", "fileOssUrl " + fileOssUrl);
            }
        });
    }


    /**
     * The holder class is loaded on first getInstance call, so the instance and its
     * registrations are created lazily and once.
     */
    private static class SingletonHolder {
        private static WebSocketManager INSTANCE = new WebSocketManager();
    }
}
