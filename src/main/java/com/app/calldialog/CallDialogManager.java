/*
 * Manages the single on-screen call dialog for both outgoing calls and incoming pushes. startCall
 * asks the dialog service for a call, then passes the result to the voice-room listener, the
 * live-room listener or showDialog, depending on the joined role. showDialog filters pushes, then
 * either updates the dialog already showing, queues the call, or builds a new CallDialog. When a
 * dialog is dismissed, DialogQueue hands over the next call; the queue listener waits 500 ms on
 * the IO executor and then calls show on the main executor. The fields dialog, currentCall and
 * gettingDialog are shared by these paths and by the CallDialog state callbacks.
 */
package com.app.calldialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.dialog.CallDialog;
import com.app.calldialog.listener.AcceptListener;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.dialog.GeneralDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.MReentrantLock;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.xagoravideo.AgoraRendererManager;
import com.yhao.floatwindow.FloatWindow;

/**
 * 拨打对话框管理类
 */
public class CallDialogManager {
    /**
     * Created lazily by getInstance; the constructor registers the queue listener, so it runs on
     * first access.
     */
    private static CallDialogManager instance;
    /**
     * Set when showDialog builds a new dialog and cleared by onCallStart, so a call that is in
     * progress may have no dialog reference.
     */
    private CallDialog dialog; //视频对话框
    /**
     * The call being shown or in progress; calls are matched against it by id throughout.
     */
    private AgoraDialog currentCall; //当前通话
    /**
     * True while an outgoing call request is pending; showDialog uses it to drop call and accept
     * pushes that arrive during that time.
     */
    private boolean gettingDialog = false; //是否正在拨打接口
    /**
     * Guards the dialog update-or-create section of showDialog, which is also a synchronized
     * method.
     */
    private MReentrantLock lock = new MReentrantLock(true);
    /* 排队弹窗监听器 */
    private DialogQueue.Listener queueListener = new DialogQueue.Listener() {
        // 排队任务已经就绪，可以执行时回调
        @Override
        public void onDialogDequeued(final AgoraDialog dialog) {
            // The pause runs off the main thread so the dismissed dialog can finish before the
            // next one is built; the dialog itself is then created on the main executor, and an
            // interrupted sleep is ignored.
            ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // show passes isCall as false, so a dequeued call goes through the
                            // same filters as an incoming push.
                            show(dialog);
                        }
                    });
                }
            });
        }
    };

    /* 对话框隐藏后，出队列*/
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // The reference may already be null because onCallStart clears it.
            if (dialog == null) return;
            // While a channel is joined the queue is not advanced; only the web listener below is
            // cleared.
            if (!AgoraRendererManager.getInstance().isJoined()) {
                // hungUp means this side hung up, so the call is dropped from the queue, the next
                // queued call is dispatched and currentCall is forgotten.
                if(dialog.hungUp){//主动（自己挂断）
                    DialogQueue.getInstance().removeAndDispatchNext(currentCall);
                    currentCall = null;
                }else{//被动(有用户挂断)
                    // For an incoming call (isCall), this polls every 100 ms for up to 5 s. If the
                    // foreground activity is no longer the one the dialog was built on, the call
                    // is shown again on the new activity. Both checks run in the same tick even
                    // after the first one cancels.
                    if (null != currentCall && currentCall.isCall()) {
                        new CountDownTimer(5000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                AppCompatActivity last = RuntimeData.getInstance().getCurrentActivity();
                                if (last == null || dialog == null) {
                                    cancel();
                                }
                                if (dialog != null && last != dialog.activity) {
                                    cancel();
                                    show(currentCall);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // After 5 s with no activity change, the call is shown again on a
                                // live activity; otherwise the dialog is closed.
                                Activity last = RuntimeData.getInstance().getCurrentActivity();
                                if (last != null && !last.isFinishing()) {
                                    show(currentCall);
                                } else if (dialog != null) {
                                    dialog.onCallClosed();
                                }
                            }
                        }.start();
                    }
                    // The queue advances right away, whatever the timer does, and currentCall is
                    // kept so that the timer can show it again.
                    DialogQueue.getInstance().removeAndDispatchNext(currentCall);
                }

            }
            // Cleared on every dismiss, whether or not a channel is joined.
            ControllerManager.getBaseController().setWebListener(null);
        }
    };

    /**
     * Receives outgoing calls from startCall when the joined role is 2; the default does nothing.
     */
    public interface LiveRoomListener {
        default void onCallDialog(AgoraDialog dialog) {
        }
    }

    /**
     * Receives outgoing calls from startCall when the joined role is 3; set through
     * setVoiceRoomListener.
     */
    public interface VoiceRoomListener {
        default void onCallDialog(AgoraDialog dialog) {
        }
    }

    /**
     * When set, showDialog passes every non-null call to it and does nothing else.
     */
    public AcceptListener delegate;
    private LiveRoomListener liveRoomListener;
    private VoiceRoomListener voiceRoomListener;
    /**
     * Callbacks from CallDialog that keep currentCall, dialog and gettingDialog in step with the
     * call's life cycle.
     */
    private CallDialog.CallStateListener dialogCallback = new CallDialog.CallStateListener() {
        // 通话接听时，回调
        @Override
        public void onCallAccepted(AgoraDialog call) {
            // Replaces currentCall only when the stored call has no id yet.
            if (currentCall != null && TextUtils.isEmpty(currentCall.getId())) {
                currentCall = call;
            }
            gettingDialog = false;
        }

        @Override
        public void onCallStart() {
            // Dropping the reference makes getDialog return null and makes the dismiss listener
            // return early once the call has started.
            dialog = null;
        }

        @Override
        public void onCallEnd() { //通话结束
            // Uses the same floating-window tag as clickListener and showDialog.
            FloatWindow.destroy("floatwindow_call_dialog_tag");
            currentCall = null;
            gettingDialog = false;
            MLog.d("shizhe", "close isGettingDialog");
        }
    };

    /**
     * With the app in the foreground and a current call, a click removes the floating window and
     * shows the call again marked as narrow; otherwise the app is brought to the front.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            Context context = RuntimeData.getInstance().getContext();
            if (context == null) {
                return;
            }

            MLog.i("ansen", "isRunningForeground:" + BaseUtil.isRunningForeground(context) + " activity:" + activity);
            if (BaseUtil.isRunningForeground(context) && currentCall != null) {
                FloatWindow.destroy("floatwindow_call_dialog_tag");
                currentCall.setNarrowDialog(true);
                show(currentCall);
            } else {
                BaseUtil.setTopApp(context, true);
            }
        }
    };

    private DialogService requestController;
    private ImagePresenter presenter = new ImagePresenter(-1);

    public static CallDialogManager getInstance() {
        if (null == instance) {
            instance = new CallDialogManager();
        }
        return instance;
    }

    private CallDialogManager() {
        // Registering the listener here means queue dispatches always come back to show.
        requestController = ControllerManager.getDialogService();
        DialogQueue.getInstance().setListener(queueListener);
    }

    /*********************************************************
     * 拨打对话框部分
     ********************************************************/
    //发起拨打
    synchronized
    public void startCall(final User user, final String type, final String callFrom) {
        // Built before the busy check; on success the server's id, channel number and token are
        // copied into it.
        final AgoraDialog call = new AgoraDialog();
        call.setAction("call");
        call.setFr("single");
        call.setCall_from(callFrom);
        call.setType(type);
        call.setSender(BaseRuntimeData.getInstance().getUser());//拨打者
        call.setReceiver(user);//被拨打者
        //正在打电话
        if (AgoraRendererManager.getInstance().isHostJoined() || AgoraRendererManager.getInstance().isSpeakerJoined() || AgoraRendererManager.getInstance().isAudienceJoined()) {
            showBusyToast();
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // A request is made only from a SimpleCoreActivity; otherwise nothing happens and
        // gettingDialog stays unchanged.
        if (activity instanceof SimpleCoreActivity) {
            final SimpleCoreActivity coreActivity = (SimpleCoreActivity) activity;
            // Set before the request so that pushes arriving in the meantime are filtered in
            // showDialog.
            gettingDialog = true;
            //请求拨打
            ControllerManager.getDialogService().callUser(user.getId(), type, callFrom, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    // A null response becomes the generic failure toast below.
                    handleResponse((AgoraDialog) object);
                }

                public void handleResponse(AgoraDialog response) {
                    //请求接口出错
                    if (response == null) {
                        coreActivity.showToast(R.string.get_voice_dialog_fail);
                    } else if (response.isTipPopupError()) {
                        // On confirm, the call is routed just like the success path, but without
                        // an id, channel or token from the server.
                        GeneralDialog dialog = new GeneralDialog(coreActivity, response.getError_reason(), "", new GeneralDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String tag, String value) {
                                if (AgoraRendererManager.getInstance().getJoinedRole() == 3 && voiceRoomListener != null) {
                                    voiceRoomListener.onCallDialog(call);
                                } else if (AgoraRendererManager.getInstance().getJoinedRole() == 2 && liveRoomListener != null) {
                                    liveRoomListener.onCallDialog(call);
                                } else {
                                    CallDialogManager.getInstance().showDialog(call, true);
                                }
                            }

                            @Override
                            public void onCancel(String tag) {

                            }
                        });
                        try {
                            dialog.show();
                        } catch (Exception e) {
                        }
                    } else if (response.isErrorNone()) {
                        // Copies the server-assigned identifiers into the locally built call.
                        call.setId(response.getId());
                        call.setChannel_no(response.getChannel_no());
                        call.setToken(response.getToken());
                        // Role 3 goes to the voice room and role 2 to the live room; with no
                        // matching listener the call is shown as outgoing (isCall true).
                        if (AgoraRendererManager.getInstance().getJoinedRole() == 3 && voiceRoomListener != null) {
                            voiceRoomListener.onCallDialog(call);
                        } else if (AgoraRendererManager.getInstance().getJoinedRole() == 2 && liveRoomListener != null) {
                            liveRoomListener.onCallDialog(call);
                        } else {
                            CallDialogManager.getInstance().showDialog(call, true);
                        }
                    } else {
                        coreActivity.showToast(response.getError_reason());
                    }
                    // Cleared after every response branch, so pushes are no longer filtered.
                    gettingDialog = false;
                }
            });
        }
    }

    //显示拨打对话框
    synchronized
    public void show(AgoraDialog call) {
        // Used for pushes and dequeued calls, which are treated as incoming.
        showDialog(call, false);
    }

    /*
    * 是否是主动拨打，收到拨打推送
    * */
    synchronized
    public void showDialog(AgoraDialog call, boolean isCall) {
        if (call == null) {
            MLog.d("ansen", "voiceCall==null");
            return;
        }
        if (null != delegate) {
            delegate.onAccept(call);
            return;
        }
        MLog.d("shizhe", call.toString());

        // Records on the call whether it came from startCall.
        call.setICall(isCall);

        //判断是否在呼叫
        if (!isCall && this.gettingDialog) {
            if (call.isCall() || call.isAccept()) {
                MLog.d("正在呼叫别人" + call.getAction());
                if (call.isSpeedingFast()) {//通话接听结束推送(快接)
                    if (call.isAccept()) {
                        if (currentCall != null && TextUtils.equals(currentCall.getId(), call.getId())) {
                            // 同一通话的快接推送，继续处理
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }

        // A push for an id that callManager reports as the last closed call is closed again and
        // forwarded to a showing dialog, then ignored. Outgoing calls skip this check.
        if (CallDialog.callManager != null && !TextUtils.isEmpty(call.getId()) && CallDialog.callManager.isLastClosedCall(call.getId()) && !isCall) {
            MLog.r("dialog already close:" + call.getId());
            CallDialog.callManager.closeCall(call.getId(), false);
            if (dialog != null && dialog.isShowing()) {
                dialog.onManualCloseUpdate(call);
            }
            return;
        }

        // Without a foreground activity nothing can be shown, so the call is dropped.
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            MLog.i("activity==null");
            return;
        }
        // Video is muted when the camera preference is off; the preference key is the user id plus
        // "open_camera", and the default is false, so video is muted by default. Accepting a call
        // whose id differs from the current incoming call closes the existing dialog before the
        // new one is handled below.
        if (call.isBelongToMe()) {
            if (!AgoraRendererManager.getInstance().isJoined()) {
                // 根据摄像头开关设置是否静音视频
                boolean isCamera = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false);
                call.setMuteVideo(!isCamera);
            }
            if(call.isAccept()){ //接听
                if(currentCall !=null && currentCall.isCall()){//有其他通话正在进行
                    if(!TextUtils.equals(call.getId(),currentCall.getId())){//接听另一个通话
                        if(dialog != null){
                            //关闭当前通话
                            MLog.r("ws推送关闭对话框");
                            dialog.onCallClosed();
                        }
                    }
                }
            }
        } else {
             /*对方对当前通话的推送：处理消息体并挂断*/
            if (dialog != null && (currentCall != null && TextUtils.equals(call.getId(), currentCall.getId()))) {
                if (!TextUtils.isEmpty(call.getBody())) {
                    ControllerManager.getBaseController().openUrl(call.getBody());
                }
                dialog.hangUpAsync();
                return;
            }
        }
        try {
            lock.lock();
            //已存在拨打对话框
            if (dialog != null && dialog.isShowing()) {
                MLog.r("ansen", "dialog action:" + call.getId() + " " + call.getAction());
                //同一拨打则更新
                if (currentCall != null && TextUtils.equals(currentCall.getId(), call.getId())) {
                    currentCall = call;
                    //弹出框更新
                    dialog.updateDialogAction(call);
                } else if (dialog != null && dialog.isEnabled() && call.getSmall_info() != null && call.getSmall_info().getStatus() == 1) {
                    dialog.updateSmallDialog(call);
                } else {
                    if (!AgoraRendererManager.getInstance().isJoined()) {
                        //进入电话队列处理
                        DialogQueue.getInstance().enqueue(call);
                    }
                }
            } else {
                // No dialog is showing. Closing actions matter only when they match currentCall:
                // the dialog is closed, the floating window is removed and the body is shown as a
                // toast.
                if (call.isClose() || call.isCancel() || call.isTimeout() || call.isReject()) {
                    // 关闭
                    if (currentCall != null && TextUtils.equals(currentCall.getId(), call.getId())) {
                        MLog.r("ansen", "dialog:" + call.getId() + " action:" + call.getAction());
                        if (dialog != null) {
                            dialog.onCallClosed();
                            currentCall = null;
                        }
                        FloatWindow.destroy("floatwindow_call_dialog_tag");
                        if (activity instanceof SimpleCoreActivity)
                            ((SimpleCoreActivity) activity).showToast(call.getBody());
                    }
                } else {
                    MLog.r("ASID:" + RuntimeData.getInstance().getAppSessionId() + " AppVer:" + Util.getVersionName(activity) + " agoraVer:" + AgoraRendererManager.getInstance().getSdkVersion());
                    MLog.r("dialog:" + call.getId() + " back:" + RuntimeData.getInstance().getBack());
                    // For an unusable activity no dialog is built and currentCall is left
                    // unchanged.
                    if (!Util.isActivityUseable(activity)) {
                        MLog.r("ansen", "dialog:" + call.getId() + " activity unable  return ");
                        return;
                    }
                    // currentCall is set before the dialog is built, and the dismiss listener is
                    // attached so that dismissing advances the queue.
                    currentCall = call;
                    dialog = null;//重置dialog
                    dialog = new CallDialog(activity, call, dialogCallback);
                    dialog.setOnDismissListener(dismissListener);

                    // If show throws, the new dialog is closed through onCallClosed.
                    try {
                        dialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MLog.r("VideoChatDialog.showErr " + call.getId() + "_" + ex.getMessage());
                        dialog.onCallClosed();
                        return;
                    }
                }
            }
        } finally {
            // Runs on every exit from the try block, including the early returns.
            lock.unlock();
        }
    }

    /*********************************************************
     * 拨打对话框部分
     ********************************************************/
    //正在拨打
    public boolean isBusy() {
        // Busy means a dialog that has not been dismissed, a joined channel, or an outgoing
        // request still pending.
        return ((dialog != null && !dialog.dismissed2) || AgoraRendererManager.getInstance().isJoined() || gettingDialog);
    }

    public boolean isDialogHidden() {
        // True when a dialog exists but is not showing while a channel is joined.
        return (dialog != null && !dialog.isShowing() && AgoraRendererManager.getInstance().isJoined());
    }

    /**
     * Returns null unless a dialog is currently showing.
     */
    public RelativeLayout getGiftContainer() {
        if (dialog != null && dialog.isShowing()) {
            return dialog.getGiftContainer();
        }
        return null;
    }

    public AgoraDialog getCurrentCall() {
        return currentCall;
    }

    public CallDialog getDialog() {
        return dialog;
    }

    /**
     * Hangs up only when this side placed the call and no channel has been joined yet.
     */
    public void hangUpUnansweredCall() {
        CallDialog callDialog = CallDialogManager.getInstance().getDialog();
        if (callDialog != null && callDialog.isCaller && !AgoraRendererManager.getInstance().isJoined()) {
            CallDialogManager.getInstance().getDialog().hangUpAsync();
        }
    }

    public boolean showBusyToast() {
        return checkBusy(true);
    }

    public boolean checkBusy(boolean toast) {
        return checkBusyWithMessage(toast, -1);
    }

    /**
     * Returns true when a call dialog is showing at call sound level, or when a channel is joined.
     * The toast text is chosen by role: 1 video chat, 2 live room, 3 voice room, and any other
     * role video chat. A caller message above 0 overrides the default. Example: checkBusy(true)
     * passes -1, so with role 2 joined it shows the live-room toast and returns true; when nothing
     * is busy the default stays 0 and no toast appears.
     */
    public boolean checkBusyWithMessage(boolean toast, int message) {
        boolean ret = false;
        int defaultMessage = 0;
        if (SoundManager.getInstance().isCallLevel() && dialog != null && dialog.isShowing()) {
            defaultMessage = R.string.video_chat_in_dialoging;
            MLog.i("cameraused", "通话界面显示中");
            ret = true;
        }

        if (AgoraRendererManager.getInstance().isJoined()) {
            int sceneType = AgoraRendererManager.getInstance().getJoinedRole();
            if (sceneType == 1) {
                defaultMessage = R.string.video_chat_in_dialoging;
            } else if (sceneType == 2) {
                defaultMessage = R.string.is_living_room;
            } else if (sceneType == 3) {
                defaultMessage = R.string.voice_room_in_please_wait;
            } else {
                MLog.i("cameraIsUsed sence " + sceneType);
                defaultMessage = R.string.video_chat_in_dialoging;
            }
            ret = true;
        }

        if (message <= 0) {
            message = defaultMessage;
        }
        if (message > 0 && toast) {
            showToast(message);
        }
        return ret;
    }

    public void setDelegate(AcceptListener delegate) {
        this.delegate = delegate;
    }

    /**
     * The toast appears only when the current activity is a CoreActivity.
     */
    private void showToast(int text) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity)
            ((CoreActivity) activity).showToast(text);
    }

    public void setVoiceRoomListener(VoiceRoomListener voiceRoomListener) {
        this.voiceRoomListener = voiceRoomListener;
    }


}
