/*
 * Runs one one-to-one chat screen. It keeps the in-memory message list that the ChatView shows,
 * loads pages of it from the local database, builds and sends outgoing messages, and merges
 * messages pushed on the WebSocket "chat" and "interaction" channels. Outgoing media goes from
 * upload to sendToServer, and the server response rewrites the stored record; a batch of images is
 * sent one by one, each started from the previous success callback. A fair ReentrantLock guards
 * most changes to the synchronized list, and a Handler timeout removes the partner's typing
 * placeholder, which is always kept as the last row. setChatUserId, called directly or through
 * applyUserForm, must run before loading or sending, because chatUserId scopes every query, group
 * id and request; onDestroy unregisters the socket listeners and resets all state.
 */
package com.syvenex.auchat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinputau.model.MoreItem;
import com.app.audio.AudioFacade;
import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ChatApi;
import com.app.controller.ControllerManager;
import com.app.controller.RedPacketApi;
import com.app.controller.UserProtocolApi;
import com.app.download.DownloadManager;
import com.app.greendaoadapter.QueryCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InterAction;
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
 * Presenter for a single conversation, registered as a WebSocket ResultListener so that onData
 * receives pushed chat messages and typing or interaction events.
 */
public class ChatPresenter extends SessionPresenter implements ResultListener {
    private String TAG = "chat";
    private ChatView view;
    /**
     * Ordered oldest first, as the view shows it; the last entry may be a transient typing
     * placeholder with inputState 1 that is never written to the database.
     */
    private List<ChatMsgDM> messages;
    private int chatUserId;//当前对话userId
    /**
     * Newest message known for this chat; reportLastRead sends a read receipt for it, so it must
     * point at a real message and not at the typing placeholder.
     */
    private ChatMsgDM lastMessage;
    private List<MoreItem> extensions;
    private List<String> pendingIds;
    /**
     * Queue of picked images being sent one at a time; selectedMediaIndex is the position of the
     * one currently in flight.
     */
    private List<LocalMedia> selectedMedia;
    private int selectedMediaIndex = 0;
    /**
     * created_at of the last message acknowledged to the server; reportLastRead skips any message
     * that is not newer than this.
     */
    private long lastReportedCreateAt;
    private UserProtocolApi chatModel;
    private ChatApi chatController;
    private RedPacketApi redPacketController;
    private ChatListDM chatListDM;
    private ReentrantLock lock;//添加聊天内容的锁
    private User chatUser;
    /**
     * Creation time and local id of the oldest loaded message, taken from the first row of each
     * loaded page and reset to 0 by resetChat.
     */
    private long minCreateAt = 0;
    private long minLocalId = 0;
    /**
     * Cached server response from loadAbilities, searched by findDialogButton; it stays null until
     * that request succeeds.
     */
    private AbilitiesP abilities;
    /**
     * Index in messages of the newest own message that is both sent and read; it starts at -1 and
     * keeps its previous value when no message qualifies.
     */
    private int lastSentIndex = -1;
    /**
     * Handler message codes: the first ends the loading state, the second removes the typing
     * placeholder once its timeout fires.
     */
    private final int MSG_REFRESH_TIMEOUT = 1001;
    private final int MSG_INPUT_STATE_END = 1004;
    public  final int MSG_TYPE_NOTICE= 1002;
    public  final int MSG_TYPE_TIP= 1003;
    private Handler handler;

    /**
     * Sent along with read receipts; taken from the UserForm and cleared after any successful
     * send.
     */
    private boolean secretlySee = false;

