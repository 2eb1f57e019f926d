/*
 * Runs the family group chat screen on top of the voice-hall presenter. Chat pages fetched from
 * the family service fill shownChats, and socket pushes arriving in onData are queued in
 * pendingChats, which refreshChats hands to the view at a limited rate. sendChatWithMention builds
 * an outgoing chat and stores it in chatsById under its local id. Media is uploaded before the
 * chat is sent, and the server reply then fills in the id and content; cacheChatIfAbsent rekeys
 * the map entry so the later socket echo is seen as a duplicate. chatsById and mentionPositions
 * are shared by loading, sending, recalls and deletes. bindFamily must run before the calls that
 * use the family id, and the presenter also drives the family voice room and a background
 * presence-report thread.
 */
package app.family.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import bzq.vnui.pccnth.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.ChatMoreItem;
import com.app.weex.WeexCallback;
import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.view.BaseView;
import com.app.voicehall.presenter.VoiceHallPresenter;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ControllerFactory;
import com.app.controller.ControllerManager;
import com.app.controller.RedPacketApi;
import com.app.controller.ServiceProvider;
import com.app.controller.VoiceRoomApi;
import com.app.controller.FamilyService;
import com.app.controller.GroupChatService;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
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
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 家族聊天
 */

public class FamilyChatPresenter extends VoiceHallPresenter implements ResultListener {

    /**
     * SharedPreferences key built in updateFamilyRecord from the family id and the session user
     * id; saveLastReadChat writes the newest shown chat's time under it.
     */
    private String lastChatKey;
    /**
     * Read from lastChatKey in updateFamilyRecord. During the first page load, only mentions
     * created after this time are recorded.
     */
    private long lastReadTime;
    /**
     * The screen this presenter drives, fixed in the constructor; most callbacks check it for null
     * before use.
     */
    private FamilyChatView view2;

    /**
     * Message code on uiHandler for the delayed display of topChat.
     */
    private static final int WHAT_CHAT_TOP = 1003;
    /**
     * Set together with familyId in bindFamily. The text form goes to most service calls, and the
     * int form is compared with pushed family ids. Before bindFamily they are null and 0.
     */
    private String familyIdText;
    private int familyId;

    /**
     * Guards adds to pendingChats and the duplicate check on chatsById, which socket pushes and
     * send replies can both reach; getChatLock hands it out.
     */
    private ReentrantLock chatLock = new ReentrantLock();
    /**
     * Positions used by the view index into shownChats; older pages are inserted at its front.
     * pendingChats holds received or sent chats not yet given to the view. sendingChats is only
     * counted, returned and cleared here.
     */
    private List<Chat> shownChats;
    private List<Chat> pendingChats;
    private List<Chat> sendingChats;
    /**
     * Maps a chat's server id, or the String of its local id while a sent chat has no server id
     * yet, to the Chat, so echoes and recalls find the local object.
     */
    private HashMap<String, Chat> chatsById;

    private List<ChatMoreItem> extensionItems;

    /**
     * The last page reply. When its family_chats is null, the next reply counts as a first load
     * and replaces shownChats.
     */
    private GroupChatMessageListP chatPage;

    private Family family;

    /**
     * Chat id to list position for chats that mention the session user, kept in insertion order so
     * the first entry is the earliest one added.
     */
    private LinkedHashMap<String, Integer> mentionPositions;

    private GroupChatService groupController;

    private FamilyService familyController;

    private RedPacketApi redPacketController;

    /**
     * Client configuration read from the navigator extras. When it is null or supports live,
     * room-notify chats are kept in onData.
     */
    private ClientConfigP clientConfig;

    private VoiceRoomApi voiceRoomController;

    private List<Banner> banners;

    /**
     * The constructor subscribes this presenter to the socket kinds it handles in onData and
     * prepares the extension menu; onDestroy undoes the subscriptions by class.
     */
    public FamilyChatPresenter(FamilyChatView iView) {
        this.view2 = iView;
        shownChats = new ArrayList<Chat>();
        pendingChats = new ArrayList<>();
        sendingChats = new ArrayList<>();
        chatsById = new HashMap<>();
        extensionItems = new ArrayList<>();
        chatPage = new GroupChatMessageListP();
        mentionPositions = new LinkedHashMap<>();
        groupController = ControllerFactory.getGroupChatService();
        familyController = ControllerFactory.getFamilyService();
        redPacketController = ControllerFactory.getRedPacketApi();
        voiceRoomController = ControllerFactory.getVoiceRoomApi();

        // Each register call passes this presenter as the listener; the flag arguments differ by
        // kind and are passed through as given.
        WebSocketManager.getInstance().register(getClass(), "family", true, this);
        WebSocketManager.getInstance().register(getClass(), "family_chats", true, false, this);
        WebSocketManager.getInstance().register(getClass(), "gift", false, this);
        WebSocketManager.getInstance().register(getClass(), "red", false, false, this);
        WebSocketManager.getInstance().register(getClass(), "chat", false, false, this);
        WebSocketManager.getInstance().register(getClass(), "television", false, false, this);
        initExtensionItems();
        // Read once here; onData only reads it afterwards.
        clientConfig = (ClientConfigP) ServiceProvider.getNavigator().getExtra("auth_version", false);
    }

    /**
     * A multi-image send walks mediaList one image at a time: sendChatToServer sends the next
     * image only after the previous one's reply arrives, and mediaIndex points at the image being
     * sent.
     */
    private int mediaIndex = 0;
    private List<LocalMedia> mediaList;

    /**
     * Set by onPause and cleared by onResume; while it is true, family gifts and "chat" pushes are
     * not shown.
     */
    private boolean paused = false;

    /**
     * Throttle state for refreshChats: the time of the last flush or re-enable, whether a flush is
     * allowed, and whether a delayed recheck is already queued.
     */
    private long lastRefreshTime = 0;
    private boolean refreshEnabled = true;
    private volatile boolean recheckPosted = false;

