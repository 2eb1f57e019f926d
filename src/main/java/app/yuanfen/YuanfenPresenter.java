/*
 * Drives the yuanfen home screen by sending requests through the group-chat, app-data and dialog
 * services and turning each response into calls on a YuanfenView, or a toast when an error is
 * reported. It also listens to the "chat" and "interaction" websocket channels, registered in the
 * constructor and dropped in onDestroy. The throw-ball and speed-dating flows chain into each
 * other: a successful throw-ball close enters speed dating with the same pair key, and a
 * successful end of speed dating reloads the throw ball. The television feed polls itself: each
 * successful load appends to the shared televisions list, keeps the last id as the next cursor and
 * schedules the next load on a single CountDownTimer, gated by the static pollingEnabled flag.
 */
package app.yuanfen;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.controller.GroupChatService;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.view.BaseView;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YuanfenPresenter extends SessionPresenter implements ResultListener {
    /**
     * Static, so it is shared by every presenter instance; when false, loadTelevisions returns at
     * once and a pending timer's onFinish drops the timer instead of loading.
     */
    public static boolean pollingEnabled = true;
    private YuanfenView view;
    /**
     * Null until checkThrowBallDialog gets a successful response, then replaced by each later
     * successful check.
     */
    private String describe;
    private AppDataService speedController;
    private DialogService speedDatingController;
    /**
     * Holds at most one pending countdown, because scheduleNextLoad cancels the old timer before
     * it creates a new one.
     */
    private CountDownTimer nextLoadTimer;
    /**
     * Paging cursor for fetchTelevisions: null on the first request, then the id of the last item
     * in the most recent non-empty page.
     */
    private String lastTelevisionId;
    private GroupChatService chatController;
    /**
     * Grows with every page and is never cleared here; the view reads it through getTelevision and
     * getTelevisions after refreshTelevisions.
     */
    private List<Televisions> televisions = null;

    public YuanfenPresenter(YuanfenView view) {
        this.view = view;
        this.televisions = new ArrayList<>();
        this.chatController = ControllerManager.getGroupChatService();
        this.speedController = ControllerManager.getAppDataService();
        this.speedDatingController = ControllerManager.getDialogService();
        // Both registrations use this class as the key, so the single unregister(getClass()) in
        // onDestroy removes them both.
        WebSocketManager.getInstance().register(getClass(), "chat", true, this);
        WebSocketManager.getInstance().register(getClass(), "interaction", false, this);
    }



    public void loadHomeMenus(){
        speedController.fetchAppMenus("home_top_nav", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleHomeMenus((AppMenusP)object);
            }

            public void handleHomeMenus(AppMenusP p) {
                // An empty menu list passes the check but leaves the current tabs untouched.
                if (checkCallbackData(p, true)) {
                    if (p.getError() != 0) {
                        view.showToast(p.getError_reason());
                    } else {
                        if(!p.getApp_menus().isEmpty()) {
                            view.showTabMenus(p.getApp_menus());
                        }
                    }
                }
            }
        });

    }

    public void closeSpeedDating(final String pairId) {
        speedDatingController.sendSpeedDatingAction(pairId, "close", new RequestDataCallback(false, true) {
            @Override
            public void dataCallback(Object object) {
                handleSpeedDating((SpeedDating)object);
            }

            public void handleSpeedDating(SpeedDating speedDating) {
                // Ends the request state before the check, so the progress stops even when the
                // response is rejected.
                view.requestDataFinish();
                if (YuanfenPresenter.this.checkCallbackData(speedDating, true)) {
                    if (speedDating.getError() == 0) {
                        view.showCloseNotice(pairId);
                    } else {
                        view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * One callback serves every loadUserList call, and it skips checkCallbackData, so whatever
     * arrives, including an error response, goes straight to showUserList.
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(UserListP userListP) {
            view.showUserList(userListP);
            view.requestDataFinish();
        }
    };

    private RequestDataCallback throwBallCallback = new RequestDataCallback(this) {
        @Override
        public void dataCallback(Object object) {
            handleThrowBall((ThrowBallDialogInfo) object);
        }

        public void handleThrowBall(ThrowBallDialogInfo dialogInfo) {
            // Success posts event 20 and then 6 before the dialog opens; codes -302 and -303
            // choose the video or voice close notice; any other error posts only 6 and shows a
            // toast.
            if (checkCallbackData(dialogInfo, false)) {
                if (dialogInfo.isErrorNone()) {
                    EventBus.getDefault().post(20);
                    EventBus.getDefault().post(6);
                    getDataController().showThrowBallDialog(dialogInfo);
                } else if (dialogInfo.getError_code() == -302) {
                    view.showCloseNoticeWithReason("close_video_speed", dialogInfo.getError_reason());
                } else if (dialogInfo.getError_code() == -303) {
                    view.showCloseNoticeWithReason("close_voice_speed", dialogInfo.getError_reason());
                } else {
                    EventBus.getDefault().post(6);
                    view.showToast(dialogInfo.getError_reason());
                }
            }
        }
    };

    public void loadUserList() {
        view.showProgress(R.string.loading, false, true);
        ControllerManager.getUserListApi().fetchUserSearchList(userListCallback);
    }

    @Override
    public void onData(String conversationId, List messages) {
        // A null batch is ignored on every channel.
        if (messages == null) {
            return;
        }

        if ("chat".equals(conversationId)) {
            // Each chat message in the batch is checked, so a batch with several VIP-opening
            // messages calls showVipPrompt once per message.
            for (ChatMsgDM messageDM : (List<ChatMsgDM>) messages) {
                if (messageDM.isOpenVip()) {
                    view.showVipPrompt();
                }
            }
        } else if (TextUtils.equals(conversationId, "interaction")) {
            // Only the first item of an interaction batch is read.
            InterAction action = (InterAction) messages.get(0);
            if (action.isCloseThrowBall()) {
                EventBus.getDefault().post(21);
            } else if (action.isCloseNewbieTaskGuide()) {
                view.hideNewbieGuide();
            }
        }
    }

    public void checkThrowBallDialog() {
        ControllerManager.getDialogService().fetchThrowBallDialog("check", new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleCheck((ThrowBallDialogInfo) object);
            }

            public void handleCheck(ThrowBallDialogInfo result) {
                // Only a successful check updates describe; a non-empty dialog_id also posts event
                // 20.
                if (checkCallbackData(result, false) && result.isErrorNone()) {
                    describe = result.getDescribe();
                    if (!TextUtils.isEmpty(result.getDialog_id())) {
                        EventBus.getDefault().post(20);
                    }
                }
            }
        });
    }

    public void loadThrowBall() {
        // Uses an empty type, where checkThrowBallDialog sends "check", and routes the response to
        // throwBallCallback.
        ControllerManager.getDialogService().fetchThrowBallDialog("", throwBallCallback);
    }

    public void closeThrowBall(final String pairKey) {
        ControllerManager.getDialogService().sendThrowBallAction("close", new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleClose((BaseProtocol) object);
            }

            public void handleClose(BaseProtocol baseProtocol) {
                // Hides the progress before the check so it always ends; on success the same
                // pairKey is passed to enterSpeedDating.
                view.hideProgress();
                if (checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        EventBus.getDefault().post(21);
                        enterSpeedDating(pairKey);
                    } else {
                        EventBus.getDefault().post(6);
                    }
                }
            }
        });
    }

    public void enterSpeedDating(final String pairKey) {
        speedDatingController.fetchSpeedDating(pairKey, new RequestDataCallback(false, true) {
            @Override
            public void dataCallback(Object object) {
                handleEnter((SpeedDating) object);
            }

            // The checks run in order: null, then -301, then a general error, then a tip popup.
            // Only a response that passes all of them is stored under "speed_dating_obj" before
            // showSpeedDating, so the extra is in place when the speed-dating screen opens.
            public void handleEnter(SpeedDating speedDating) {
                if (speedDating == null) {
                    EventBus.getDefault().post(6);
                    checkCallbackData(speedDating, true);
                } else if (speedDating.getError_code() == -301) {
                    view.showCloseNoticeWithReason("close_throw_ball", speedDating.getError_reason());
                } else if (speedDating.isGeneralError()) {
                    view.showSpeedDatingEnded();
                    view.showToast(speedDating.getError_reason());
                } else if (speedDating.getTip_popup() != null) {
                    view.showSpeedDatingEnded();
                    getDataController().showTipPopup(speedDating.getTip_popup());
                } else {
                    getAppController().putExtra("speed_dating_obj", speedDating);
                    getDataController().showSpeedDating(pairKey);
                }
            }
        });
    }

    public void endSpeedDating(final String pairKey) {
        // Sends the same "close" action as closeSpeedDating, but on success it reloads the throw
        // ball instead of showing a close notice.
        ControllerManager.getDialogService().sendSpeedDatingAction(pairKey, "close", new RequestDataCallback(false, true) {
            @Override
            public void dataCallback(Object object) {
                handleEndSpeedDating((SpeedDating)object);
            }

            public void handleEndSpeedDating(SpeedDating speedDating) {
                view.requestDataFinish();
                if (checkCallbackData(speedDating, true)) {
                    if (speedDating.getError() == 0) {
                        loadThrowBall();
                    } else {
                        view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void onError(int code) {

    }

    public String getDescribe() {
        return describe;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public boolean shouldShowRedPacketGuide() {
        // True when the saved "last_show_redpacket_guide_time" falls on the same day as the
        // current time.
        return TimeUtil.isSameDay(System.currentTimeMillis(), SPManager.getInstance().getLong
                ("last_show_redpacket_guide_time"));
    }

    public void loadTelevisions() {
        // Returning here schedules no timer, so polling stays stopped until loadTelevisions is
        // called again.
        if (pollingEnabled == false) return;
        speedController.fetchTelevisions(lastTelevisionId, new RequestDataCallback(false, false,this) {
            @Override
            public void dataCallback(int requestId, Object object) {
                handleTelevisionsStatus(requestId, (TelevisionsListP) object);
            }

            @Override
            public void dataCallback(Object object) {
                handleTelevisions((TelevisionsListP) object);
            }

            public void handleTelevisions(TelevisionsListP p) {
                if (checkCallbackData(p, false)) {
                    // An error response shows a toast and schedules nothing, so polling stops
                    // after it.
                    if (p.getError() != 0) {
                        view.showToast(p.getError_reason());

                    } else {
                        // A missing or empty page keeps the old cursor and list but still
                        // schedules the next load.
                        if (p.getTelevisions() != null && !p.getTelevisions().isEmpty()) {
                            // For example, a page with ids 41, 42 and 43 sets the cursor to "43",
                            // so the next request continues after it.
                            lastTelevisionId = String.valueOf(p.getTelevisions().get(p.getTelevisions().size() - 1).getId());
                            televisions.addAll(p.getTelevisions());
                            view.refreshTelevisions();
                        }
                        // update_time is taken as seconds, because scheduleNextLoad multiplies it
                        // by 1000.
                        scheduleNextLoad(p.getUpdate_time());
                    }
                }
            }

            public void handleTelevisionsStatus(int status, TelevisionsListP p) {
                // Hands the status to the base handler first, so the normal handling still runs
                // before the retry check.
                super.dataCallback(status, p);
                // request failed: retry after 10 seconds
                if (status == -1) {
                    MLog.d("snn", "televisions dataCallback  status :" + status);
                    scheduleNextLoad(10);
                }
            }
        });
    }


    public Televisions getTelevision(int position) {
        return televisions.get(position);
    }

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    /**
     * Takes the delay in seconds; for example, 10 gives a 10000 ms countdown. onTick does nothing,
     * so only onFinish matters.
     */
    public void scheduleNextLoad(long time) {
        if (nextLoadTimer != null) {
            nextLoadTimer.cancel();
        }
        MLog.d("shizhe", "nexttime " + time);
        nextLoadTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Reads the flag again when the timer fires, so disabling polling during the wait
                // ends the chain.
                if (pollingEnabled == false) {
                    nextLoadTimer.cancel();
                    nextLoadTimer = null;
                } else
                    loadTelevisions();
            }
        };
        nextLoadTimer.start();
    }

    public CountDownTimer getNextLoadTimer() {
        return nextLoadTimer;
    }

    public void enterGroupChat(final String groupId, String from) {
        chatController.enterGroupChat(groupId, from, new RequestDataCallback() {
            @Override
            public void dataCallback(Object data) {
                handleGroupChat((GroupChat) data);
            }

            // On success the group data goes to the data controller; on failure only a toast is
            // shown.
            public void handleGroupChat(GroupChat result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        getDataController().onGroupChat(result);

                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

}