    public ChatPresenter(ChatView chatView) {
        super();

        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // the presenter has to be created on a thread that has a Looper, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_REFRESH_TIMEOUT) {
                    // Removes any other queued timeouts so that duplicates do not call
                    // onLoadFinished again.
                    handler.removeMessages(MSG_REFRESH_TIMEOUT);
                    view.onLoadFinished();
                } else if (message.what == MSG_INPUT_STATE_END) {
                    hideInputting();
                }
            }
        };
        this.view = chatView;
        // Fair mode: waiting threads get the lock in arrival order, so socket callbacks and UI
        // sends take turns.
        lock = new ReentrantLock(true);
        // The synchronized wrapper makes each single call atomic, but check-then-add sequences
        // such as the typing placeholder checks still depend on the lock.
        messages = Collections.synchronizedList(new ArrayList<ChatMsgDM>());
        extensions = new ArrayList<>();
        chatModel = ControllerManager.getUserApi();
        chatController = ControllerManager.getChatApi();
        redPacketController = ControllerManager.getRedPacketApi();
        pendingIds = new ArrayList<>();

        // Both channels end up in onData, which branches on the action string.
        WebSocketManager.getInstance().register(getClass(), "chat", true, this);
        WebSocketManager.getInstance().register(getClass(), "interaction", false, this);
    }

    /**
     * 加载本地消息
     */
    public void loadLocalMessages() {

        // Passes the current in-memory count together with the user id; loadPrevMessages makes the
        // same call to fetch an older page.
        List<ChatMsgDM> list = ChatMsgDM.getUserMessages(chatUserId, messages.size());
        if (list != null && list.size() > 0) {
            // Index 0 is treated as the oldest entry and the last index as the newest, so
            // lastMessage becomes the candidate for the next read receipt.
            minCreateAt = list.get(0).getCreated_at();
            minLocalId = list.get(0).getLocalId();
            lastMessage = list.get(list.size() - 1);
        }
        // Appends at the tail, which also recomputes read status and sends a read receipt for
        // lastMessage.
        addMessages(list, false);
    }

    public void toggleFollow() {
        // Does nothing until loadChatUser or a cached ChatListDM has supplied chatUser, because
        // the follow state is read from it.
        if (chatUser == null) return;
        if (chatUser.isFollowing()) unfollow();
        else follow();
    }

    public void follow() {
        chatModel.followUser(chatUserId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((BaseProtocol) object);
            }

            public void onResult(BaseProtocol object) {
                if (!checkCallbackData(object, true))
                    return;
                // The server's reason text is shown whether or not the call succeeded; the local
                // flag and onFollowed happen only when the error is 0.
                view.showToast(object.getError_reason());
                if (object.getError() == 0) {
                    chatUser.setFollowing(true);
                    view.onFollowed();
                }
            }
        });
    }

    public void unfollow() {
        chatModel.unfollowUser(chatUserId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((BaseProtocol) object);
            }

            public void onResult(BaseProtocol object) {
                if (!checkCallbackData(object, true))
                    return;
                // Same shape as follow: a toast always, and a local flag change only when the
                // error is 0.
                view.showToast(object.getError_reason());
                if (object.getError() == 0) {
                    chatUser.setFollowing(false);
                    view.onUnfollowed();
                }
            }
        });
    }

    public void applyUserForm(UserForm form) {
        // setChatUserId runs first because it also rebuilds the extension menu, marks the chat as
        // current and clears its unread count; the lookup below then uses the new id.
        setChatUserId(form.userid);
        secretlySee = form.isSecretlySee();
        chatListDM = ChatListDM.findByUserId(chatUserId);
    }

    public ChatListDM getChatListDM() {
        return chatListDM;
    }

    /**
     * 重置对话数据
     *
     * @param silent
     */
    public void resetChat(boolean silent) {
        // Stops playback and cancels downloads in the "chat" group before state is cleared, so
        // callbacks from them do not act on a conversation that is gone.
        AudioFacade.getInstance().releaseAudio();
        DownloadManager.getInstance().cancelGroup("chat");
        // Taken so that an add from a socket callback or a send cannot interleave with the
        // clearing below.
        lock.lock();
        lastMessage = null;
        minCreateAt = 0;
        minLocalId = 0;
        // Set to 0 and then passed to setCurrentChatUserId below, so no conversation is marked
        // current after a reset.
        chatUserId = 0;
        chatListDM = null;
        chatUser = null;
        lastReportedCreateAt = 0;

        if (selectedMedia != null)
            selectedMedia.clear();
        if (pendingIds != null)
            pendingIds.clear();
        if (messages != null)
            messages.clear();

        // onDestroy passes true here, so no view refresh is triggered while the screen is being
        // torn down.
        if (!silent)
            view.onDataChanged(false, true);
        ChatListDM.setCurrentChatUserId(chatUserId);
        lock.unlock();
    }

    /**
     * Two modes: addFirst prepends an older page and reports only the inserted range at position
     * 0, which keeps the scroll position; otherwise rows are appended and followed by a full
     * refresh, a read-status pass and a read receipt.
     */
    private void addMessages(List<ChatMsgDM> list, boolean addFirst) {
        lock.lock();
        if (addFirst) {
            messages.addAll(0, list);
            view.onItemRangeInserted(0, list.size());
        } else {
            messages.addAll(list);
            // Passing null means read statuses are only inspected, not forced, so only
            // lastSentIndex can change.
            updateReadStatus(null);
            reportLastRead();
            view.onDataChanged(true, false);
        }
        lock.unlock();

    }

    /**
     * 同步消息的已读状态，并记录最后一条已读的自己发送的消息位置
     */
    private void updateReadStatus(ChatMsgDM last) {
        // The size is read once; if another thread shrinks the list during the loop, get throws
        // and the per-item catch swallows it.
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            try {
                ChatMsgDM msg = messages.get(i);
                // A non-null argument is a read notice from the partner, so every message in
                // memory is marked read (status 3) before lastSentIndex is checked.
                if(last != null) msg.setRead_status(3);
                // Only own audio, text, image or gift messages that are read (3) and sent (status
                // 1) count. If own messages at indexes 2 and 5 both qualify, the loop ends with
                // lastSentIndex 5.
                if (msg.isSelfSend()) {
                    if ((msg.isAudio() || msg.isText() || msg.isImage() || msg.isGift())
                            && msg.getRead_status() == 3
                            && msg.getStatus() == 1) {
                        lastSentIndex = i;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public int getLastSentIndex() {
        return lastSentIndex;
    }

    public void loadPrevMessages() {
        MLog.i(TAG, "getPrevMessage,minCreateAt:" + minCreateAt + "---minLocalId:" + minLocalId);
        // Same query as the first load; the growing in-memory count moves it back to older rows.
        List<ChatMsgDM> list = ChatMsgDM.getUserMessages(chatUserId, messages.size());
        if (list != null && list.size() > 0) {
            minCreateAt = list.get(0).getCreated_at();
            minLocalId = list.get(0).getLocalId();
            // Only a non-empty page is prepended, and the oldest-row markers move to that page's
            // first row.
            addMessages(list, true);
        }
        // Called even when nothing was found, so the pull-to-load indicator always stops.
        view.requestDataFinish();
    }

    public void sendMediaMessage(String url, String imageSize, boolean isSecret) {
        // Type 3 is used when isSecret is true and type 2 otherwise; both carry the local path as
        // their url until an upload replaces it.
        if (isSecret) {
            composeAndSend(3, "", url, 0, imageSize);
        } else {
            composeAndSend(2, "", url, 0, imageSize);
        }
    }

    public void sendImage(String url, String imageSize) {
        sendMediaMessage(url, imageSize, false);
    }

    public void sendAudio(String url, long time) {
        // Type 4 with the recording length in milliseconds, which createAndSendMessage turns into
        // seconds.
        composeAndSend(4, "", url, time, "");
    }

    public void sendText(String text) {
        composeAndSend(0, text, "", 0, "");
    }


    public void sendMessage(int msgType) {
        composeAndSend(msgType, "", "", 0, "");
    }

    public void composeAndSend(int messageType, String content, String url, long time, String imageSize) {
        createAndSendMessage(messageType, content, url, time, imageSize, "");
    }

    /**
     * Builds a message with status 0, shows it at once, persists it, then either uploads its media
     * first or sends it directly. The action string is stored through setFrom.
     */
    public void createAndSendMessage(int messageType, String content, String url, long time, String imageSize, String action) {
        lock.lock();
        ChatMsgDM msg = new ChatMsgDM();
        //发送中
        msg.setStatus(0);
        msg.setType(messageType);
        msg.setFrom(action);

        // Content is stored as a JSON string whose shape depends on the type; the type checks on
        // ChatMsgDM decide which object is serialized.
        if (msg.isText()) {
            Content text = new Content();
            text.setContent(content);
            msg.setContent(JSONObject.toJSONString(text));
        } else if (msg.isImage() || msg.isPrivateImage()) {
            Image image = new Image();
            image.setBig_url(url);
            image.setPreview_url(url);
            // For an image, all three URLs start as the local path so the row can show before
            // upload; sendToServer later overwrites the preview and big URLs with server values.
            image.setLocal_url(url);
            image.setSize(imageSize);
            msg.setContent(JSONObject.toJSONString(image));
        } else if (msg.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            // Milliseconds are turned into whole seconds with a minimum of 1: 2500 gives 2, 800
            // gives 1, and exactly 1000 also gives 1 because the test is strictly greater.
            audio.setDuration(time > 1000 ? time / 1000 : 1);
            msg.setContent(JSONObject.toJSONString(audio));
        } else if (msg.isPrivateVideo()) {
            Video video = new Video();
            video.setVideo_url(url);
            video.setPreview_url("file://video" + url);
            video.setDuration(time > 1000 ? time / 1000 : 1);
            msg.setContent(JSONObject.toJSONString(video));
        }

        // Game messages get only a label here; the outcome comes from the server response in
        // sendToServer.
        if (msg.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            msg.setContent(JSONObject.toJSONString(game));
        } else if (msg.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            msg.setContent(JSONObject.toJSONString(game));
        }

        // Every message of this conversation carries the negated partner id as its group id, which
        // is what onData compares incoming messages against.
        msg.setGroupId(-chatUserId);
        msg.setSender_id(getSessionUser().getId());
        msg.setCreated_at(System.currentTimeMillis());
        msg.setSender(getSessionUser());
        msg.setReceiver(chatUser);

        if (MLog.debug) {
            MLog.d(TAG, "插入数据库前的chat：" + msg.toString());
        }
        // If the partner's typing placeholder is the last row, the new message goes in front of it
        // so the placeholder stays last.
        if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
            messages.add(messages.size() - 1, msg);
        } else {
            messages.add(msg);
        }

        // Released before any view call, so UI work does not run while holding the lock.
        lock.unlock();
        view.clearInput();
        // Dice and finger-game rows are not redrawn now; the view refreshes them after the server
        // returns the result.
        if (!msg.isGameDice() && !msg.isGameFinger()) view.onDataChanged(true, false);
        // Without a loaded partner the message stays in memory with status 0 and is neither
        // persisted nor sent.
        if (chatUser == null) return;
        // Persists the row; the local id read below is taken after this call.
        msg.create();
        //第一条消息时记录最小本地id和创建时间
        if (messages != null && messages.size() == 1) {
            MLog.i(TAG, "getLocalId:" + msg.getLocalId());
            minLocalId = msg.getLocalId();
            minCreateAt = msg.getCreated_at();
        }
        // Media types need an uploaded file URL first, so they go through uploadMediaThenSend,
        // which calls sendToServer once the upload finishes.
        if (msg.isImage() || msg.isPrivateImage() || msg.isAudio() || msg.isPrivateVideo()) {
            uploadMediaThenSend(msg);
        } else {
            if (msg.isGameDice() || msg.isGameFinger()) {
                // A blocking progress dialog is shown for games and hidden in the response
                // callback on both success and failure.
                view.showProgress(R.string.loading, false, true);
            }
            sendToServer(msg);
        }
    }

    private void sendToServer(final ChatMsgDM msg) {
        if (msg == null) return;
        // A message with no receiver is marked failed (-1) in memory only, since update is not
        // called on this path.
        if (msg.getReceiver() == null) {
            msg.setStatus(-1);
            if (view != null) view.showToast("发送失败");
            return;
        }
        //将当前对象按本地id加入内存缓存
        MapUtil.getInstance().put(msg.getLocalId(), msg);

        chatController.sendChatMessage(msg, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                onResult((Chat) object);
            }

            public void onResult(Chat object) {
                checkCallbackData(object, false);
                if (msg != null) {
                    MapUtil.getInstance().remove(msg.getLocalId());
                }
                // Failure path: status -1, the server's timestamp if there was a response, game
                // progress hidden, and a toast only when error_code is -1. update then persists
                // the failed state, which resendMessage relies on.
                if (object == null || object.getError() != 0) {
                    msg.setStatus(-1);
                    if (object != null && msg != null) {
                        msg.setCreated_at(object.getCreated_at());
                    }
                    if (view != null) {
                        view.onLoadFinished();
                        if (msg.isGameFinger() || msg.isGameDice()) {
                            view.hideProgress();
                        }
                    }
                    if (object != null && object.getError_code() == -1 && view != null) {
                        view.showToast(object.getError_reason());
                    }
                    msg.update();
                    return;
                }
                // After a successful send the secret-viewing flag no longer applies to later read
                // receipts.
                secretlySee = false;
                msg.setChat_tag(object.getChat_tag());
                msg.setStatus(1);
                msg.setCreated_at(object.getCreated_at());
                MLog.i(TAG, "发送成功 创建时间:" + object.getCreated_at());

                if (!msg.isRe_send())
                    msg.setCreated_at(object.getCreated_at());
                // The server id replaces the missing id, so later recalls, reports and read
                // receipts can refer to this message.
                msg.setId(object.getId());

                // Server URLs are copied into the existing content object, so local fields such as
                // local_url and file_oss_url are kept.
                if (msg.isAudio()) {
                    Audio audio = msg.getAudio();
                    audio.setAudio_url(object.getAudio().getAudio_url());
                    msg.setContent(JSONObject.toJSONString(audio));
                } else if (msg.isImage() || msg.isPrivateImage()) {
                    Image image = msg.getImage();
                    Image data = object.getImage();
                    image.setPreview_url(data.getPreview_url());
                    image.setBig_url(data.getBig_url());
                    msg.setContent(JSONObject.toJSONString(image));
                } else if (msg.isPrivateVideo()) {
                    Video video = msg.getVideo();
                    Video data = object.getVideo();
                    video.setVideo_url(data.getVideo_url());
                    video.setPreview_url(data.getPreview_url());
                    msg.setContent(JSONObject.toJSONString(video));
                } else if (msg.isGameFinger() || msg.isGameDice()) {
                    Game game = msg.getGame();
                    Game gameData = object.getGame();
                    game.setContent(gameData.getContent());
                    game.setResult(gameData.getResult());
                    msg.setContent(JSONObject.toJSONString(game));
                }
                // The response carries the new diamond balance, which is written onto the session
                // user's cached diamond info.
                if (getSessionUser() != null && getSessionUser().getDiamond_info() != null) {
                    getSessionUser().getDiamond_info().setAmount(object.getDiamond());
                }
                if (object != null && object.getReceiver() != null) {
                    // Refreshes the chat list entry for the receiver, including whether it shows a
                    // red packet.
                    ChatListDM.updateShowRedPacket(object.getReceiver().getId(), object.getShow_red_packet());
                    ChatListDM.updateUserInfoByChat(object.getReceiver().getId(), object);
                }

                if (view != null) view.onChatReceived(object);
                msg.update();

                // Game rows were skipped in createAndSendMessage, so they are redrawn here now
                // that the server result is in their content.
                if (view != null && (msg.isGameDice() || msg.isGameFinger())) {
                    view.onDataChanged(true, false);
                    view.hideProgress();
                }

                // If the user has switched to another conversation meanwhile, the image queue is
                // not advanced.
                if ((object != null && object.getReceiver() != null) && (object.getReceiver().getId() != chatUserId)) {
                    return;
                }
                if (msg.isImage() || msg.isPrivateImage()) {
                    // Chains a batch: with 3 picked images, index 0 is sent by sendMediaList, and
                    // indexes 1 and 2 are started here from the previous success; after the last
                    // one the queue is cleared.
                    if (selectedMedia != null && selectedMediaIndex < selectedMedia.size() - 1) {
                        selectedMediaIndex = selectedMediaIndex + 1;
                        String path = selectedMedia.get(selectedMediaIndex).getPath();
                        sendImage(path, getMediaSize(selectedMedia.get(selectedMediaIndex)));
                    } else {
                        selectedMedia = null;
                        selectedMediaIndex = 0;
                    }
                }
            }
        });
    }

    /**
     * 上传文件，成功后发送
     *
     * @param msg
     */
    public void uploadMediaThenSend(final ChatMsgDM msg) {

        // For media messages the stored URL still holds the local file path set in
        // createAndSendMessage, and that path is what gets uploaded.
        String filePath = "";
        if (msg.isImage() || msg.isPrivateImage())
            filePath = msg.getImage().getBig_url();
        else if (msg.isAudio())
            filePath = msg.getAudio().getAudio_url();
        else if (msg.isPrivateVideo())
            filePath = msg.getVideo().getVideo_url();
        // With no path the method returns silently and the message keeps status 0.
        if (TextUtils.isEmpty(filePath))
            return;

        ControllerManager.getAppDataService().uploadFile(filePath, "chat", new WeexCallback() {
            @Override
            public void weexCallback(String result, JSONObject params) {

                // An empty result means the upload failed: status -1 is persisted, and the UI
                // calls are posted to the main executor.
                if (TextUtils.isEmpty(result)) {
                    msg.setStatus(-1);
                    msg.update();
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.onLoadFinished();
                            view.showToast("发送失败");
                        }
                    });
                    return;
                }

                MLog.i(TAG, "阿里云文件1：" + result);
                // The uploaded file URL goes into file_oss_url on the content object;
                // resendMessage checks this field to decide whether to upload again.
                if (msg.isImage() || msg.isPrivateImage()) {
                    Image image = msg.getImage();
                    image.setFile_oss_url(result);
                    msg.setContent(JSONObject.toJSONString(image));
                } else if (msg.isAudio()) {
                    Audio audio = msg.getAudio();
                    audio.setFile_oss_url(result);
                    msg.setContent(JSONObject.toJSONString(audio));
                } else if (msg.isPrivateVideo()) {
                    Video video = msg.getVideo();
                    video.setFile_oss_url(result);
                    msg.setContent(JSONObject.toJSONString(video));
                }
                sendToServer(msg);
            }
        }, null);
    }

    /**
     * 重新发送消息
     *
     * @param position
     */
    public void resendMessage(int position) {
        // Resending needs the partner as receiver; without it only a failure toast is shown and
        // the message is left as it was.
        if (chatUser == null) {
            view.showToast("发送失败");
            return;
        }
        final ChatMsgDM msg = getMessage(position);
        msg.setStatus(0);
        // Marks the message as a resend; onData ignores incoming messages with this flag.
        msg.setRe_send(true);
        msg.setReceiver(chatUser);
        view.onItemChanged(position);
        // Uploads again only when the media has no file_oss_url yet; otherwise the earlier upload
        // is reused and only the send is repeated.
        if ((msg.isAudio() && TextUtils.isEmpty(msg.getAudio().getFile_oss_url())) ||
                (msg.isImage() && TextUtils.isEmpty(msg.getImage().getFile_oss_url())) ||
                (msg.isPrivateImage() && TextUtils.isEmpty(msg.getImage().getFile_oss_url())) ||
                (msg.isPrivateVideo() && TextUtils.isEmpty(msg.getVideo().getFile_oss_url()))) {
            uploadMediaThenSend(msg);
        } else {
            sendToServer(msg);
        }
    }

    public void loadChatUser(boolean showProgress) {
        // The cached partner from the chat list is shown first, and the server copy replaces it
        // when the request below succeeds.
        chatUser = ChatListDM.getChatUser(chatUserId);
        // The progress dialog appears only when asked for and nothing is cached; otherwise the
        // cached value, possibly null, is shown at once.
        if (showProgress && chatUser == null)
            view.showProgress();
        else
            view.onUserUpdated(chatUser);

        chatModel.getUserInfo(String.valueOf(chatUserId), "chat",
                new RequestDataCallback(false, false, this) {
                    @Override
                    public void dataCallback(Object object) {
                        onResult((User) object);
                    }

                    public void onResult(User object) {
                        view.requestDataFinish();
                        if (!checkCallbackData(object, true))
                            return;
                        if (object.getError() == 0) {
                            chatUser = object;
                            // The fetched user is persisted back into the chat list cache so the
                            // next loadChatUser starts from it.
                            ChatListDM.updateUserInfo(chatUser);
                            view.onUserInfoLoaded(chatUser);
                        } else view.showToast(object.getError_reason());
                    }
                });
    }

    public void clearUnreadCount() {
        ChatListDM chatListDM = ChatListDM.findByUserId(chatUserId);
        // Resets only when there is something to reset, so no write happens for an already-read
        // chat.
        if (chatListDM != null && chatListDM.getUnReadCount() > 0) {
            chatListDM.resetUnReadCount();
        }
    }

    public void startCall(String callType) {
        if (chatUser == null) return;
        ControllerManager.getBaseController().startCall(chatUser, callType);
    }

    public void updateMessageStatus(int position) {
        ChatMsgDM message = getMessage(position);
        // Persists the message and mirrors its status onto the chat list entry when it is that
        // entry's last message, so the list preview stays in step.
        message.update(false);

        ChatListDM chat = ChatListDM.findByUserId(chatUserId);
        if (chat != null && TextUtils.equals(message.getId(), chat.getLastMsgId())) {
            chat.setMsgStatus(message.getStatus());
            chat.update();
        }

    }

    /**
     * A timestamp is shown above the first row and above any row more than five minutes after the
     * one before it. For rows at 10:00:00 and 10:06:00 the gap is 360000 ms, so it shows; exactly
     * 300000 ms does not.
     */
    public boolean shouldShowTime(int position) {
        ChatMsgDM message = getMessage(position);
        return position == 0 || (message != null && (message.getCreated_at() -
                getMessage(position - 1).getCreated_at()) > 300000);
    }

    public void onMessageClick(View v, int position) {
        view.onItemClick(v, position);
    }

    public void onMessageLongPress(int position) {
        ChatMsgDM message = getMessage(position);
        if (message == null)
            return;

        // Sender ids 1 and 2 are the same values isSystemUser and isAssistantUser check for; long
        // press does nothing on their messages.
        if (message.getSender_id() == 1 || message.getSender_id() == 2)
            return;

        view.onMessageLongPress(position);
    }

    /**
     * Returns the live list, not a copy, so callers see every later change, including the typing
     * placeholder.
     */
    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        if (messages == null) return null;
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= messages.size()) return null;
        return messages.get(position);
    }

    public void setChatUserId(int chatUserId) {
        // Must be set before buildExtensions and clearUnreadCount, which both read chatUserId.
        this.chatUserId = chatUserId;
        buildExtensions();
        MLog.i(TAG, "当前聊天用户：" + chatUserId);
        ChatListDM.setCurrentChatUserId(chatUserId);
        clearUnreadCount();
    }

    public List<ChatMsgDM> getAllImageMessages() {
        return ChatMsgDM.getAllImageMessagesByUserId(chatUserId);
    }

    public User getChatUser() {
        return chatUser;
    }

    public void sendSelectedMedia(List<LocalMedia> result) {
        sendMediaList(result, false);
    }

    /**
     * Starts sending at the first image of the list. The following images are sent one by one
     * from sendToServer.
     */
    public void sendMediaList(List<LocalMedia> result, boolean isSecret) {
        // The list is kept so that sendToServer can send the rest; it must be non-empty, because
        // the first entry is read right away.
        selectedMedia = result;
        selectedMediaIndex = 0;
        LocalMedia local = result.get(selectedMediaIndex);
        String imageSize = getMediaSize(local);
        sendMediaMessage(local.getPath(), imageSize, isSecret);
    }

    private String getMediaSize(LocalMedia media) {
        // Gives "widthXheight" with an uppercase X, for example 1080X1920, and measures the file
        // through ImageUtil when either dimension is 0.
        return media.getWidth() == 0 || media.getHeight() == 0 ? ImageUtil.getBitmapSize(media.getPath()) : media.getWidth() + "X" + media.getHeight();
    }

    public void reportLastRead() {
        // No receipts while the app is in the background, so messages arriving then stay unread
        // until a later call.
        if (RuntimeData.getInstance().isBack()) {
            return;
        }

        if (lastMessage == null) {
            return;
        }

        // Prevents repeat receipts: with lastReportedCreateAt at 1000, a message created at 1000
        // is skipped and one created at 1500 is reported.
        if (lastMessage.getCreated_at() <= lastReportedCreateAt) {
            return;
        }

        if (lastMessage.stateIsRead()) {
            MLog.i(TAG, "已读消息 已经上报");
            return;
        }
        if (lastMessage.isSelfSend()) {
            MLog.i(TAG, "自己发送的不上报");
            return;
        }

        // Captured so the callback marks the message that was actually reported, even if
        // lastMessage changes while the request is pending.
        final ChatMsgDM reported = lastMessage;
        chatController.sendReadReceipt(reported.getId(), secretlySee,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResult((GeneralResultP) object);
                    }

                    public void onResult(GeneralResultP object) {
                        if (!checkCallbackData(object, false))
                            return;
                        if (object.getError() == 0) {
                            // If resetChat cleared lastMessage during the request, nothing is
                            // recorded for the old conversation.
                            if (lastMessage != null) {
                                lastReportedCreateAt = reported.getCreated_at();
                                reported.setStatus(3);
                                reported.update(false);
                            }
                        }
                    }
                });
    }

    public void reportInputStopped(String inputType) {
        reportInputStatus(0, inputType);
    }

    public void reportInputting(String inputType) {
        reportInputStatus(1, inputType);
    }

    /**
     * Adds a typing placeholder row from the partner, or, if one is already last, only restarts
     * its 5-second timeout. When the timeout fires, hideInputting runs.
     */
    public void showInputting() {

        lock.lock();
        try {
            if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                handler.removeMessages(MSG_INPUT_STATE_END);
                handler.sendEmptyMessageDelayed(MSG_INPUT_STATE_END, 5000);
                return;
            }
            if (chatUser != null) {
                // The placeholder is an empty text message with inputState 1; it is never
                // persisted and exists only in memory.
                ChatMsgDM msg = new ChatMsgDM();
                msg.setInputState(1);
                msg.setStatus(0);
                msg.setType(0);
                Content text = new Content();
                text.setContent("");
                msg.setContent(JSONObject.toJSONString(text));

                msg.setGroupId(-chatUserId);
                msg.setSender_id(chatUser.getId());
                msg.setCreated_at(System.currentTimeMillis());
                msg.setSender(chatUser);
                msg.setReceiver(getSessionUser());

                if (MLog.debug) {
                    MLog.d(TAG, "插入数据库前的chat：" + msg.toString());
                }

                messages.add(msg);
                view.onDataChanged(false, false);
                handler.sendEmptyMessageDelayed(MSG_INPUT_STATE_END, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(e.getMessage());
        } finally {
            lock.unlock();
        }

    }

    /**
     * Cancels the timeout, then removes the placeholder one second later, and only if it is still
     * the last row; a real message may have replaced it in the meantime.
     */
    public void hideInputting() {
        try {
            if (messages.size() <= 0)
                return;
            handler.removeMessages(MSG_INPUT_STATE_END);
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Taken inside the posted runnable, so the check and removal are atomic;
                        // the finally block unlocks even on the early return.
                        lock.lock();
                        if (messages.size() <= 0)
                            return;
                        if (messages.get(messages.size() - 1).getInputState() == 1) {
                            messages.remove(messages.size() - 1);
                            view.onDataChanged(false, true);
                        }
                    } catch (Exception e) {
                    } finally {
                        lock.unlock();
                    }
                }
            }, 1000);
        } catch (Exception e) {

        }
    }

    public void reportInputStatus(int status, String inputType) {
        // Sends the status as a string ("0" or "1") with no callback, so the response is ignored.
        chatController.sendInputReport(chatUserId, "" + status, inputType, null);
    }

    @Override
    public void onData(String action, List result) {
        if (TextUtils.equals(action, "chat")) {
            for (int i = 0; i < result.size(); i++) {
                ChatMsgDM msg = (ChatMsgDM) result.get(i);

                // Every pushed message is passed to the view, including ones for other
                // conversations; only messages of this chat go into the list.
                view.onMessageAdded(msg);
                if (msg.getGroupId() == -chatUserId) {

                    // Recall, see and read notices are events, not rows: a recall patches the
                    // recalled row, a see notice is skipped, and a read notice marks all messages
                    // read.
                    if (msg.isRecall()) {
                        replaceRecalledMessage(msg);
                    } else if (msg.isSee()) {
                        continue;
                    } else if (msg.isRead()) {
                        updateReadStatus(msg);
                    } else if (!msg.isRe_send()) {

                        if (MLog.debug) {
                            MLog.d(TAG, "内容:" + msg.getContent() + " 内容类型:" + msg.getType());
                        }

                        handleRingGift(msg);
                        lock.lock();
                        //如果该条消息不是该会话的直接去掉，并去掉重复的消息
                        if (msg.getGroupId() == -chatUserId && !containsRecentMessage(msg.getId())) {
                            if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                                // An own message goes in front of the placeholder; a partner
                                // message replaces it and cancels its timeout, because the partner
                                // has stopped typing and sent.
                                if (msg.isSelfSend()) {
                                    messages.add(messages.size() - 1, msg);
                                } else {
                                    //先把 输入中的消息移除
                                    handler.removeMessages(MSG_INPUT_STATE_END);
                                    messages.set(messages.size() - 1, msg);
                                }
                            } else {
                                messages.add(msg);
                            }
                            lastMessage = msg;
                        }
                        lock.unlock();
                    }
                }
            }
            view.onLoadFinished();
            // After merging, a read receipt is sent for the newest partner message if the other
            // guards allow it.
            reportLastRead();
        } else if (TextUtils.equals(action, "interaction")) {
            // Only the first element is used; events about anyone other than the current partner
            // are dropped.
            InterAction interact = (InterAction) result.get(0);
            if (interact.getUser_id() != chatUserId) {
                return;
            }

            if (interact.isInputtStatus()) {
                if (interact.getStatus() == 1) {
                    showInputting();
                } else {
                    hideInputting();
                }
            }

            view.onInteractionReceived(interact);
        }
    }

    private void replaceRecalledMessage(ChatMsgDM msg) {
        if (msg == null || !msg.isRecall()) return;
        if (messages == null) return;
        // Scans at most the 10 newest rows from the end; with 25 rows it checks indexes 24 down to
        // 15, and an older recalled row stays unchanged in memory.
        int end = messages.size();
        int start = Math.min(end, 10);
        // The replacement comes from the database through the recalled message's id, and rows are
        // matched on message_id.
        ChatMsgDM replaced = ChatMsgDM.findFirstById(msg.getAction_chat_id());
        if (replaced == null) return;

        for (int i = 0; i < start; i++) {
            try {
                ChatMsgDM current = messages.get(end - i - 1);
                if (current != null && TextUtils.equals(current.getMessage_id(), replaced.getMessage_id())) {
                    messages.set(end - i - 1, replaced);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleRingGift(ChatMsgDM msg) {
        if (msg == null) return;
        if (!msg.isGift()) return;
        if (!msg.isRing()) return;
        if (msg.getGift() == null) return;
        User sender = msg.getGift().getReceiver();
        if (sender == null) return;
        // A ring animation plays only for ring gifts whose receiver is the session user, using the
        // gift's image.
        if (sender.getId() != getSessionUser().getId()) return;
        Ring ring = new Ring();
        ring.setImage_url(msg.getGift().getImage_url());
        getDataController().showRing(ring, true);
    }


    private boolean containsRecentMessage(String id) {
        boolean contains = false;
        // Checks the newest 50 rows, newest first; with 120 rows that is indexes 119 down to 70.
        int start = messages.size() - 50;
        if (start < 0) start = 0;
        for (int i = messages.size() - 1; i >= start; i--) {
            try {
                if (TextUtils.equals(id, messages.get(i).getId())) {
                    contains = true;
                    break;
                }
            } catch (Exception e) {

            }
        }
        return contains;
    }

    public void onMessageAction(String action, ChatMsgDM msg) {

        if (action.equals("recall")) {
            recallMessage(msg);
        } else if (TextUtils.equals(action, "copy")) {
            if (msg.isText()) {
                ChatUtil.copyToClipboard(msg.getTextContent());
            }
            view.showToast(R.string.copy_success);
        } else if (TextUtils.equals(action, "report")) {
            reportMessages(msg);
        }
    }

    private void reportMessages(ChatMsgDM msg) {
        String chat_ids = collectReportIds(msg);

        // The complaint sends the collected ids together with the partner id under scene "chat".
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", "chat");
        params.put("chat_ids", chat_ids);
        params.put("user_id", "" + chatUserId);
        ControllerManager.getUserApi().submitComplaint(params, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((BaseProtocol) object);
            }

            public void onResult(BaseProtocol object) {
                if (!checkCallbackData(object, true))
                    return;
                view.showToast(object.getError_reason());
            }
        });

    }

    /**
     * Walks back from the target, the target included, and collects up to 10 ids of messages that
     * are recalls or not tips, skipping failed ones (status -1). Each earlier id is put in front,
     * so with qualifying rows 20, 19 and 17 the result is "17,19,20". A target that is not in the
     * list gives an empty string.
     */
    private String collectReportIds(ChatMsgDM target) {
        int index = messages.indexOf(target);
        String chat_ids = "";
        int count = 0;

        while (index >= 0) {
            ChatMsgDM msg = messages.get(index);
            if (msg.isRecall() || !msg.isTip()) {
                if (msg.getStatus() != -1) {
                    if (MLog.debug) {
                        MLog.d(TAG, "内容:" + msg.getContent() + " id:" + msg.getId());
                    }
                    count++;
                    if (count == 1) {
                        chat_ids = msg.getId();
                    } else {
                        chat_ids = msg.getId() + "," + chat_ids;
                    }

                    if (count == 10) {
                        break;
                    }
                }
            }
            index--;
        }
        if (MLog.debug) {
            MLog.d(TAG, "举报id:" + chat_ids);
        }
        return chat_ids;
    }

    public void recallMessage(final ChatMsgDM msg) {
        if (msg == null) return;
        // A message with no server id was never delivered, so it is recalled locally only and no
        // request is sent.
        if (TextUtils.isEmpty(msg.getId())) {
            applyRecall(msg, null);
            view.requestDataFinish();
            view.onLoadFinished();
            return;
        }
        chatController.recallChatMessage(msg.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((Chat) object);
            }

            public void onResult(Chat object) {
                view.requestDataFinish();
                if (!checkCallbackData(object, false)) {
                    return;
                }
                if (object.getError() == 0) {
                    applyRecall(msg, object);
                    view.onLoadFinished();
                } else view.showToast(object.getError_reason());
            }
        });
    }

    private void applyRecall(ChatMsgDM msg, Chat object) {
        // A local recall uses fixed text and the current time; a server recall takes the text,
        // action and timestamp from the response.
        if (object == null) {
            // The original content and type are wrapped inside the Recall JSON, so the row keeps
            // what it replaced.
            Recall recall = new Recall("您撤回了一条消息", msg.getContent(), msg.getType());
            msg.setContent(JSONObject.toJSONString(recall));
            msg.setAction("recall");
            msg.setCreated_at(System.currentTimeMillis());
        } else {
            Recall recall = new Recall(object.getContent(), msg.getContent(), msg.getType());
            msg.setContent(JSONObject.toJSONString(recall));
            msg.setAction(object.getAction());
            msg.setCreated_at(object.getCreated_at());
        }
        // The message becomes type 1, the same type insertLocalTip uses, and is persisted.
        msg.setType(1);
        msg.update();
    }

    public void toggleBlacklist() {
        // Does nothing until the partner is loaded; the blacklist state is read from chatUser.
        if (chatUser == null) return;
        if (chatUser.isBlacking()) unblacklistUser();
        else blacklistUser();
    }

    public void blacklistUser() {
        chatModel.blockUser(chatUserId,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {

                        onResult((GeneralResultP) object);
                    }

                    public void onResult(GeneralResultP object) {
                        if (!checkCallbackData(object, true))
                            return;
                        if (object.getError() == 0) {
                            chatUser.setBlacking(true);
                            view.showToast(object.getError_reason());
                        } else view.showToast(object.getError_reason());
                    }
                });
    }

    public void unblacklistUser() {
        chatModel.unblockUser(chatUserId,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResult((GeneralResultP) object);
                    }

                    public void onResult(GeneralResultP object) {
                        if (!checkCallbackData(object, true))
                            return;
                        if (object.getError() == 0) {
                            chatUser.setBlacking(false);
                            view.showToast(object.getError_reason());
                        } else view.showToast(object.getError_reason());
                    }
                });
    }

    public void buildExtensions() {
        // Cleared first so that repeated calls from setChatUserId do not add items twice.
        extensions.clear();
        extensions.add(new MoreItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensions.add(new MoreItem("image", R.mipmap.icon_extension_image, R.string.image));
        // Camera and image are always offered; the other items appear only when the partner is not
        // id 1 or 2, and the conversation item also requires isAuthVersion to be false.
        if (!isAssistantUser() && !isSystemUser()) {
            if(!isAuthVersion()) extensions.add(new MoreItem("conversation", R.mipmap.icon_extension_video, R.string.conversation));
            extensions.add(new MoreItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
            extensions.add(new MoreItem("gift", R.mipmap.icon_extension_gift, R.string.gift));
            extensions.add(new MoreItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
            extensions.add(new MoreItem("dice", R.mipmap.icon_dice, R.string.dice));
        }
    }

    public boolean isSystemUser() {
        return 1 == chatUserId;
    }

    public boolean isAssistantUser() {
        return 2 == chatUserId;
    }

    public void openUrl(String url) {
        ControllerManager.getBaseController().openUrl(url);
    }

    public void insertDynamicMessage(final UserDynamic dynamic) {
        if (dynamic == null)
            return;

        // Looks up the dynamic's id among stored messages, so the same dynamic is inserted only
        // once.
        ChatMsgDM existDynamic = ChatMsgDM.dbOperator().findFirstBy(new QueryCallback() {
            @Override
            public void setWhereOrOrder(QueryBuilder queryBuilder) {
                queryBuilder.where(ChatMsgDMDao.Properties.Id.eq(dynamic.getId()));
            }
        });
        if (existDynamic != null) {
            MLog.i(TAG, "动态已存在，不再添加");
            return;
        }
        // A tip row is added just before the dynamic card, and both are persisted as sent and
        // read.
        insertLocalTip("对方发布了动态");
        ChatMsgDM msg = new ChatMsgDM();
        msg.setId(dynamic.getId());
        msg.setAction(dynamic.getClick_url());
        msg.setContent(JSONObject.toJSONString(dynamic));
        msg.setStatus(1);
        // Type 17 holds the serialized dynamic, and its click URL is stored as the action.
        msg.setType(17);
        msg.setCreated_at(System.currentTimeMillis());

        msg.setGroupId(-chatUserId);
        msg.setSender_id(getSessionUser().getId());
        msg.setSender(getSessionUser());
        msg.setReceiver(chatUser);
        msg.setRead_status(3);

        msg.create();

        // Added without the lock and without regard to the typing placeholder, then shown through
        // onLoadFinished.
        messages.add(msg);
        view.onLoadFinished();
    }


    /**
     * Creates a persisted type 1 tip row from the session user that is already read, and appends
     * it to the list without refreshing the view.
     */
    private void insertLocalTip(String text) {
        ChatMsgDM msg = new ChatMsgDM();
        msg.setContent(JSONObject.toJSONString(new Content(text)));
        msg.setStatus(1);
        msg.setType(1);
        msg.setCreated_at(System.currentTimeMillis());

        msg.setGroupId(-chatUserId);
        msg.setSender_id(getSessionUser().getId());
        msg.setSender(getSessionUser());
        msg.setReceiver(chatUser);
        msg.setRead_status(3);

        msg.create();

        messages.add(msg);
    }

    public int getChatUserId() {
        return chatUserId;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onPause() {
        // Sends an input report on pause, via reportInputStatus with status 0.
        reportInputStopped("text");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Socket listeners are removed before the silent reset, so no pushed message can be added
        // while state is being cleared.
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
        resetChat(true);
    }

    public void loadAbilities(final boolean onDialog) {
        // Needs the loaded partner's id; onDialog is passed through unchanged to the view.
        if (chatUser == null) return;
        chatModel.fetchAbilities(chatUser.getId(), "dialog",
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResult((AbilitiesP) object);
                    }

                    public void onResult(AbilitiesP object) {
                        if (!checkCallbackData(object, true))
                            return;
                        if (object.isSuccess()) {
                            abilities = object;
                            view.onAbilitiesLoaded(abilities, onDialog);
                        }
                    }
                });
    }

    /**
     * Returns the first dialog button of the given type that has a tip popup, or null while
     * abilities are not loaded.
     */
    public DialogButton findDialogButton(String type) {
        if (abilities == null) return null;
        List<DialogButton> buttons = abilities.getDialog();
        if (buttons != null) {
            for (DialogButton button : buttons) {
                if (button.getTip_popup() != null) {
                    if (TextUtils.equals(type, button.getType())) {
                        return button;
                    }
                }
            }
        }

        return null;
    }

    public void toggleTop(ChatListDM chat) {
        if (chat == null)
            return;
        // Status 1 is treated as pinned, so the toggle unpins it; any other status pins it.
        if (chat.getStatus() == 1) {
            chat.setToTop(false);
            view.showToast("取消置顶成功");
        } else {
            chat.setToTop(true);
            view.showToast("置顶成功");
        }
    }


    public void openRedPacket(final int pos) {
        // Uses the red packet id from the message at pos; pos must point to a red packet message.
        redPacketController.requestRedPacket(String.valueOf(getMessage(pos).getRedPacket().getId()), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((RedPacket) object);
            }

            public void onResult(RedPacket object) {
                if (!checkCallbackData(object, true)) return;
                if (object.isErrorNone()) {
                    updateRedPacketMessage(object, pos);
                    view.onRedPacketReceived(object, pos);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void updateRedPacketMessage(RedPacket object, int pos) {
        RedPacket redPacket = getMessage(pos).getRedPacket();
        // Nothing is written when the status has not changed; otherwise the status fields are
        // copied, the content is serialized again, persisted and the row redrawn.
        if (redPacket.getStatus() == object.getStatus())
            return;
        redPacket.setStatus(object.getStatus());
        redPacket.setStatus_text(object.getStatus_text());
        redPacket.setDescription(object.getDescription());
        redPacket.setNow_at(object.getNow_at());
        getMessage(pos).setContent(JSONObject.toJSONString(redPacket));
        getMessage(pos).update(false);
        view.onItemChanged(pos);
    }

    public void setRemark(final String remark) {
        if (chatUser == null) return;
        // startRequestData is paired with requestDataFinish at the start of the callback, which
        // runs before the response is checked.
        view.startRequestData();
        chatModel.setRemark(String.valueOf(chatUser.getId()), remark, new RequestDataCallback(this) {
                    @Override
                    public void dataCallback(Object object) {
                        onResult((BaseProtocol) object);
                    }

                    public void onResult(BaseProtocol object) {
                        view.requestDataFinish();
                        if (!checkCallbackData(object, true))
                            return;
                        if (object.isSuccess()) {
                            chatUser.setRemark(remark);
                            view.onUserLoaded(chatUser);
                        }
                        view.showToast(object.getError_reason());
                    }
                });
    }


    /**
     * 加载banner
     */
    public void loadChatBanners() {
        ControllerManager.getAppDataService().fetchBanners("chat_advertise", new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResult((BannerListP) object);
                    }

                    public void onResult(BannerListP object) {
                        if (!checkCallbackData(object, true))
                            return;
                        // The error toast is shown both for a failed request and for a success
                        // that returned no banners.
                        if (object.isSuccess() && object.getBanners() != null && object.getBanners().size() > 0) {
                            view.onBannersLoaded(object.getBanners());
                        } else {
                            view.showToast(object.getError_reason());
                        }
                    }
                }
        );
    }

    public void openGiftPanel(){
        view.showGiftPanel();
    }

}