    public void requestRefresh(boolean refresh) { // 后台请求刷新数据
        // A caller can open or close the throttle directly; refreshChats then runs off the main
        // thread.
        refreshEnabled = refresh;
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                refreshChats();
            }
        });
    }

    /**
     * Flushes pending chats at most about once per window. Worked case: a flush at t=0 clears
     * refreshEnabled. A call at t=1600 finds more than 1500 ms passed, so it re-enables and stamps
     * t=1600 without flushing. The recheck at t=2200 sees 600 ms since the stamp and flushes.
     * Calls in between only queue.
     */
    private void refreshChats() {
        double current = System.currentTimeMillis();
        if (refreshEnabled && pendingChats.size() > 0 && current - lastRefreshTime >= 600) { // 大于600可以刷新
            lastRefreshTime = System.currentTimeMillis();
            refreshEnabled = false;
            flushPendingChats();
        } else if (!refreshEnabled && (current - lastRefreshTime) > 1500d) { // 超过1500没刷新，可以刷新
            refreshEnabled = true;
            lastRefreshTime = System.currentTimeMillis();
        }
        // Chats held back are looked at again once the wait is over, as no other push or layout may
        // come; one look is waiting at a time, however many pushes came.
        if (pendingChats.size() > 0 && !recheckPosted) {
            recheckPosted = true;
            // Runs on the main executor after 600 ms; clearing the flag first lets the rerun queue
            // the next recheck if chats are still pending.
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(() -> {
                recheckPosted = false;
                refreshChats();
            }, 600);
        }
    }

    /**
     * Passes the pendingChats list object itself to the view on the main executor. Nothing here
     * empties it; clearPendingChats does that.
     */
    public synchronized void flushPendingChats() {
        if (pendingChats.size() > 0 && view2 != null) {
            ThreadPoolManager.getInstance().getMainExecutor().execute(() -> view2.setChatList(pendingChats));
        }
    }

    public ReentrantLock getChatLock() {
        return chatLock;
    }

    /**
     * Clears without taking chatLock.
     */
    public void clearPendingChats() {
        pendingChats.clear();
    }

    /**
     * Adds under the lock so the add does not interleave with onData's loop, then goes through the
     * throttle so a sent chat appears like a pushed one.
     */
    private void addPendingChat(Chat chat) {
        chatLock.lock();
        pendingChats.add(chat);
        chatLock.unlock();
        refreshChats();
    }

    public List<Chat> getSendingChats() {
        return sendingChats;
    }

    /**
     * Sums the three lists. onData uses the sum minus one as the position of a chat it has just
     * queued. For example, 20 shown, 2 pending (the new one included) and 0 sending give 22, so
     * the mention is stored at 21.
     */
    public int getTotalChatCount() {
        int size = 0;
        if (shownChats != null) {
            size += shownChats.size();
        }
        if (pendingChats != null) {
            size += pendingChats.size();
        }
        if (sendingChats != null) {
            size += sendingChats.size();
        }
        return size;
    }

    /**
     * updateFamilyRecord runs before requestLatestChats so that lastChatKey and lastReadTime are
     * set before the first page's mention scan reads lastReadTime. Banners are shown only when the
     * list is non-empty. The report timer starts from the new family's settings.
     */
    public void bindFamily(Family family) {
        // Static id stays visible to other code until onDestroy resets it to 0.
        this.currentFamilyId = family.getId();
        familyIdText = String.valueOf(family.getId());
        // Round trip through text; both fields then hold the same id.
        familyId = Integer.parseInt(familyIdText);
        this.family = family;
        updateFamilyRecord(this.family);
        if (view2 != null) {
            view2.showFamily(this.family);
        }
        if (view2 != null && family.getBanners() != null && family.getBanners().size() > 0){
            this.banners = family.getBanners();
            view2.showBanners(family.getBanners());
        }
        updateReportTimer();
        requestLatestChats();
    }

    /**
     * The reply only goes through checkCallbackData; the fetched family is not stored here.
     */
    public void requestFamilyInfo() {
        familyController.fetchFamilyProfile(BaseRuntimeData.getInstance().getUserId(), familyIdText, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                checkCallbackData(family, true);
            }
        });
    }

    /**
     * On success the cached family is marked signed in and the view is told. The reply's
     * error_reason is shown whether or not the sign-in succeeded.
     */
    public void signInFamily() {
        familyController.claimFamilyDailyBonus(familyIdText, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                if (checkCallbackData(family, true)) {
                    if (family.isSuccess()) {
                        if (FamilyChatPresenter.this.family != null) {
                            FamilyChatPresenter.this.family.setSign_in(true);
                        }
                        if (view2 != null) {
                            view2.onSignedIn(family);
                        }
                    }
                    showMessage(family.getError_reason());
                }
            }
        });
    }

    /**
     * The view hides the join prompt only on success; the server's message is shown in both cases.
     */
    public void applyToJoinFamily() {
        familyController.applyToJoinFamily(familyIdText, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    view2.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.isSuccess()) {
                        view2.hideApplyJoin();
                    }
                }
            }
        });
    }

    /**
     * Indexes outside shownChats are ignored. The removed chat is then dropped from the id map and
     * the mention list.
     */
    public void removeChatAt(int index) {
        if (index < 0 || index >= shownChats.size()) {
            return;
        }
        Chat delete = shownChats.remove(index);
        removeChat(delete);
    }

    /**
     * The chat pinned at the top, or null; updateTopChat sets it and uiHandler displays it.
     */
    private Chat topChat;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the presenter,
     * and messages are handled on that thread.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_CHAT_TOP) {
                if (view2 == null) {
                    return;
                }
                // Reads topChat when the message runs, so several updates within the 500 ms delay
                // show only the last value, which may be null.
                view2.showTopMessage(topChat);
            }
        }
    };

    /**
     * Drops the chat from the id map under both its server id and its local id, so later recalls
     * or echoes do not match it. Once no mentions remain, hideMentionTip is called.
     */
    public void removeChat(Chat chat) {
        if (chat != null) {
            chatsById.remove(chat.getId());
            mentionPositions.remove(chat.getId());
            if (chat.getLocal_id() > 0) {
                chatsById.remove(String.valueOf(chat.getLocal_id()));
            }
        }
        if (mentionPositions.size() < 1 && view2 != null) {
            view2.hideMentionTip();
        }
    }

    /**
     * Nulling family_chats makes the reply count as a first load that replaces shownChats. An
     * empty chat id asks for the newest page.
     */
    public void requestLatestChats() {
        chatPage.setFamily_chats(null);
        familyController.fetchFamilyChatMessages(familyIdText, "", chatListCallback);
    }

    /**
     * Three cases. If the last page was empty or missing, paging has ended and only the loading
     * indicator is stopped. If the page had chats but nothing is shown, the newest page is
     * reloaded. Otherwise the page before the top shown chat's id is requested.
     */
    public void loadMoreChats() {
        boolean hasMore = chatPage.getFamily_chats() != null && chatPage.getFamily_chats().size() > 0;
        if (!hasMore || shownChats == null || shownChats.isEmpty()) {
            if (hasMore) {
                requestLatestChats();
            } else {
                if (view2 != null) {
                    view2.requestDataFinish();
                }
            }
            return;
        }
        Chat top = shownChats.get(0);
        String chatId = top == null ? "" : top.getId();
        familyController.fetchFamilyChatMessages(familyIdText, chatId, chatListCallback);
    }

    /**
     * Shared by requestLatestChats and loadMoreChats; firstLoad inside tells which of the two
     * replies arrived.
     */
    private RequestDataCallback<GroupChatMessageListP> chatListCallback = new RequestDataCallback<GroupChatMessageListP>() {
        @Override
        public void dataCallback(GroupChatMessageListP protocol) {
            handleChatPage(protocol);
        }

        public void handleChatPage( GroupChatMessageListP protocol ) {
            boolean firstLoad;
            if (view2 != null) {
                // The loading indicator stops before any checks, so it also stops on failed
                // replies.
                view2.requestDataFinish();
            }
            if (checkCallbackData(protocol, true)) {
                if (protocol.getError() == 0) {
                    // Decided from the previous page before chatPage is replaced by this reply.
                    firstLoad = chatPage.getFamily_chats() == null;
                    if (firstLoad) {
                        shownChats.clear();
                    }
                    chatPage = protocol;
                    if (chatPage.getFamily_chats() != null) {
                        // Older pages go to the front, so existing items shift down by the page
                        // size; onMsgRangeInserted reports that range.
                        shownChats.addAll(0, chatPage.getFamily_chats());
                        // Position within this page. On a first load the page is the whole list,
                        // so these are list positions.
                        int position = 0;
                        for (Chat chat : chatPage.getFamily_chats()) {
                            // Every chat of every page is stored in the id map, so recalls and
                            // socket echoes of any loaded chat find it.
                            chatsById.put(chat.getId(), chat);
                            // Runs only on a first load and only while no mention is recorded, so
                            // at most one entry comes from loading: the first matching chat in
                            // page order that is newer than lastReadTime.
                            if (mentionPositions.size() == 0 && firstLoad && chat.isTextMention() && chat.getCreated_at() > lastReadTime) {
                                if (chat.isAtOwn(getSessionUser().getId())) {
                                    mentionPositions.put(chat.getId(), position);
                                }
                            }
                            position++;
                        }
                        if (mentionPositions.size() > 0 && view2 != null) {
                            view2.showMentionTip();
                        }
                    }
                    if (firstLoad) {
                        if (view2 != null) {
                            // The view gets a full load on the first page and a range insert at 0
                            // for older pages.
                            view2.onChatsLoaded(shownChats.isEmpty(), true);
                        }
                    } else if (chatPage.getFamily_chats() != null && view2 != null) {
                        view2.onMsgRangeInserted(0, chatPage.getFamily_chats().size());
                    }
                } else {
                    showMessage(protocol.getError_reason());
                }
            }
        }
    };

    /**
     * imageSize is the "WxH" text from getMediaSize; the url is the local file path until upload.
     */
    public void sendImage(String url, String imageSize) {
        sendChat("image/normal", "", url, 0, imageSize, 0);
    }

    /**
     * duration is in milliseconds; sendChatWithMention turns it into whole seconds.
     */
    public void sendAudio(String url, long duration) {
        sendChat("audio/normal", "", url, duration, "", 0);
    }

    public void sendText(String content, int isTop) {
        sendChat("text/normal", content, "", 0, "", isTop);
    }

    /**
     * mentionIds is passed through as one string; a non-empty value marks the chat with the
     * "mention" action.
     */
    public void sendTextWithMention(String text, int isTop, String mentionIds) {
        sendChatWithMention("text/normal", text, "", 0, "", isTop, mentionIds);
    }

    public void sendText(String content) {
        sendChat("text/normal", content, "", 0, "", 0);
    }

    public void sendChat(String contentType, String text, String url, long duration, String imageSize, int isTop) {
        sendChatWithMention(contentType, text, url, duration, imageSize, isTop, "");
    }

    /**
     * Builds the chat locally, stores it under its local id, queues it for display, then uploads
     * its media or sends it. Content is serialized to JSON per type: text, image with the local
     * path in every URL, audio, or a game placeholder.
     */
    public void sendChatWithMention(String contentType, String text, String url, long duration, String imageSize, int isTop, String mention_ids) {
        final Chat chat = new Chat();
        chat.setTop(isTop);
        chat.setContent_type(contentType);
        if (!TextUtils.isEmpty(mention_ids)) {
            chat.setAction("mention");
        }
        chat.setMention_ids(mention_ids);
        if (chat.isText() || chat.isTextMention()) {
            Content content = new Content();
            content.setContent(text);
            chat.setContent(JSONObject.toJSONString(content));
        } else if (chat.isImage()) {
            Image image = new Image();
            image.setBig_url(url);
            image.setPreview_url(url);
            image.setLocal_url(url);
            image.setSize(imageSize);
            chat.setContent(JSONObject.toJSONString(image));
        } else if (chat.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            // Whole seconds with a floor of 1: 3500 ms gives 3, 1000 ms gives 1 (the test is
            // strictly greater), and 800 ms gives 1.
            audio.setDuration(duration > 1000 ? (duration / 1000) : 1);
            chat.setContent(JSONObject.toJSONString(audio));
        }
        // Game chats start with placeholder content; handleSendResult replaces it with the
        // server's content and result.
        if (chat.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            chat.setContent(JSONObject.toJSONString(game));
        } else if (chat.isGameDice()) {
            Game dice = new Game();
            dice.setContent("骰子");
            chat.setContent(JSONObject.toJSONString(dice));
        }
        chat.setCreated_at(System.currentTimeMillis());
        chat.setSender(getSessionUser());
        chat.setFamily_id(familyId);
        if (chat.getCreated_at() == 0) {
            chat.setCreated_at(System.currentTimeMillis());
        }
        // The local id is the temporary key in chatsById until a server id arrives and
        // cacheChatIfAbsent rekeys the entry.
        chat.setLocal_id(System.currentTimeMillis());
        chatsById.put(String.valueOf(chat.getLocal_id()), chat);
        // Game chats and top chats are not queued here; handleSendResult queues them after a
        // successful reply, so they appear only with the server's data.
        if (!chat.isGameDice() && !chat.isGameFinger()) {
            if (isTop != 1) {
                addPendingChat(chat);
            }
        }
        if (view2 != null) {
            view2.onChatSending(chat);
        }
        if (chat.isGameDice() || chat.isGameFinger()) {
        }
        // Media chats are sent from the upload callback; the other types go to the server at once.
        if (chat.isImage() || chat.isAudio()) {
            uploadMedia(chat);
        } else {
            if (chat.isGameDice() || chat.isGameFinger()) {
                if (view2 != null) {
                    // The progress shown for games is hidden in handleSendResult.
                    view2.showProgress(R.string.loading, false, true);
                }
            }
            sendChatToServer(chat);
        }
    }

    /**
     * Sends an already built chat and merges the reply into that same object, so the instance in
     * pendingChats or shownChats is updated in place.
     */
    private void sendChatToServer(final Chat sendingChat) {
        familyController.sendFamilyChat(sendingChat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat sendResult) {
                handleSendResult(sendResult);
            }

            public void handleSendResult( Chat sendResult ) {
                // The check's result is not used; success is judged separately from the reply's
                // error code.
                checkCallbackData(sendResult, true);
                boolean success;
                success = sendResult != null && sendResult.getError() == 0;
                if (success) {
                    // Status values used here: 1 sent, -1 failed, and 0 again in resendChat.
                    sendingChat.setStatus(1);
                    sendingChat.getCreated_at();
                    // The server's time, sender, id and tag replace the local values, so sorting,
                    // time dividers and recalls use server data.
                    sendingChat.setCreated_at(sendResult.getCreated_at());
                    sendingChat.setSender(sendResult.getSender());
                    sendingChat.setId(sendResult.getId());
                    sendingChat.setTag(sendResult.getTag());
                    if (sendingChat.isAudio()) {
                        Audio audio = sendingChat.getAudio();
                        // The server's audio URL replaces the local path, and the JSON is
                        // rewritten to match.
                        audio.setAudio_url(sendResult.getAudio().getAudio_url());
                        sendingChat.setContent(JSONObject.toJSONString(audio));
                    } else if (sendingChat.isImage()) {
                        Image localImage = sendingChat.getImage();
                        Image serverImage = sendResult.getImage();
                        // Preview and full URLs come from the server; the local URL field keeps
                        // the device path.
                        localImage.setPreview_url(serverImage.getPreview_url());
                        localImage.setBig_url(serverImage.getBig_url());
                        sendingChat.setContent(JSONObject.toJSONString(localImage));
                    } else if (sendingChat.isGameFinger() || sendingChat.isGameDice()) {
                        Game localGame = sendingChat.getGame();
                        Game serverGame = sendResult.getGame();
                        localGame.setContent(serverGame.getContent());
                        localGame.setResult(serverGame.getResult());
                        sendingChat.setContent(JSONObject.toJSONString(localGame));
                        // Game chats enter the pending list only now, carrying the server's
                        // result.
                        addPendingChat(sendingChat);
                    }
                    if (getSessionUser() != null && getSessionUser().getDiamond_info() != null) {
                        // The user's diamond balance is set from the reply.
                        getSessionUser().getDiamond_info().setAmount(sendResult.getDiamond());
                    }
                    if (sendingChat.getTop() == 1) {
                        addPendingChat(sendingChat);
                    }
                    // Moves the map key from the local id to the server id, so the later socket
                    // echo of this chat is found and not queued a second time.
                    cacheChatIfAbsent(sendingChat);
                    if (view2 != null) {
                        view2.onChatSent(sendResult);
                    }
                } else {
                    sendingChat.setStatus(-1);
                    sendingChat.setCreated_at(sendingChat.getCreated_at());
                    // The reason is shown only for error_code -1; other failures only tell the
                    // view.
                    if (sendResult != null && sendResult.getError_code() == -1) {
                        showMessage(sendResult.getError_reason());
                    }
                    if (view2 != null) {
                        view2.onChatSendFailed();
                    }
                }
                // Refreshes the row if the chat is already in shownChats; a chat still pending has
                // no row yet.
                refreshChatItem(sendingChat);
                if (sendingChat.isGameDice() || sendingChat.isGameFinger()) {
                    if (view2 != null) {
                        view2.hideProgress();
                    }
                }
                // Each image reply, successful or not, starts the next image. With 3 images:
                // sendMedia sends index 0; its reply sends 1; the next sends 2; the reply for 2
                // finds 2 >= size-1 and resets the list and index.
                if (sendingChat.isImage()) {
                    if (mediaList == null || mediaIndex >= mediaList.size() - 1) {
                        mediaList = null;
                        mediaIndex = 0;
                    } else {
                        mediaIndex++;
                        LocalMedia media = mediaList.get(mediaIndex);
                        sendImage(media.getPath(), getMediaSize(mediaList.get(mediaIndex)));
                    }
                }
            }
        });
    }

    private void refreshChatItem( Chat chat ) {
        // Position 0 (the topmost item) is refreshed too; -1 (not shown) is skipped.
        int position = shownChats.indexOf(chat);
        if (position >= 0 && view2 != null) {
            view2.onMsgChanged(position);
        }
    }

    /**
     * Uploads from the local path stored in the chat's content when it was built. An empty path
     * returns without changing the status.
     */
    public void uploadMedia(final Chat pendingMedia) {
        String path = "";
        if (pendingMedia.isImage()) {
            path = pendingMedia.getImage().getBig_url();
        } else if (pendingMedia.isAudio()) {
            path = pendingMedia.getAudio().getAudio_url();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ControllerFactory.getUploadController().uploadFile(path, "chat", new WeexCallback() {
            @Override
            public void weexCallback(String url, JSONObject params) {
                // An empty URL counts as a failed upload: the chat is marked failed and the toast
                // runs on the main executor, since the callback thread is not known here.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("tomas", "阿里云上传失败");
                    pendingMedia.setStatus(-1);
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("上传失败");
                        }
                    });
                } else {
                    if (pendingMedia.isImage()) {
                        Image image = pendingMedia.getImage();
                        // Storing the uploaded URL lets resendChat skip a second upload.
                        image.setFile_oss_url(url);
                        pendingMedia.setContent(JSONObject.toJSONString(image));
                    } else if (pendingMedia.isAudio()) {
                        Audio audio = pendingMedia.getAudio();
                        audio.setFile_oss_url(url);
                        pendingMedia.setContent(JSONObject.toJSONString(audio));
                    }
                    sendChatToServer(pendingMedia);
                }
            }
        }, null);
    }

    /**
     * Resends the chat at a shownChats position. It is marked 0 and redrawn first. Media is
     * uploaded again only when no uploaded URL was stored; otherwise the chat goes straight to the
     * server.
     */
    public void resendChat(int position) {
        Chat resend = getChatAt(position);
        if (resend == null) {
            return;
        }
        resend.setStatus(0);
        if (view2 != null) {
            view2.onMsgChanged(position);
        }
        boolean reupload = (resend.isAudio() && TextUtils.isEmpty(resend.getAudio().getFile_oss_url())) ||
                (resend.isImage() && TextUtils.isEmpty(resend.getImage().getFile_oss_url()));
        if (reupload) {
            uploadMedia(resend);
        } else {
            sendChatToServer(resend);
        }
    }

    /**
     * True at position 0 or when the gap to the previous chat exceeds 5 minutes (300,000 ms).
     * Previous 1,000,000 and current 1,300,001 give 300,001, so a divider is shown; a current of
     * 1,300,000 gives none. A missing chat at either position gives false.
     */
    public boolean needsTimeDivider( int position ) {
        Chat cur = getChatAt(position);
        if (position == 0 || (cur != null
                && getChatAt(position - 1) != null
                && (cur.getCreated_at() - getChatAt(position - 1).getCreated_at()) > 5 * 60 * 1000)) {
            return true;
        }
        return false;
    }

    public void onChatViewClick( View view, int position ) {
        if (view2 == null) {
            return;
        }
        view2.onChatClick(position, view);
    }

    /**
     * Loads the last-read time for this family and user, then updates the stored chat-list entry
     * for the family. A tourist entry moved to another family has its unread count taken out of
     * the total and its preview cleared. Voice room status becomes 1 when the family has a room id
     * above 0. Changes are saved, an event is posted, and the current chat user id is set from
     * tourist status.
     */
    public void updateFamilyRecord(Family family) {
        this.family = family;
        lastChatKey = family.getId() + "FamilyRedLastChat" + getSessionUser().getId();
        lastReadTime = SPManager.getInstance().getLong(lastChatKey);
        ChatListDM dm = getChatListEntry();
        if (dm != null) {
            ExtInfo ext = dm.getExtInfo();
            dm.setNickName(family.getName());
            dm.setAvatar_url(family.getAvatar_url());
            dm.setLevel(family.getLevel_info());
            if (dm.isFamilyTourist()) {
                if( ext.getFamily_id() != family.getId() ){
                    ChatListDM.updateTotalUnreadCount(dm, -dm.getUnReadCount(), false);
                    dm.setUnReadCount(0);
                    dm.setLastMsgId("");
                    dm.setContent("");
                }
            }
            ext.setFamily_id(family.getId());
            ext.setVoice_room_status(family.getVoice_room_id()>0?1:0);
            dm.extInfoToJsonString();
            dm.update();
            EventBus.getDefault().post(24);
        }
        if (family.isTourist()) {
            ChatListDM.setCurrentChatUserId(4);
        } else {
            ChatListDM.setCurrentChatUserId(3);
        }
    }

    public Family getFamily() {
        return family;
    }

    /**
     * Narrows the type. getFamilyVoiceRoom calls super.getVoiceRoom, not this method, so the two
     * do not call each other.
     */
    @Override
    public VoiceRoomBaseP getVoiceRoom() {
        return getFamilyVoiceRoom();
    }

    /**
     * Starts at mediaIndex, which is 0 unless an earlier chain is still in progress.
     * sendChatToServer sends the rest one by one.
     */
    public void sendMedia(List<LocalMedia> medias) {
        mediaList = medias;
        LocalMedia current = mediaList.get(mediaIndex);
        String imageSize = getMediaSize(current);
        sendImage(current.getPath(), imageSize);
    }

    /**
     * Uses the picker's dimensions as "WxH" text, for example 1080 and 1920 give "1080X1920". When
     * either dimension is 0, ImageUtil reads the size from the file instead.
     */
    private String getMediaSize(LocalMedia media) {
        String imageSize;
        if (media.getWidth() == 0 || media.getHeight() == 0) {
            imageSize = ImageUtil.getBitmapSize(media.getPath());
        } else {
            imageSize = media.getWidth() + "X" + media.getHeight();
        }
        return imageSize;
    }

    /**
     * Position of the earliest added mention, or -1 when none is recorded.
     */
    public int getFirstMentionIndex() {
        if (mentionPositions == null || mentionPositions.size() == 0) {
            return -1;
        }
        Map.Entry<String, Integer> entry = mentionPositions.entrySet().iterator().next();
        if (entry != null) {
            return entry.getValue();
        }
        return -1;
    }

    public Map<String, Integer> getMentionPositions() {
        return mentionPositions;
    }

    /**
     * The voice_room filter runs before super.onData, so a room push for another family, or for a
     * family without voice room support, reaches neither the superclass nor the handling below.
     */
    @Override
    public void onData(String kind, List data) {
        if (TextUtils.equals(kind, "voice_room")) {
            if (family == null || !family.isIs_support_voice_room()) {
                return;
            }
            // Only the first element of the push is checked.
            VoiceRoom voiceRoom = (VoiceRoom) data.get(0);
            if (voiceRoom == null || voiceRoom.getFamily_id() != family.getId()) {
                MLog.i("voice_room", "家族id不一致");
                return;
            }
        }
        super.onData(kind, data);
        if (TextUtils.equals(kind, "family")) {
            // Member groups for other families are skipped.
            for (int i = 0; i < data.size(); i++) {
                MemberGroup memberGroup = (MemberGroup) data.get(i);
                if (familyId == memberGroup.getFamily_id() && view2 != null) {
                    view2.showMemberGroup(memberGroup);
                }
            }
        } else if (TextUtils.equals(kind, "family_chats")) {
            // The whole batch is processed under chatLock, so queuing and the id-map checks do not
            // interleave with sends. The lock is released in finally even if a cast fails.
            chatLock.lock();
            try {
                for (int i = 0; i < data.size(); i++) {
                    Chat chat = (Chat) data.get(i);
                    // Room-notify chats are dropped only when a config exists and lacks live
                    // support; chats for other families are dropped.
                    if ((clientConfig == null || clientConfig.isIs_support_live() || !chat.isRoomNotify())
                            && chat != null && chat.getFamily_id() == familyId) {
                        // Every accepted chat, recalls included, can change the pinned top chat.
                        updateTopChat(chat);
                        if (chat.isRecall()) {
                            handleRecallChat(chat);
                        } else if (!chat.isTop()) {
                            // Chats already known by server id or local id are skipped; this is
                            // how the echo of the user's own sent chat is ignored.
                            if (!cacheChatIfAbsent(chat)) {
                                pendingChats.add(chat);

                                if (chat.isTextMention()) {
                                    if (chat.isAtOwn(getSessionUser().getId())) {
                                        // The position is estimated as the last index across all
                                        // lists. The tip is shown only when this is the first
                                        // recorded mention.
                                        mentionPositions.put(chat.getId(), getTotalChatCount() - 1);
                                        if( mentionPositions.size() == 1 && view2 != null ) {
                                            view2.showMentionTip();
                                        }
                                    }
                                }
                                if (chat.isRedPacket()) {
                                    // Estimated index where the chat will sit once pending chats
                                    // are appended; for 20 shown and 3 pending (the new one
                                    // included) that is 22. Unlike getTotalChatCount, sendingChats
                                    // is not counted.
                                    redPacketPositions.put(String.valueOf(chat.getRedPacket().getId()), (shownChats.size() - 1 + pendingChats.size()));
                                }
                            }
                        }
                    }
                }
            } finally {
                chatLock.unlock();
            }
            // Called after the lock is released; refreshChats may flush the queued chats right
            // away.
            view2.showNewMessageTip();
            refreshChats();
        } else if (TextUtils.equals(kind, "gift")) {
            // Only the first gift is read. A family gift for this family goes to the shared gift
            // display, and only while the screen is not paused.
            Gift gift = (Gift) data.get(0);
            if (familyId != gift.getFamily_id()) {
                return;
            }
            if (gift.isFamilyGift()) {
                if (!paused && TextUtils.equals(String.valueOf(gift.getFamily_id()), familyIdText)) {
                    ControllerManager.getBaseController().showGiftHistory(gift);
                }
            }
        } else if (TextUtils.equals(kind, "red")) {
            // Only user red packets sent from this family are shown.
            RedPacket redPacket = (RedPacket) data.get(0);
            if (redPacket == null) {
                return;
            }
            if (redPacket.isUserRedPacket()) {
                if (redPacket.isFromFamily()) {
                    if (TextUtils.equals(String.valueOf(redPacket.getFamily_id()), familyIdText)) {
                        view2.showRedPacket(redPacket);
                    }
                }
            }
        } else if (TextUtils.equals(kind, "chat")) {
            // While paused these messages are dropped, not buffered.
            if (paused) {
                return;
            }
            if (view2 == null) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                ChatMsgDM msg = (ChatMsgDM) data.get(i);
                view2.addMessage(msg);
            }
        } else if (TextUtils.equals(kind, "television")) {
            // Ignored while inside a voice room (room id above 0).
            if (getRoomId() > 0) {
                return;
            }
            Televisions televisions = (Televisions) data.get(0);
            if (televisions != null) {
                view2.showTelevision(televisions);
            }
        } else if (TextUtils.equals(kind, "voice_room")) {
            // For a create, the family records the room id and entry is attempted; enterVoiceRoom
            // itself returns when a call is busy or no family is bound. For a close, the id is
            // reset to 0, the room view is left, and the push's content is shown.
            VoiceRoom room = (VoiceRoom) data.get(0);
            if (room == null) {
                return;
            }
            if (room.isCreate()) {
                if (room.getFamily_id() == familyId) {
                    family.setVoice_room_id(room.getId());
                }
                enterVoiceRoom();
            } else if (room.isClose()) {
                if (room.getFamily_id() == familyId) {
                    family.setVoice_room_id(0);
                }
                resetVoiceRoomView();
                showMessage(room.getContent());
            }
        }
    }

    /**
     * Three cases change topChat: an expired pin clears it, a recall of the pinned chat clears it,
     * and a set-top sets it (or clears it when the content is empty). Any other chat returns
     * without scheduling. A display already queued is not queued again, because it reads the
     * latest topChat when it runs.
     */
    private void updateTopChat(Chat chat) {
        if (chat.isTopPast()) {
            topChat = null;
        } else if (chat.isRecall() && topChat != null && TextUtils.equals(chat.getAction_chat_id(), topChat.getId())) {
            topChat = null;
        } else if (chat.isSetTop()) {
            if (TextUtils.isEmpty(chat.getContent())) {
                topChat = null;
            } else {
                topChat = chat;
            }
        } else {
            return;
        }
        if (uiHandler.hasMessages(WHAT_CHAT_TOP)) {
            return;
        }
        uiHandler.sendEmptyMessageDelayed(WHAT_CHAT_TOP, 500);
    }

    /**
     * Finds the recalled chat by action_chat_id in the id map; a chat never loaded or sent here is
     * ignored. A recall by someone else always rewrites the local chat into a tip. The user's own
     * recall does so only for a chat sent from this device (local id above 0); otherwise the push
     * takes the target's content.
     */
    private void handleRecallChat(Chat recall) {
        if (recall == null || !recall.isRecall()) {
            return;
        }
        Chat removeChat = chatsById.get(recall.getAction_chat_id());
        if (removeChat == null) {
            return;
        }
        int position;
        if ((recall.getSender() == null) || (getSessionUser() == null)
                || (recall.getSender().getId() != getSessionUser().getId())) {
            // -1 when the target is not shown yet, for example still pending. It is then rewritten
            // in place with no row refresh.
            position = shownChats.indexOf(removeChat);
            try {
                recall.setContent(recall.getContentObject().getContent());
                applyRecall(removeChat, recall, position);
                if (position >= 0 && view2 != null) {
                    view2.onMsgChanged(position);
                }
            } catch (Exception e) {
            }
        } else {
            if (removeChat.getLocal_id() > 0) {
                position = shownChats.indexOf(removeChat);
                try {
                    recall.setContent(recall.getContentObject().getContent());
                    applyRecall(removeChat, recall, position);
                    if (position >= 0 && view2 != null) {
                        view2.onMsgChanged(position);
                    }
                } catch (Exception e) {
                }
            } else {
                recall.setContent(removeChat.getContent());
            }
        }
        if (view2 != null) {
            view2.dismissPopupMenu();
        }
        // Recalling a chat that mentioned the user drops it from the mention list. When none
        // remain, hideMentionTip is called, as in removeChat.
        if (removeChat.isTextMention() && mentionPositions.size() > 0) {
            if (removeChat.isAtOwn(getSessionUser().getId())) {
                mentionPositions.remove(removeChat.getId());
                if (mentionPositions.size() <= 0 && view2 != null) {
                    view2.hideMentionTip();
                }
            }
        }
    }

    /**
     * Returns true when the chat was already known. Worked case: a sent chat stored under local
     * key L gets server id "s1". Lookup of "s1" misses and L hits, so the entry moves to "s1" and
     * true is returned. A later push of "s1" hits at once and returns true, so onData does not
     * queue it. A new id returns false and is stored.
     */
    private boolean cacheChatIfAbsent(Chat chat) {
        if (chat == null) {
            return false;
        }
        Chat isDuplicated;
        chatLock.lock();
        isDuplicated = chatsById.get(chat.getId());
        if (isDuplicated == null && chat.getLocal_id() > 0) {
            isDuplicated = chatsById.get(String.valueOf(chat.getLocal_id()));
            // These two lines also run when the local key was absent; the put at the next check
            // then stores the same entry again.
            chatsById.put(chat.getId(), chat);
            chatsById.remove(String.valueOf(chat.getLocal_id()));
        }
        if (isDuplicated == null) {
            chatsById.put(chat.getId(), chat);
        }
        chatLock.unlock();
        return isDuplicated != null;
    }

    /**
     * Handles a popup menu action on a shown chat: recall, copy, delete or report.
     */
    public void onChatAction(String action, Chat chat, int position) {
        if (action.equals("recall")) {
            recallChat(chat, position);
        } else if (TextUtils.equals(action, "copy")) {
            if (chat.isText()) {
                // Mention texts carry markup, which is stripped before copying.
                if (chat.isTextMention() || !TextUtils.isEmpty(chat.getMention_ids())) {
                    ChatUtil.copyToClipboard(stripHtml(chat.getContentObject().getContent()));
                } else {
                    ChatUtil.copyToClipboard(chat.getContentObject().getContent());
                }
            }
            if (view2 != null) {
                view2.showToast(R.string.copy_success);
            }
        } else if (TextUtils.equals(action, "delete")) {
            // Removes from shownChats and the id and mention maps; the view is not notified here.
            shownChats.remove(chat);
            removeChat(chat);
        } else if (TextUtils.equals(action, "report")) {
            reportChat(chat);
        }
    }

    /**
     * Collects up to 10 ids, walking back from the reported chat. Non-recall tips and failed sends
     * (status -1) are skipped, and each new id is put in front, so the list runs oldest first.
     * Positions 5 (reported), 4 (tip), 3 and 2 give "id2,id3,id5". A chat not in shownChats gives
     * an empty list.
     */
    private void reportChat(Chat report) {
        int reportSize = 0;
        String reportIds = "";
        int position = shownChats.indexOf(report);
        while (position >= 0) {
            Chat reportTarget = shownChats.get(position);
            if (!reportTarget.isRecall() && reportTarget.isTip()) {
            } else if (reportTarget.getStatus() == -1) {
            } else if (reportSize == 0) {
                reportIds = reportTarget.getId();
                reportSize = 1;
            } else {
                reportIds = reportTarget.getId() + "," + reportIds;
                reportSize++;
                if (reportSize == 10) {
                    break;
                }
            }
            position--;
        }
        MLog.d("tomas", "举报id:" + reportIds);
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", "family");
        params.put("chat_ids", reportIds);
        params.put("scene_id", "" + family.getId());
        // The reported user is the sender of the chosen chat, not of every id collected.
        params.put("user_id", "" + report.getSender().getId());

        ControllerFactory.getUserController().submitComplaint(params, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    showMessage(baseProtocol.getError_reason());
                }
            }
        });
    }

    private String stripHtml(String s) {
        Pattern p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        return p.matcher(s).replaceAll("").trim();
    }

    /**
     * Only chats with a server id can be recalled; a chat still waiting for its reply shows a
     * retry message instead.
     */
    public void recallChat(final Chat reCallChat, final int position) {
        if (reCallChat == null) {
            return;
        }
        if (TextUtils.isEmpty(reCallChat.getId())) {
            showMessage("撤回失败请重试");
            return;
        }
        familyController.recallFamilyChat(familyIdText, reCallChat.getId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                handleRecallResult(chat);
            }

            public void handleRecallResult(Chat recall) {
                if (view2 != null) {
                    view2.requestDataFinish();
                }
                if (checkCallbackData(recall, false)) {
                    if (recall.getError() == 0) {
                        // The recall's content object text becomes the tip text used by
                        // applyRecall.
                        recall.setContent(recall.getContentObject().getContent());
                        applyRecall(reCallChat, recall, position);
                        if (view2 != null) {
                            // A full list refresh follows, since the row changed type.
                            view2.onChatsChanged(shownChats.isEmpty());
                        }
                    } else {
                        showMessage(recall.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Turns the chat into a tip in place. Its old content is wrapped in a Recall JSON with the tip
     * text, and its type becomes "tip/normal". When it is the last shown chat, the stored
     * chat-list preview takes the tip's text and action.
     */
    private void applyRecall(Chat removeChat, Chat tip, int position) {
        if (tip == null) {
            Recall recall = new Recall("您撤回了一条消息", removeChat.getContent(), 1);
            removeChat.setContent(JSONObject.toJSONString(recall));
            removeChat.setAction("recall");
        } else {
            Recall recall = new Recall(tip.getContent(), removeChat.getContent(), 1);
            removeChat.setContent(JSONObject.toJSONString(recall));
            removeChat.setAction(tip.getAction());
        }
        removeChat.setContent_type("tip/normal");
        if (position == shownChats.size() - 1) {
            ChatListDM entry = getChatListEntry();
            if (entry != null) {
                entry.setContent(tip.getContent());
                entry.setAction(tip.getAction());
                if (family != null) {
                    entry.getExtInfo().setFamily_id(family.getId());
                }
                entry.extInfoToJsonString();
                entry.update();
            }
        }
    }

    /**
     * Clears first, so repeated calls do not duplicate the five items. Their order is the menu
     * order.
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

    /**
     * Uses the voice room's user card while a family voice room exists, otherwise the family
     * member card.
     */
    public void showUserCard(int userId) {
        FamilyVoiceRoomP room = getFamilyVoiceRoom();
        if (room != null) {
            showVoiceRoomUser(userId);
        } else {
            showFamilyUser(userId);
        }
    }

    public void showVoiceRoomUser(int userId) {
        voiceRoomController.getVoiceRoomUser(getRoomId(), userId, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                handleVoiceRoomUser(user);
            }

            public void handleVoiceRoomUser( User user ) {
                if (checkCallbackData(user, true)) {
                    if (view2 == null) {
                        return;
                    }
                    if (user.isSuccess()) {
                        view2.showUserMenu(user);
                    } else {
                        showMessage(user.getError_reason());
                    }
                }
            }
        });
    }

    public void showFamilyUser(int userId) {
        familyController.fetchFamilyMemberProfile(familyIdText, String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                handleFamilyUser(user);
            }

            public void handleFamilyUser( User user ) {
                if (checkCallbackData(user, true)) {
                    if (view2 == null) {
                        return;
                    }
                    if (user.isSuccess()) {
                        view2.showUserMenu(user);
                    } else {
                        showMessage(user.getError_reason());
                    }
                }
            }
        });
    }

    public void showUser(User user) {
        if (view2 == null) {
            return;
        }
        view2.showUser(user);
    }

    public void muteFamilyMember(int userId) {
        // Requires bindFamily first; Integer.parseInt throws NumberFormatException on a null text.
        familyController.muteFamilyMember(Integer.parseInt(familyIdText), userId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback( BaseProtocol baseProtocol ) {
                handleMute(baseProtocol);
            }

            public void handleMute( BaseProtocol baseProtocol ) {
                if (checkCallbackData(baseProtocol, true)) {
                    showMessage(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void unmuteFamilyMember(int userId) {
        familyController.unmuteFamilyMember(Integer.parseInt(familyIdText), userId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleUnmute(baseProtocol);
            }

            public void handleUnmute( BaseProtocol baseProtocol ) {
                if (checkCallbackData(baseProtocol, true)) {
                    showMessage(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * Null until loadAbilities succeeds; a failed reply leaves the previous value.
     */
    private AbilitiesP abilities;

    public void loadAbilities() {
        ControllerFactory.getUserController().fetchAbilities(Integer.parseInt(familyIdText), "family", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback( AbilitiesP abilitiesP ) {
                handleAbilities(abilitiesP);
            }

            public void handleAbilities( AbilitiesP abilitiesP ) {
                if (checkCallbackData(abilitiesP, true)) {
                    if (abilitiesP.isSuccess()) {
                        abilities = abilitiesP;
                    } else {
                        showMessage(abilitiesP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Returns the first family ability whose type matches, or null when none matches or nothing
     * has been loaded.
     */
    public GroupAbilitie getAbility( String type ) {
        if (abilities == null) {
            return null;
        }
        List<GroupAbilitie> families = abilities.getFamily();
        if (families != null) {
            for (GroupAbilitie groupAbilitie : families) {
                if (TextUtils.equals(type, groupAbilitie.getType())) {
                    return groupAbilitie;
                }
            }
        }
        return null;
    }

    public void mentionUser( User user ) {
        if (view2 == null) {
            return;
        }
        view2.mentionUser(user);
    }

    /**
     * Stores the newest shown chat's time; pending chats are not counted. The next
     * updateFamilyRecord reads it back as lastReadTime.
     */
    public void saveLastReadChat() {
        if (shownChats.isEmpty()) {
            return;
        }
        Chat lastChat = shownChats.get(shownChats.size() - 1);
        SPManager.getInstance().putLong(lastChatKey, lastChat.getCreated_at());
    }

    /**
     * Progress is shown before the request and ended in the callback before the reply is checked.
     */
    public void setFamilyElder( int userId, int status ) {
        if (view2 != null) {
            view2.showProgress();
        }
        familyController.setFamilyElder(Integer.parseInt(familyIdText), userId, status, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleSetElder(baseProtocol);
            }

            public void handleSetElder( BaseProtocol baseProtocol ) {
                if (view2 != null) {
                    view2.requestDataFinish();
                }
                if (checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isSuccess()) {
                        showMessage(baseProtocol.getError_reason());
                    } else {
                        showMessage(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    public void kickFamilyMember(int userId) {
        // Same flow as setFamilyElder, but the view is used without a null check.
        view2.showProgress();
        familyController.kickFamilyMember(Integer.parseInt(familyIdText), userId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback( BaseProtocol baseProtocol ) {
                handleKickMember(baseProtocol);
            }

            public void handleKickMember( BaseProtocol baseProtocol ) {
                view2.requestDataFinish();
                if (checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isSuccess()) {
                        showMessage(baseProtocol.getError_reason());
                    } else {
                        showMessage(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    public void onScrolledToBottom() {
        MLog.d("tomas", "FamilyChatPresenter 滚动到底部");
        if (view2 == null) {
            return;
        }
        view2.scrollToLastChat();
    }

    @Override
    public BaseView getIView() {
        return view2;
    }

    /**
     * Gifts are cleared and further gift pushes are held back by the paused flag.
     */
    @Override
    public void onPause() {
        paused = true;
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

    public List<Chat> getChatList() {
        return shownChats;
    }

    /**
     * An out-of-range index ends in a caught exception and a logged message, so the caller gets
     * null instead of a throw.
     */
    public Chat getChatAt(int index) {
        Chat chat = null;
        try{
            chat = shownChats.get(index);
        }catch (Exception e){
            MLog.e("lina", e.getMessage());
        }
        return chat;
    }

    public String getFamilyIdText() {
        return familyIdText;
    }

    /**
     * Red packet id to the estimated list index recorded in onData; onRedPacketUpdated uses and
     * then removes it.
     */
    private HashMap<String, Integer> redPacketPositions = new HashMap<>();

    /**
     * On success the local chat is updated and the result is shown for that position.
     */
    public void openRedPacket(final int position) {
        redPacketController.requestRedPacket(String.valueOf(getChatAt(position).getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback( RedPacket redPacket ) {
                handleRedPacket(redPacket);
            }

            public void handleRedPacket( RedPacket redPacket ) {
                if (checkCallbackData(redPacket, true)) {
                    if (redPacket.isErrorNone()) {
                        updateRedPacketChat(redPacket, position);
                        if (view2 != null) {
                            view2.showRedPacketResult(redPacket, position);
                        }
                    } else {
                        showMessage(redPacket.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the status is unchanged. Otherwise it copies status, status text,
     * description and now_at onto the chat's own red packet, rewrites the JSON content, and
     * refreshes that row.
     */
    public void updateRedPacketChat(RedPacket redPacket, int position) {
        if (redPacket == null) {
            return;
        }
        Chat chat = getChatAt(position);
        if (chat == null) {
            return;
        }
        RedPacket local = chat.getRedPacket();
        if (local.getStatus() == redPacket.getStatus()) {
            return;
        }
        local.setStatus(redPacket.getStatus());
        local.setStatus_text(redPacket.getStatus_text());
        local.setDescription(redPacket.getDescription());
        local.setNow_at(redPacket.getNow_at());
        getChatAt(position).setContent(JSONObject.toJSONString(local));
        view2.onMsgChanged(position);
    }

    /**
     * Static so other screens can read which family chat is open. It is 0 after onDestroy.
     */
    public static int currentFamilyId = 0;

    /**
     * Unsubscribes all socket kinds, resets the shared ids, clears gifts and lists, and stops the
     * report thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        currentFamilyId = 0;
        WebSocketManager.getInstance().unregister(getClass());
        ChatListDM.setCurrentChatUserId(0);
        ControllerManager.getBaseController().clearGifts();
        shownChats.clear();
        pendingChats.clear();
        sendingChats.clear();
        stopReportTimer();
    }

    /**
     * Fast path uses the position cached from the push. Its entry is removed only when the chat at
     * that position has the same red packet id, so a stale entry stays. Without a cached entry,
     * shownChats is scanned from the top and the first match is updated.
     */
    public void onRedPacketUpdated( RedPacket redPacket ) {
        if (redPacketPositions.containsKey(String.valueOf(redPacket.getId()))) {
            int position = redPacketPositions.get(String.valueOf(redPacket.getId()));
            Chat chat = getChatAt(position);
            if (chat == null) {
                return;
            }
            RedPacket pending = chat.getRedPacket();
            if (pending != null && pending.getId() == redPacket.getId()) {
                updateRedPacketChat(redPacket, position);
                redPacketPositions.remove(String.valueOf(redPacket.getId()));
            }
        } else {
            for (int i = 0; i < shownChats.size(); i++) {
                Chat chat = shownChats.get(i);
                if (chat.isRedPacket() && chat.getRedPacket().getId() == redPacket.getId()) {
                    updateRedPacketChat(redPacket, i);
                    break;
                }
            }
        }
    }

    @Override
    public void onError( int code ) {

    }

    /**
     * On success the group is handed to the data controller; otherwise the server's reason is
     * shown.
     */
    public void joinGroup(final String groupId, String from) {
        groupController.enterGroupChat(groupId, from, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback( GroupChat groupChat ) {
                handleGroupChat(groupChat);
            }

            public void handleGroupChat(GroupChat groupChat) {
                if (checkCallbackData(groupChat, true)) {
                    if (groupChat.isSuccess()) {
                        getDataController().onGroupChat(groupChat);
                    } else {
                        view2.showToast(groupChat.getError_reason());
                    }
                }
            }
        });
    }

    public FamilyVoiceRoomP getFamilyVoiceRoom() {
        return (FamilyVoiceRoomP) super.getVoiceRoom();
    }

    /** Whether the user is the signed-in user and sits on a seat (the member card's own mic items). */
    public boolean isUserOnMic(int userId) {
        return userId == getSessionUser().getId() && getSeatUser(userId) != null;
    }

    /**
     * The prepare data gets this family's id before the create flow opens. The reply's message is
     * shown in any case that passes the check.
     */
    public void prepareVoiceRoom() {
        voiceRoomController.getVoicePrepare(familyIdText, new RequestDataCallback<VoiceRoomPrepare>() {
            @Override
            public void dataCallback( VoiceRoomPrepare voiceRoomPrepare ) {
                super.dataCallback(voiceRoomPrepare);
                handlePrepare(voiceRoomPrepare);
            }

            public void handlePrepare( VoiceRoomPrepare voiceRoomPrepare  ) {
                if (checkCallbackData(voiceRoomPrepare, false)) {
                    if (voiceRoomPrepare.isSuccess()) {
                        voiceRoomPrepare.setId(familyIdText);
                        getDataController().showCreateVoiceRoom(voiceRoomPrepare);
                    }
                    showMessage(voiceRoomPrepare.getError_reason());
                }
            }
        });
    }

    /**
     * Entering is skipped while a call holds the audio channel or no family is bound.
     */
    public void enterVoiceRoom() {
        if (CallDialogManager.getInstance().checkBusy(false)) {
            MLog.i("voice_room", "声网被占用，先不进语音房");
            return;
        }
        if (familyId < 1) {
            return;
        }
        // Snapshot taken before the request so the reply can compare it with the current count.
        final int seatPushesAsked = seatPushes;
        voiceRoomController.enterVoiceRoom(familyId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback( FamilyVoiceRoomP familyVoiceRoomP ) {
                handleVoiceRoom(familyVoiceRoomP);
            }

            public void handleVoiceRoom( FamilyVoiceRoomP familyVoiceRoomP ) {
                if (checkCallbackData(familyVoiceRoomP, false)) {
                    // A seat pushed since the room was asked for may be missing from this answer (the
                    // server read the seats first), which would undo it: the room is asked for again
                    // (once the room's channel is joined, enterVoiceRoom stops and the pushes stand).
                    if (familyVoiceRoomP.isSuccess() && seatPushesAsked != seatPushes) {
                        enterVoiceRoom();
                        return;
                    }
                    if (familyVoiceRoomP.isSuccess()) {
                        setVoiceRoom(familyVoiceRoomP);
                        view2.joinVoiceRoom(familyVoiceRoomP);
                    }
                    // The message is shown on success and on failure.
                    view2.showToast(familyVoiceRoomP.getError_reason());
                }
            }
        });
    }

    public void resetVoiceRoomView() {
        view2.leaveVoiceRoomView(null, null);
    }

    /**
     * Id of the last room closed or left. The close and exit methods return at once for the same
     * id, so one room is not left twice. Starting at 0, a request for room id 0 is also skipped.
     */
    private int leftVoiceRoomId = 0;

    public void setLeftVoiceRoomId(int leftVoiceRoomId) {
        this.leftVoiceRoomId = leftVoiceRoomId;
    }

    /**
     * Does nothing when the room was already closed or exited. The id is updated only after the
     * server succeeds.
     */
    public synchronized void closeVoiceRoom(final int roomId) {
        if (leftVoiceRoomId == roomId) {
            return;
        }
        voiceRoomController.closeVoiceRoom(roomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback( FamilyVoiceRoomP voiceRoomP ) {
                handleCloseRoom(voiceRoomP);
            }

            public void handleCloseRoom( FamilyVoiceRoomP voiceRoomP ) {
                if (checkCallbackData(voiceRoomP, true)) {
                    if (voiceRoomP.isErrorNone()) {
                        leftVoiceRoomId = roomId;
                        setVoiceRoom((VoiceRoomBaseP) null);
                        view2.leaveVoiceRoomView(null, null);
                    }
                    view2.showToast(voiceRoomP.getError_reason());
                }
            }
        });
    }

    /**
     * Unlike closeVoiceRoom, the id is set before the request, and the room view is left without
     * waiting for the reply.
     */
    public synchronized void exitVoiceRoom(final int id) {
        if (leftVoiceRoomId == id) {
            return;
        }
        // Set before the request, so a second exit for the same room returns even while the first
        // is in flight.
        leftVoiceRoomId = id;
        voiceRoomController.leaveVoiceRoom(id, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback( FamilyVoiceRoomP voiceRoomP ) {
                super.dataCallback(voiceRoomP);
                handleExitRoom(voiceRoomP);
            }

            public void handleExitRoom( FamilyVoiceRoomP voiceRoomP ) {
                if (checkCallbackData(voiceRoomP, false)) {
                    view2.showToast(voiceRoomP.getError_reason());
                }
            }
        });
        view2.leaveVoiceRoomView(null, null);
    }

    /**
     * Leaves the current room when a call arrives. The view leaves only after a reply that passes
     * the check, and the dialog is passed along to it.
     */
    public synchronized void exitVoiceRoomForCall(final AgoraDialog agoraDialog) {
        if (leftVoiceRoomId == getRoomId()) {
            return;
        }
        leftVoiceRoomId = getRoomId();
        voiceRoomController.leaveVoiceRoom(getRoomId(), FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback( FamilyVoiceRoomP voiceRoomP ) {
                handleCallRoom(voiceRoomP);
            }

            public void handleCallRoom(FamilyVoiceRoomP callRoomP) {
                if (checkCallbackData(callRoomP, false)) {
                    view2.leaveVoiceRoomView(null, agoraDialog);
                }
            }
        });
    }

    /**
     * Each mic action below targets the current room id and shows the server's message for any
     * reply that passes the check.
     */
    public void forbidMic(int userId) {
        voiceRoomController.forbidMic(getRoomId(), userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback( BaseProtocol baseProtocol ) {
                super.dataCallback(baseProtocol);
                handleForbidMic(baseProtocol);
            }

            public void handleForbidMic( BaseProtocol baseProtocol  ) {
                if (checkCallbackData(baseProtocol, false)) {
                    view2.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void leaveMic() {
        voiceRoomController.leaveMic(getRoomId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback( BaseProtocol baseProtocol ) {
                super.dataCallback(baseProtocol);
                handleLeaveMic(baseProtocol);
            }

            public void handleLeaveMic( BaseProtocol baseProtocol  ) {
                if (checkCallbackData(baseProtocol, false)) {
                    view2.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void inviteToMic(int userId) {
        voiceRoomController.inviteVoiceUser(getRoomId(), userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                handleInvite(baseProtocol);
            }

            public void handleInvite( BaseProtocol baseProtocol  ) {
                if (checkCallbackData(baseProtocol, false)) {
                    view2.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void permitMic(int userId) {
        voiceRoomController.permitMic(getRoomId(), userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback( BaseProtocol baseProtocol ) {
                super.dataCallback(baseProtocol);
                handlePermitMic(baseProtocol);
            }

            public void handlePermitMic(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, false)) {
                    view2.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * Removes a user from the current voice room; the flow is the same as the mic actions.
     */
    public void kickFromVoiceRoom(int userId) {
        voiceRoomController.kickVoiceUser(getRoomId(), userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback( BaseProtocol baseProtocol ) {
                super.dataCallback(baseProtocol);
                handleKick(baseProtocol);
            }

            public void handleKick( BaseProtocol baseProtocol  ) {
                if (checkCallbackData(baseProtocol, false)) {
                    view2.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * Block and unblock use the family id text and show the server's message for any reply that
     * passes the check.
     */
    public void blockFamilyMember(int userId) {
        familyController.blockFamilyMember(familyIdText, userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleBlock(baseProtocol);
            }

            public void handleBlock( BaseProtocol baseProtocol  ) {
                if (checkCallbackData(baseProtocol, false)) {
                    view2.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void unblockFamilyMember(int userId) {
        familyController.unblockFamilyMember(familyIdText, userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback( BaseProtocol baseProtocol ) {
                handleUnblock(baseProtocol);
            }

            public void handleUnblock( BaseProtocol baseProtocol  ) {
                if (checkCallbackData(baseProtocol, false)) {
                    view2.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    private void showMessage( String message ) {
        if (view2 != null) {
            view2.showToast(message);
        }
    }

    /**
     * Tourists and members have separate chat-list entries; null until a family is bound.
     */
    public ChatListDM getChatListEntry() {
        if (family == null) {
            return null;
        }
        return family.isTourist() ? ChatListDM.getFamilyTourist() : ChatListDM.getFamilyChatList();
    }

    /**
     * A member's entries are stored under both the family id and a fixed id, so both are deleted;
     * an event is then posted.
     */
    public void deleteFamilyChatList() {
        if (family == null) {
            return;
        }
        if (family.isTourist()) {
            ChatListDM.deleteByUserId(4);
        } else {
            ChatListDM.deleteByUserId(Integer.parseInt(getFamilyIdText()));
            ChatListDM.deleteByUserId(3);
        }
        EventBus.getDefault().post(24);
    }

    /**
     * A reject records the channel as the last closed call before the request. An accept updates
     * the view at once. In the reply, code -2 returns before requestDataFinish. A failed accept
     * shows the reason and dismisses the tip, and a null reply does the same with a fixed message.
     */
    public void respondToCall(final String channel_name, final String action) {
        if (action.equals("reject")) {
            if (com.app.calldialog.dialog.CallDialog.callManager != null) {
                com.app.calldialog.dialog.CallDialog.callManager.setLastCloseCallId(channel_name);
            }
        }
        if (view2 != null && action.equals("accept")) {
            view2.onListEmpty();
        }
        MLog.r("response:" + action + " " + channel_name);
        ControllerFactory.getCallController().respondToCall(channel_name, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback( int code, AgoraDialog agoraDialog ) {
                handleCallResponse(code, agoraDialog);
            }

            public void handleCallResponse(int code, AgoraDialog agoraDialog
                    ) {
                MLog.r("response data callback  status=" + code + " ;iview:" + (view2 != null));
                if (code == -2) {
                    return;
                }
                if (checkCallbackData(agoraDialog, true)) {
                    MLog.r("response code:" + agoraDialog.getError() + " " + agoraDialog.getError_reason());
                    if (action.equals("accept")) {
                        if (agoraDialog.getError() == 0) {
                            if (agoraDialog.isCall()) {
                                view2.showAgoraDialog(agoraDialog);
                            } else {
                                view2.dismissAgoraDialog(agoraDialog);
                            }
                        } else {
                            view2.showToast(agoraDialog.getError_reason());
                            view2.dismissVideoTip();
                        }
                    }
                } else {
                    if( agoraDialog == null ) {
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept")) {
                            view2.showToast(R.string.get_voice_dialog_accept_fail);
                        }
                        view2.dismissVideoTip();
                    }
                }
                view2.requestDataFinish();
            }
        });
    }

    /**
     * The key is suffixed with the session user id, so flags are per user: "tip" for user 123
     * becomes "tip123".
     */
    public void saveUserFlag( String key, boolean action ) {
        SPManager.getInstance().putBoolean(key + getSessionUser().getId(), action);
    }

    public boolean getUserFlag( String key ) {
        return SPManager.getInstance().getBoolean(key + getSessionUser().getId(), false);
    }

    /**
     * Seconds counted by the report thread, and the thread itself.
     */
    private int reportCounter = 0;
    private Thread reportThread;

    /**
     * Starts a thread that ticks once a second while logged in. When the user holds a seat and the
     * room interval is positive, it reports with the room id every room interval; otherwise it
     * reports with 0 every family interval. With an interval of 30 it reports at ticks 0, 30 and
     * 60. An interrupt during sleep ends the loop through the catch, which resets the counter.
     */
    public void updateReportTimer(){
        if(family != null && family.getReport_time() >= 1 ){
            reportThread = new Thread(){
                @Override
                public void run() {
                    try {
                        while ( RuntimeData.getInstance().isLogin){
                            if( isSeatAccepted() && family.getVoice_room_report_time()> 0 ){
                                if ( reportCounter %family.getVoice_room_report_time() == 0){
                                    reportOnlineCount(getRoomId());
                                }
                            }else if(reportCounter %family.getReport_time()  == 0 ){
                                reportOnlineCount(0);
                            }
                            Thread.sleep(1000);
                            reportCounter++;
                        }
                    }catch (Exception e){
                        reportCounter = 0;
                        e.printStackTrace();
                    }
                }
            };
            reportThread.start();
        }else{
            if( reportThread != null && reportThread.isAlive()){
                reportThread.interrupt();
            }
        }
    }

    /**
     * Acts only on a live thread; otherwise the field and counter are left as they are.
     */
    public void stopReportTimer(){
        if ( reportThread != null && reportThread.isAlive()){
            reportThread.interrupt();
            reportThread = null;
            reportCounter = 0;
        }
    }

    /**
     * Scans from the newest chat back and returns the index of the newest red packet chat with
     * that id, or -1.
     */
    public int findRedPacketIndex( int redPacketId ) {
        int i = shownChats.size() - 1;
        while(i >= 0) {
            Chat chat = shownChats.get(i);
            if (chat != null && chat.isRedPacket() && chat.getRedPacket().getId() == redPacketId) {
                return i;
            }
            --i;
        }
        return -1;
    }

    /**
     * With no family bound, the timer is stopped instead. A voice room id of 0 means a report
     * without a room seat.
     */
    private void reportOnlineCount(int voiceRoomId){
        if(familyId < 1){
            stopReportTimer();
            return;
        }
        familyController.enterFamily(familyId, voiceRoomId, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleReportCount(baseProtocol);
            }

            public void handleReportCount( BaseProtocol data ) {
                // The result is ignored.
            }
        });
    }

}
