/*
 * Runs one audio or video call as a full-screen, non-cancelable dialog, from ringing through
 * connected to hang-up, and keeps its views in line with an AgoraDialog held in dialogData. Server
 * updates arrive through updateDialogAction, onAccepted, onReverseCall and onCallClosed; they
 * rewrite dialogData and end in applyCallState, which either shows the connected layout or hangs
 * up. Media steps go through checkPermissionThen, which asks for audio and camera and then has
 * handleCallState run one of the codes 121 to 125 once a plugin is loaded. Engine events come in
 * through agoraStatus. hangUp tears the call down once, guarded by hungUp, and hangUpAsync moves
 * it onto the main thread. callManager is a static presenter shared by every instance and
 * re-attached in getPresenter.
 */
package com.app.calldialog.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.calldialog.CallDialogManager;
import com.app.calldialog.DurationFormatter;
import com.app.calldialog.R;
import com.app.calldialog.listener.CallDialogListener;
import com.app.calldialog.presenter.CallDialogPresenter;
import com.app.calldialog.view.CallAnswerView;
import com.app.calldialog.view.SmallDialogView;
import com.app.calldialog.view.SpeedDatingView;
import com.app.calldialog.view.TopInfoView;
import com.app.calldialog.view.VideoFunctionView;
import com.app.callback.Callback;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.GeneralDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;
import com.app.player.VideoDialog;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseConst;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.HtmlImageGetter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.util.VirateUtil;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.app.xagora.AgoraMessageParams;
import com.app.xagora.AgoraStatusListener;
import com.app.xagoravideo.AgoraRendererManager;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.tools.DoubleUtils;
import com.yhao.floatwindow.FloatActivity;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.PermissionUtil;

import io.agora.rtc.mediaio.AgoraSurfaceView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件功能描述: 视频聊天弹窗
 */
public class CallDialog extends VideoDialog implements CallDialogListener, AgoraStatusListener {

    /**
     * Static, so one presenter outlives each dialog: getPresenter creates it the first time and
     * later calls attachView(this), and dismiss detaches it with attachView(null).
     */
    public static CallDialogPresenter callManager;
    /**
     * Created on the first show() and restarted on each later show(); when it finishes it asks
     * callManager to check the call data, unless the dialog is hidden or the call is hung up.
     */
    public CountDownTimer showTimer;
    /**
     * Remote and local mute flags; the remote pair comes from dialogData and engine events, the
     * local pair and speakerOpen from per-user preferences, and each change is copied back into
     * dialogData so the child views can draw it.
     */
    public boolean remoteMuteVideo;
    public boolean localMuteVideo;
    public boolean localMuteAudio;
    public boolean remoteMuteAudio;
    public boolean speakerOpen;
    /**
     * True when the session user's id equals the sender's id; initCallState and applyCallState
     * both recompute it.
     */
    public boolean isCaller;
    /**
     * Set when the engine is already joined or the peer joins (event 3). dismiss reads it to
     * decide on the rating prompt, and network events (38) read it to choose the toast.
     */
    public boolean channelJoined;
    /**
     * Once true, hangUp, handleCallState, joinAgoraChannel and checkCameraState all return at
     * once, and the show timer skips its check.
     */
    public boolean hungUp;
    /**
     * Makes dismiss run its teardown only once, because hangUp, engine event 35 and the activity
     * watch timer can each reach it.
     */
    public boolean dismissed2;
    public Activity activity;
    /**
     * The what code for the once-a-second countdown messages on timeoutHandler.
     */
    private final int timeoutWhat = 1001;
    private View rootView;
    private User peerUser;
    private RelativeLayout rootLayout;
    private BalanceInsufficientDialog rechargeDialog;
    private BeautyOptionsDialog beautyDialog;

    private CountDownTimer activityWatchTimer;
    /**
     * True puts the remote surface in the big container and the local one in the small container;
     * false swaps them. It is saved in dialogData so a reopened dialog keeps the swap.
     */
    private boolean localIsMe = true;
    private TextView bigCloseText;
    private TextView timeoutText;
    private ImageView smallCoverImage;
    private ImageView bigAvatarImage;
    private ImageView smallAvatarImage;
    private View smallCloseView;
    /**
     * Seconds counted by timeoutHandler since the countdown began; stopTimeout resets it to 0.
     */
    private int timeCount;

    private TextView tipText;

    private ImageView thumbImage;
    private RelativeLayout giftContainer;
    private RelativeLayout bigVideoContainer, smallVideoContainer;
    private SurfaceView localSurfaceView;
    private SurfaceView remoteSurfaceView;
    /**
     * Set by closeCall and by the caller or joined path of rejectCall; when set, a peer-left event
     * (4) neither toasts nor sends its own close.
     */
    private boolean closedByUser = false;
    /**
     * True once a close or reject has already gone to the server, so hangUp does not send a second
     * closeCall.
     */
    private boolean finishRequested;
    private CallStateListener stateListener;
    private GiftView giftView;
    /**
     * audio chat view
     */
    private TextView timeText;
    private GiftComboView giftComboView;
    /**
     * 本地摄像头设置按钮
     */
    private View cameraSettingView;

    /**
     * Time in ms at which checkCameraState first saw the app in the background; 0 means it is not
     * being tracked.
     */
    private long backgroundTime = 0;

    private AgoraDialog dialogData;

    /**
     * A second call shown in the small overlay while this one is active; dismiss and
     * applyCallState use it to reopen or close that call.
     */
    private AgoraDialog smallDialogData;

    private GeneralDialog closeGuideDialog = null;

    private TopInfoView topInfoView = null;
    private VideoFunctionView videoFunctionView = null;
    private CallAnswerView callAnswerView = null;
    private SpeedDatingView speedDatingView = null;

    private SmallDialogView smallDialogView = null;

    /**
     * Ringing countdown. Each message adds one second and either closes the call or shows the
     * seconds left and sends the next message after 1000 ms.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == timeoutWhat) {
                // Once the engine has joined, the countdown stops without sending another message.
                if (AgoraRendererManager.getInstance().isJoined()) {
                    return;
                }
                timeCount += 1;
                MLog.d("tarin", " timeCount  " + timeCount + " getTimeout  "
                        + dialogData.getTimeout());
                // Worked case with a timeout of 30: startTimeout shows 30, tick 1 shows 29, and
                // tick 30 makes timeCount equal 30 and closes the call. A timeout of 0 closes on
                // the first tick.
                if (timeCount == dialogData.getTimeout() || dialogData.getTimeout() == 0) {
                    MLog.r("本地 call timeout:" + dialogData.getId());
                    // The close is sent with true here and finishRequested is set so that hangUp
                    // does not send another one.
                    callManager.closeCall(dialogData.getId(), true);
                    finishRequested = true;
                    hangUpAsync();
                } else {
                    timeoutText.setText(getContext().getString(R.string.call_dialog_timeout_cal,
                            "" + (dialogData.getTimeout() - timeCount)));
                    timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 1000);
                }
            }
        }
    };

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (smallVideoContainer != null && id == smallVideoContainer.getId()) {
                if (dialogData == null || dialogData.isCall()) {
                    return;
                }
            }
            // The overlay box is ignored for incoming calls that are still ringing. All other
            // clicks are throttled by DoubleUtils.isFastDoubleClick and show a too-fast toast.
            if (DoubleUtils.isFastDoubleClick()) {
                showToast(R.string.operate_too_fast);
                return;
            }
            // Only the small container has an action, which is to swap the big and small video;
            // clicks on the camera setting view are taken in and do nothing.
            if (smallVideoContainer != null && id == smallVideoContainer.getId()) {
                switchVideoViews();
            } else if (cameraSettingView != null && id == cameraSettingView.getId()) {
                // 摄像头设置按钮点击不做处理
            }
        }
    };

    /**
     * ========================================== 小窗点击事件 ==========================================
     */
    private View.OnClickListener floatClickListener = new View.OnClickListener() {
        // Clicks on the floating window. The close icon destroys the window and rejects the call;
        // any other tap reopens the dialog when the app is in the foreground, and otherwise brings
        // the app to the front.
        @Override public void onClick(View view) {
            if (view.getId() == R.id.iv_close) {
                MLog.r("小窗点击关闭通话");
                //关闭小窗
                FloatWindow.destroy("floatwindow_call_dialog_tag");
                rejectCall();
            } else {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                Context context = RuntimeData.getInstance().getContext();
                if (context == null){
                    return;
                }
                MLog.i("rowan", "isRunningForeground:" + BaseUtil.isRunningForeground(context) + " activity:" + activity);
                if (BaseUtil.isRunningForeground(context)) {
                    // For audio the floating window is destroyed here. For video it is left up so
                    // that restoreFloatVideo can take back the surface registered as its extra
                    // view and then destroy it.
                    if (dialogData.isAudio()) {
                        FloatWindow.destroy("floatwindow_call_dialog_tag");
                    }
                    // The narrow flag makes checkCameraState switch the camera twice on the
                    // reopened dialog. The local surface is moved into slot 2 of the small
                    // container before CallDialogManager shows dialogData again.
                    dialogData.setNarrowDialog(true);
                    attachLocalVideo(smallVideoContainer, 2);
                    CallDialogManager.getInstance().show(dialogData);
                } else {
                    BaseUtil.setTopApp(context, true);
                }
            }
        }
    };

    /**
     * Set as the engine listener only while the video floating window is up (showAnchorFloat). It
     * records remote mute changes in the flags and in dialogData without touching the dialog's
     * views, which are hidden then. Video mute events are ignored on audio calls.
     */
    private AgoraStatusListener agoraEventListener = new AgoraStatusListener() {
        @Override
        public void agoraStatus(int msg, int uid, String elapsed) {
            if (msg == 5) {
                MLog.r("对方设置静音");
                remoteMuteAudio = true;
                dialogData.setRemoteMuteAudio(remoteMuteAudio);
            } else if (msg == 6) {
                MLog.r("对方取消静音");
                remoteMuteAudio = false;
                dialogData.setRemoteMuteAudio(remoteMuteAudio);
            } else if (msg == 22) {
                MLog.r("对方关闭摄像头");
                if (!dialogData.isAudio()) {
                    remoteMuteVideo = true;
                    dialogData.setRemoteMuteVideo(remoteMuteVideo);
                }
            } else if (msg == 23) {
                MLog.r("对方打开摄像头");
                if (!dialogData.isAudio()) {
                    remoteMuteVideo = false;
                    dialogData.setRemoteMuteVideo(remoteMuteVideo);
                }
            }
        }
    };

    private TopInfoView.CloseListener topInfoCallback = new TopInfoView.CloseListener() {
        // The close guide is shown only when dialogData asks for it and the activity is usable.
        // Confirming ends the call through closeCall, and cancelling leaves the call running. The
        // dialog is kept in a field so that hangUp can dismiss it if the call ends first.
        @Override public void onClose() {
            MLog.r("点了关闭按钮");
            if (dialogData != null && dialogData.isClose_need_guide() && Util.isActivityUseable(
                    activity)) {
                closeGuideDialog = new GeneralDialog(activity,
                        dialogData.getClose_guide_content(), "", new GeneralDialog.ConfirmListener() {
                    @Override public void onConfirm(String tag, String value) {
                        MLog.r("确认了关闭弹窗");
                        closeCall();
                    }

                    @Override public void onCancel(String tag) {
                        MLog.r("取消了关闭弹窗");
                    }
                });
                closeGuideDialog.show();
            } else {
                MLog.r("没有弹窗直接关闭");
                closeCall();
            }
        }
    };

    private VideoFunctionView.VideoActionListener
            videoFunctionCallback =
            new VideoFunctionView.VideoActionListener() {
                @Override
                public void onNarrow() {
                    requestFloatWindow();
                }

                @Override
                public void onSwitchCamera() {
                    // Uses the beauty camera view when callManager has one, and otherwise tells
                    // the engine directly to switch cameras.
                    if (callManager.getCameraView() != null) {
                        callManager.getCameraView().switchBeautyCamera();
                    } else {
                        AgoraRendererManager.getInstance().switchCamera();
                    }
                }

                @Override
                public void onMuteVideo() {
                    toggleCamera();
                }

                @Override
                public void onMuteAudio() {
                    // The flag is flipped first; onMuteAudioToggle then saves it, applies it to
                    // the engine and redraws, and the toast reads the new value.
                    localMuteAudio = !localMuteAudio;
                    onMuteAudioToggle();
                    showToast(localMuteAudio ? "麦克风已静音" : "麦克风取消静音");
                }

                @Override
                public void onSpeakerToggle() {
                    // Flips the flag, then the outer onSpeakerToggle saves it, applies it to the
                    // engine and redraws; the toast shows the new state.
                    speakerOpen = !speakerOpen;
                    CallDialog.this.onSpeakerToggle();
                    showToast(speakerOpen ? "开启免提" : "关闭免提");
                }

                @Override
                public void onGiftSend() {
                    // The gift list is loaded on the first open only, if loadDataIfNeeded works as
                    // its name says, and is then shown.
                    giftView.loadDataIfNeeded();
                    giftView.showWithAnimation();
                }
            };

    private CallAnswerView.CallAnswerListener callAnswerCallback = new CallAnswerView.CallAnswerListener() {
        @Override
        public void onHangUp() {
            // The id check only chooses the log line; both the caller and the callee end up in
            // rejectCall.
            if (callManager.getSessionUser().getId() == dialogData.getSender().getId()) {
                MLog.r("自己挂机了");
            } else {
                MLog.r("点了拒接按钮");
            }
            rejectCall();
        }

        // Only a user whose diamond amount is above 0 goes through the permission check (123)
        // before accepting; others start the engine (as 123 does) and accept at once.
        @Override
        public void onAnswer() {
            MLog.r("点了接听按钮");
            //需要判断当前用户是否是钻石用户
            UserItem diamond_info = callManager.getSessionUser().getDiamond_info();
            boolean isDiamondUser = false;
            if (diamond_info != null) {
                MLog.i("diamond", diamond_info.toString());
                if (diamond_info.getAmount() > 0) {
                    isDiamondUser = true;
                }
            }
            if (isDiamondUser) {
                checkPermissionThen(123);
            } else {
                initAgoraEngine();
                callManager.sendResponse(dialogData.getId(), "accept");
            }
        }
    };

    private SmallDialogView.SmallDialogListener smallDialogCallback = new SmallDialogView.SmallDialogListener() {
        @Override
        public void onAction(AgoraDialog agoraDialog, String action) {
            MLog.r("点了小窗关闭 " + action);
            // An empty action counts as "timeout". "timeout" and "close" go out through sendClose,
            // "reject" through sendSmallDialogResponse, and any other action is dropped.
            if (TextUtils.isEmpty(action)) {
                action = "timeout";
            }
            if (TextUtils.equals(action, "timeout") || TextUtils.equals(action,
                    "close")) {
                callManager.sendClose(agoraDialog.getId(), action);
            } else if (TextUtils.equals(action, "reject")) {
                callManager.sendSmallDialogResponse(agoraDialog.getId(), action);
            }
        }

        @Override
        public void onAnswer(AgoraDialog agoraDialog) {
            MLog.r("点了小窗接听按钮关闭");
            rejectCall();
            callManager.respondSmallDialog(agoraDialog, "accept");
        }
    };

    /**
     * After a gift is sent the picker closes and the combo view plays it, tagged with the
     * presenter's current state.
     */
    GiftView.GiftSendCallback giftCallback = new GiftView.GiftSendCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            giftView.dismissWithAnimation();
            giftComboView.showGift(gift, null, null, callManager.getState());
        }
    };

    public CallDialog(Activity activity, final AgoraDialog dialogData1, CallStateListener listener) {
        // Uses the base_dialog style.
        this(activity, R.style.base_dialog, dialogData1, listener);
    }

    public CallDialog(Activity activity, int style, final AgoraDialog dialogData1,
            CallStateListener listener) {
        super(activity, style);
        dialogData = dialogData1;
        this.activity = activity;
        stateListener = listener;
        // The review ("au") version of the app has its own layout.
        if (callManager.isAuthVersion()) {
            setContentView(rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.fragment_call_dialog_au, null));
        } else {
            setContentView(rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.fragment_call_dialog, null));
        }
        // Full width and height with a dim of 0, so only the dialog layout shows. Back and outside
        // taps cannot cancel it, and the screen stays on for the whole call.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.000f;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Per-user preferences, keyed by user id plus a suffix. The defaults are camera on (mute
        // false), mic on and speaker on. They are copied into dialogData so the function views
        // draw them.
        localMuteVideo =
                SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera",
                        false);
        localMuteAudio =
                SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio",
                        false);
        speakerOpen =
                SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker",
                        true);
        MLog.d("tarin", "isMuteVideo " + localMuteVideo);
        dialogData.setMuteVideo(localMuteVideo);
        dialogData.setMuteAudio(localMuteAudio);
        dialogData.setSpeakerOpen(speakerOpen);
        // The layout swap and the remote mute state come from dialogData, so a dialog rebuilt from
        // the floating window keeps what the user last saw.
        localIsMe = dialogData.isLocalIsMe();
        remoteMuteVideo = dialogData.isRemoteMuteVideo();
        remoteMuteAudio = dialogData.isRemoteMuteAudio();
        setAudioStateVisible(remoteMuteAudio);
        smallCloseView = rootView.findViewById(R.id.iv_small_close);
        bigCloseText = rootView.findViewById(R.id.tv_big_close);
        rootLayout = rootView.findViewById(R.id.rl_root);

        giftView = rootView.findViewById(R.id.giftview);
        giftContainer = rootView.findViewById(R.id.rl_gift_container);

        bigVideoContainer = rootView.findViewById(R.id.big_video_view_container);
        smallVideoContainer = rootView.findViewById(R.id.small_video_view_container);
        // The small video box and its cover are a fifth of the screen each way; for example, 1080
        // x 2340 px gives 216 x 468 px.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) smallVideoContainer.getLayoutParams();
        params1.width = (DisplayHelper.getWidthPixels() / 5);
        params1.height = (DisplayHelper.getHeightPixels() / 5);
        smallVideoContainer.setLayoutParams(params1);
        smallVideoContainer.setOnClickListener(viewClickListener);
        smallCoverImage = rootView.findViewById(R.id.iv_cover_small);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) smallCoverImage.getLayoutParams();
        params2.width = (DisplayHelper.getWidthPixels() / 5);
        params2.height = (DisplayHelper.getHeightPixels() / 5);
        smallCoverImage.setLayoutParams(params2);
        bigAvatarImage = rootView.findViewById(R.id.iv_big_avatar);
        smallAvatarImage = rootView.findViewById(R.id.iv_small_avatar);

        tipText = (TextView) rootView.findViewById(R.id.tv_dialog_tip);
        timeoutText = (TextView) rootView.findViewById(R.id.tv_timeout);
        cameraSettingView = rootView.findViewById(R.id.iv_camera_localsetting);
        cameraSettingView.setOnClickListener(viewClickListener);

        topInfoView = rootView.findViewById(R.id.view_topinfo);
        videoFunctionView = rootView.findViewById(R.id.view_video_function);
        callAnswerView = rootView.findViewById(R.id.view_call_answer);
        speedDatingView = rootView.findViewById(R.id.view_speed_dating);

        smallDialogView = rootView.findViewById(R.id.view_small_dialog);

        giftComboView = (GiftComboView) rootView.findViewById(R.id.gift_combo_view);
        // Tags gift combos with the call type for the combo view.
        if (dialogData.isAudio()) {
            giftComboView.setFrom("dialog_audio");
        } else {
            giftComboView.setFrom("dialog_video");
        }

        topInfoView.setCallBack(topInfoCallback);
        videoFunctionView.setCallBack(videoFunctionCallback);
        callAnswerView.setCallBack(callAnswerCallback);
        smallDialogView.setCallBack(smallDialogCallback);

        thumbImage = (ImageView) rootView.findViewById(R.id.iv_thumb);

        MLog.i("rowan", "当前类型:" + dialogData.getType());

        // Runs last because initCallState uses giftView, timeoutText, tipText and thumbImage,
        // which are found above.
        initCallState();
    }

    /**
     * 初始化通话状态
     */
    private void initCallState() {
        if (dialogData == null) {
            return;
        }
        MLog.r("VideoChatDialog()" + dialogData.getId());
        //是否是我发起的通话
        isCaller =
                dialogData.getSender().getId() == callManager.getSessionUser().getId();
        dialogData.setICall(isCaller);
        setTipText(dialogData.getDialog_tip());
        if (this.isCaller) {
            peerUser = dialogData.getReceiver();
            // A caller whose call comes from "opposite" sees the tip if there is one, and
            // otherwise gets the ringing countdown; other callers get no countdown. Every callee
            // sees the price and starts the countdown.
            if (TextUtils.equals(dialogData.getFr(), "opposite") && !TextUtils.isEmpty(
                    dialogData.getDialog_tip())) {
                setTipText(dialogData.getDialog_tip());
            } else if (TextUtils.equals(dialogData.getFr(), "opposite")) {
                startTimeout();
            }
        } else {
            if (topInfoView != null && !TextUtils.isEmpty(
                    dialogData.getPer_minute_price_text())) {
                topInfoView.setPrice("通话：" + dialogData.getPer_minute_price_text());
            }
            this.startTimeout();
            peerUser = dialogData.getSender();
        }

        // Without a peer, the gift panel, the presenter state, the callback, the background and
        // the permission request are all skipped.
        if (peerUser == null) {
            return;
        }
        giftView.init(getContext(), peerUser.getId(), null, false);
        if (dialogData.isAudio()) {
            giftView.setFr("dialog_audio");
        } else {
            giftView.setFr("dialog_video");
        }
        giftView.setCallback(giftCallback);
        callManager.setState(peerUser.getId());
        // While the engine is not joined, matches ends the call through closeCall and returns
        // false, and handle hangs up.
        callManager.registerWeexCallback(new Callback() {
            @Override
            public void handle(Object p) {
                if (!AgoraRendererManager.getInstance().isJoined()) {
                    hangUpAsync();
                }
            }

            @Override
            public boolean matches(Object p) {
                if (!AgoraRendererManager.getInstance().isJoined()) {
                    MLog.r("拦截弹框关闭");
                    closeCall();
                }
                return false;
            }
        });
        loadCallBackground();

        // An action of "accept" means the call is already answered, for example when it is
        // reopened from the floating window; code 122 then shows the preview and the connected
        // layout.
        if (TextUtils.equals(dialogData.getAction(), "accept")) {
            checkPermissionThen(122);
            if (this.dialogData.isCloseSmallWindow()) {
                smallCoverImage.setVisibility(View.VISIBLE);
            }
        } else {
            // Callers choose the permission step by source: "opposite" with a reversed user uses
            // 125 (preview only), "opposite" without one asks for nothing yet, and any other
            // source uses 121.
            if (isCaller && TextUtils.equals(dialogData.getFr(),
                    "opposite") && dialogData.hasReverseUser()) {
                checkPermissionThen(125);
            } else if (isCaller && TextUtils.equals(dialogData.getFr(),
                    "opposite") && !dialogData.hasReverseUser()) {
                // 来源为 opposite 且还没有反向用户时不检查权限
            } else if (isCaller) {
                checkPermissionThen(121);
            }
            User currentUser = callManager.getSessionUser();
            // Calls of type "throw_ball" follow the user's sound and vibration settings; every
            // other call plays the connecting sound.
            if (TextUtils.equals(dialogData.getFr(), "throw_ball")) {
                if (currentUser.getNotify_sound_status() == 1) {
                    callManager.playConnectingSound();
                }
                if (currentUser.getNotify_vibration_status() == 1) {
                    VirateUtil.vibrate(activity, BaseConst.OTHER.CHAT_VIBRATE_PATTERN, -1);
                }
            } else {
                callManager.playConnectingSound();
            }
        }
        refreshViews();
    }

    /**
     * 加载通话背景图，背景为视频时同时播放视频
     */
    public void loadCallBackground() {
        // Does nothing when bg_url is empty. For a video background, the still image comes from
        // the video image url, the video plays in player_container, and thumbImage is hidden once
        // playback starts. The image loads with bg_call_dialog as its placeholder.
        MLog.i("rowan", "是否有背景图:" + dialogData.getBg_url());

        if (!TextUtils.isEmpty(dialogData.getBg_url())) {
            String url = dialogData.getBg_url();
            MLog.i("rowan", "背景类型:" + dialogData.getBg_type());
            if (TextUtils.equals(dialogData.getBg_type(), "video")) {
                url = dialogData.getBg_video_image_url();
                ViewGroup playerContainer = rootView.findViewById(R.id.player_container);
                VideoForm form = dialogData.getVideoForm();
                form.from = "call_action";
                MLog.i("rowan", "视频播放url:" + form.url);
                startVideo(playerContainer, form);
                videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override public void onPlayerStateChanged(int playerState) {
                    }

                    @Override public void onPlayStateChanged(int playState) {
                        if (playState == VideoView.STATE_PLAYING) {
                            if (thumbImage != null) {
                                thumbImage.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            MLog.i("thumb",url);
            presenter.load(url, thumbImage, R.mipmap.bg_call_dialog);
        }
    }

    private void refreshViews() {
        // Sends the current dialogData to the four child views; it runs after each change to a
        // flag so they stay in step.
        topInfoView.updateView(dialogData);
        callAnswerView.setDialog(dialogData);
        videoFunctionView.updateView(dialogData);
        speedDatingView.setDialog(dialogData);
    }

    public void updateSmallDialog(AgoraDialog agoraDialog) {
        if (smallDialogView == null) {
            return;
        }
        if (agoraDialog == null) {
            return;
        }
        // Once the current call is accepted, a new overlay call is closed at once without being
        // shown.
        if (dialogData != null && dialogData.isAccept()) {
            smallDialogView.hide();
            callManager.closeCall(agoraDialog.getId(), false);
            return;
        }

        if (callManager.getSessionUser() != null && agoraDialog.getSender() != null) {
            // Sets iCall for the overlay call the same way initCallState does for the main call.
            agoraDialog.setICall(
                    agoraDialog.getSender().getId() == callManager.getSessionUser().getId());
        }

        smallDialogData = agoraDialog;
        smallDialogView.setDialog(agoraDialog);
    }

    public void hideSmallDialog() {
        MLog.d("tarin", "hideSmallDialog " + (smallDialogView == null));
        MLog.d("tarin", "smallAgoraDialog " + smallDialogData);
        // Does nothing unless an overlay call has been set through updateSmallDialog.
        if (smallDialogView == null || smallDialogData == null) {
            return;
        }
        smallDialogView.hide();
    }

    private void initAgoraEngine() {
        // The channel profile is 0 for men and 1 for everyone else. The client role is then always
        // set to 1.
        int channelProfile = callManager.getSessionUser().isMan() ? 0 : 1;
        AgoraRendererManager.getInstance()
                .startWorker(RuntimeData.getInstance().getAppConfig().agoraId, channelProfile, this);
        AgoraRendererManager.getInstance().setClientRole(1);
        // Beauty settings are applied only when the beauty module is enabled.
        if (!ControllerManager.getBaseController().isFaceunityDisabled()) {
            AgoraRendererManager.getInstance()
                    .setBeautyOptions(callManager.getLighteningValue(),
                            callManager.getSmoothnessValue(), callManager.getRednessValue());
        }
    }

    private void startTimeout() {
        // A timeout of 0 means no countdown, and the countdown text stays hidden.
        if (dialogData.getTimeout() == 0) {
            return;
        }
        timeoutText.setVisibility(View.VISIBLE);
        timeoutText.setText(getContext().getString(R.string.call_dialog_timeout_cal,
                "" + dialogData.getTimeout()));
        // The first tick comes one second after the full timeout is shown.
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 1000);
    }

    private void stopTimeout() {
        // Removes every pending message, including the next tick, and resets the count so that a
        // later startTimeout begins from the full timeout again.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutText.setVisibility(View.INVISIBLE);
        timeCount = 0;
    }

    private void showLocalVideo() {
        // A preview before joining only: it is skipped for audio calls and once the engine has
        // joined, because setupVideoSurfaces handles both surfaces then.
        if (dialogData.isAudio()) {
            return;
        }
        if (AgoraRendererManager.getInstance().isJoined()) {
            return;
        }
        if (localSurfaceView == null) {
            createLocalSurface();
        }
        if (localSurfaceView.getParent() == null) {
            // Slot 2 is the child position every method here uses for a surface in the video
            // containers.
            smallVideoContainer.addView(localSurfaceView, 2,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
        }
        smallVideoContainer.setVisibility(View.VISIBLE);
        boolean muted = isLocalVideoMuted();
        // Previews through the beauty camera view when one exists, with no remote surface;
        // otherwise the engine renders the local view. The mute flag is passed so a camera that is
        // off stays blank.
        if (callManager.getCameraView() != null) {
            callManager.getCameraView()
                    .setFaceunityPreview((AgoraSurfaceView) localSurfaceView,
                            callManager.getSessionUser()
                                    .getId(), muted, null, -1, 4);
        } else {
            AgoraRendererManager.getInstance()
                    .setupLocal(localSurfaceView, callManager.getSessionUser()
                            .getId(), muted);
        }
        refreshLocalPreview();
    }

    /**
     * With overlay permission the floating window shows at once. Otherwise the user is asked; when
     * it is granted, the window is still skipped if the call was closed or cancelled in the
     * meantime, and when it is refused, any floating window is destroyed.
     */
    private void requestFloatWindow() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null){
            return;
        }
        if (PermissionUtil.hasPermission(context)) {
            if (dialogData.isAudio()) {
                showAudioFloat();
            } else {
                showAnchorFloat();
            }
        } else {
            FloatActivity.request(context, new PermissionListener() {
                @Override
                public void onSuccess() {
                    MLog.r("rowan", "请求悬浮窗权限成功");
                    if (dialogData == null || dialogData.isClose() || dialogData.isCancel()) {
                        return;
                    }
                    if (dialogData.isAudio()) {
                        showAudioFloat();
                    } else {
                        showAnchorFloat();
                    }
                }

                @Override
                public void onFail() {
                    MLog.r("rowan", "请求悬浮窗权限失败");
                    FloatWindow.destroy("floatwindow_call_dialog_tag");
                }
            });
        }
    }

    /**
     * 展示主播切后台悬浮窗
     */
    protected void showAnchorFloat() {
        // Builds the video floating window at 25% by 32% of the screen, placed at 75% across and
        // 28% down. The local surface moves into slot 1 of its container and is also set as the
        // extra view so that restoreFloatVideo can take it back.
        Context context = RuntimeData.getInstance().getContext();
        if (context == null){
            return;
        }
        //添加mFloatView
        int layout = R.layout.layout_float_anchor;
        View mFloatView = LayoutInflater.from(context).inflate(layout, null);
        ImageView closeView = mFloatView.findViewById(R.id.iv_close);
        ImageView coverView = mFloatView.findViewById(R.id.iv_float_cover_small);
        MLog.d("tarin", "showAnchorFloatWindow isRemoteMuteVideo: " + remoteMuteVideo);
        // Shows the cover when the local camera is off, so the small window is not blank.
        if (localMuteVideo) {
            coverView.setVisibility(View.VISIBLE);
        }
        RelativeLayout floatContainer = mFloatView.findViewById(R.id.rl_floatvideo_container);
        attachLocalVideo(floatContainer, 1);


        MLog.e("============ ", "view count " + floatContainer.getChildCount());

        mFloatView.setOnClickListener(floatClickListener);
        closeView.setOnClickListener(floatClickListener);
        MLog.r("rowan", "开始显示悬浮窗");
        FloatWindow.with(context)
                .setView(mFloatView)
                .setExtraView(localSurfaceView)
                .setWidth(0, 0.25f)
                .setHeight(0, 0.32f)
                .setX(0, 0.75f)
                .setY(0, 0.28f)
                .setMoveType(3, 0, 10)
                .setMoveStyle(500L, new BounceInterpolator())
                .setDesktopShow(true)
                .setTag("floatwindow_call_dialog_tag")
                .build();
        // super.dismiss only hides the window and skips this class's dismiss, so the presenter
        // stays attached and the call goes on; from here engine events go to agoraEventListener.
        super.dismiss();
        AgoraRendererManager.getInstance().setEventListener(agoraEventListener);
    }

    /**
     * 展示语音聊天悬浮窗
     */
    protected void showAudioFloat() {
        // The audio bubble is 90 x 46 dp with a 15 dp right margin. For example, on a 1080 px wide
        // screen at density 3, x = 1080 - 315 = 765 and the right edge is at 1035. timeText is
        // kept so updateTimeText can refresh it.
        Context context = RuntimeData.getInstance().getContext();
        if (context == null){
            return;
        }
        //添加mFloatView
        int layout = R.layout.layout_float_audio;
        View mFloatView = LayoutInflater.from(context).inflate(layout, null);
        timeText = mFloatView.findViewById(R.id.tv_timer);
        timeText.setText(callManager.getDurationText());
        ImageView avatarImg = mFloatView.findViewById(R.id.iv_avatar);
        presenter.loadCenterInside(peerUser.getAvatar_url(), avatarImg,
                BaseUtil.getDefaultAvatar(peerUser.getSex()));
        mFloatView.setOnClickListener(floatClickListener);
        MLog.r("tarin", "开始显示悬浮窗");
        FloatWindow.with(context)
                .setView(mFloatView)
                .setWidth(Util.dip2px(90))
                .setHeight(Util.dip2px(46))
                .setX(DisplayHelper.getWidthPixels() - Util.dip2px(105))
                .setY(Util.dip2px(85))
                .setMoveType(3, 15, 15)
                .setMoveStyle(500L, new BounceInterpolator())
                .setDesktopShow(true)
                .setTag("floatwindow_call_dialog_tag")
                .build();
        // Hides the dialog window without tearing down, like the video version, but clears the
        // engine listener, so engine events are not handled while the audio bubble is up.
        super.dismiss();
        AgoraRendererManager.getInstance().setEventListener(null);
    }

    protected void attachLocalVideo(ViewGroup container, int index) {
        // Replaces whatever child is at the index with the local surface, which is created if
        // needed. The surface is taken off its old parent first, because Android lets a view have
        // only one parent. Media overlay ordering puts it above any other surface.
        if (container == null) {
            return;
        }
        View v = container.getChildAt(index);
        if (v != null) {
            container.removeView(v);
        }
        if (localSurfaceView == null) {
            createLocalSurface();
        }
        ViewGroup parent = (ViewGroup) localSurfaceView.getParent();
        if (parent != null) {
            parent.removeView(localSurfaceView);
        }
        container.addView(localSurfaceView, index, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        localSurfaceView.setZOrderMediaOverlay(true);
    }

    private void closeCall() {
        // Ends the call at the user's request: the listener is told, a close (false) is sent, and
        // finishRequested is set so hangUp does not send it again.
        if (stateListener != null) {
            stateListener.onCallEnd();
        }
        closedByUser = true;
        callManager.closeCall(dialogData.getId(), false);
        finishRequested = true;
        hangUpAsync();
    }

    private void rejectCall() {
        // A callee that has not joined sends a reject. Otherwise the close counts as the user's: a
        // reject is sent while the answer buttons still show, and a close is sent after that. In
        // every case hangUp follows.
        if (!isCaller && !AgoraRendererManager.getInstance().isJoined()) {
            callManager.sendResponse(dialogData.getId(), "reject");
        } else {
            closedByUser = true;
            if (callAnswerView != null && callAnswerView.isAnswerVisible()) {
                callManager.sendResponse(dialogData.getId(), "reject");
            } else {
                callManager.closeCall(dialogData.getId(), false);
            }
        }
        finishRequested = true;
        hangUpAsync();
    }


    private void toggleCamera() {
        // A true localMuteVideo means the camera is off. It is saved, the local views are redrawn
        // and the engine is told, in that order.
        localMuteVideo = !localMuteVideo;
        if (dialogData != null) {
            dialogData.setMuteVideo(localMuteVideo);
        }
        refreshViews();
        SPManager.getInstance()
                .putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera",
                        localMuteVideo);
        refreshLocalVideo();
        AgoraRendererManager.getInstance().muteLocalVideo(localMuteVideo);
    }

    private void refreshTopUi() {
        // Only writes a log line.
        MLog.i("rowan", "changeTopUI");
    }

    private void showConnected() {
        // Clears the price and tip, stops the countdown and the ringing, and swaps the video
        // background for the still image.
        if (topInfoView != null) {
            topInfoView.setPrice("");
        }
        setTipText("");
        if(localMuteVideo){
            MLog.r("默认关闭摄像头 ");
        }else{
            MLog.r("默认开启摄像头 ");
        }
        stopTimeout();
        callManager.stopSound();
        refreshTopUi();
        if (videoView != null) {
            videoView.release();
            videoView.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.mipmap.bg_call_dialog);
            if (thumbImage != null) {
                thumbImage.setVisibility(View.VISIBLE);
            }
        }
        // Audio joins the channel directly. Video first takes back any surface from the floating
        // window, then setupVideoSurfaces binds the surfaces and joins.
        if (dialogData.isAudio()) {
            joinAgoraChannel();
        } else {
            //恢复原来的小窗视频
            restoreFloatVideo();
            setupVideoSurfaces();
        }
        // Audio calls keep the video surfaces and the small box hidden.
        if (dialogData.isAudio()) {
            smallVideoContainer.setVisibility(View.INVISIBLE);
            if (localSurfaceView != null) {
                localSurfaceView.setVisibility(View.INVISIBLE);
            }
            if (remoteSurfaceView != null) {
                remoteSurfaceView.setVisibility(View.INVISIBLE);
            }
        } else {
            smallVideoContainer.setVisibility(View.VISIBLE);
        }
        refreshViews();
    }

    /**
     * 恢复悬浮窗的视频到弹窗
     */
    private void restoreFloatVideo() {
        // Only a SurfaceView held as the window's extra view is taken back, by detaching it and
        // reusing it as localSurfaceView. The window is destroyed either way.
        IFloatWindow floatWindow = FloatWindow.get("floatwindow_call_dialog_tag");
        if (floatWindow != null) {
            View view = floatWindow.getExtraView();
            if (view instanceof SurfaceView) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(view);
                }
                localSurfaceView = (SurfaceView) view;
            }
            FloatWindow.destroy("floatwindow_call_dialog_tag");
        }
    }

    private void setupVideoSurfaces() {
        // When there is no local surface, one is created, both surfaces are attached and both
        // renders are bound (through the beauty view or setupBoth). When a preview or
        // floating-window surface already exists, only the mute state and the remote view are
        // rebound. Both paths then join.
        int myId = callManager.getSessionUser().getId();
        int peerId = peerUser.getId();
        if (remoteSurfaceView == null) {
            createRemoteSurface();
        }
        MLog.i("setVideoSurfaceView");
        if (localSurfaceView == null) {
            createLocalSurface();
            attachVideoViews();
            refreshVideoLayout();
            boolean muted = isLocalVideoMuted();
            MLog.r("setFaceunityPreview");

            if (callManager.getCameraView() != null) {
                callManager.getCameraView()
                        .setFaceunityPreview((AgoraSurfaceView) localSurfaceView, myId, muted,
                                remoteSurfaceView, peerId, 3);
            } else {
                AgoraRendererManager.getInstance()
                        .setupBoth(localSurfaceView, myId, muted, remoteSurfaceView, peerId, 3);
            }
            joinAgoraChannel();
        } else {
            MLog.i("setVideoSurfaceView 333");
            attachVideoViews();
            refreshVideoLayout();
            boolean muted = isLocalVideoMuted();
            AgoraRendererManager.getInstance().muteLocalVideo(muted);
            AgoraRendererManager.getInstance()
                    .setRemoteView(remoteSurfaceView, peerId);
            joinAgoraChannel();
        }
    }

    private void attachVideoViews() {
        // Clears slot 2 in both containers, then places the surfaces by localIsMe. Only the small
        // one is marked as a media overlay, so it draws above the big surface.
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }
        if (localIsMe) {
            bigVideoContainer.addView(remoteSurfaceView, 2,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            smallVideoContainer.addView(localSurfaceView, 2,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            remoteSurfaceView.setZOrderMediaOverlay(false);
            localSurfaceView.setZOrderMediaOverlay(true);
        } else {
            bigVideoContainer.addView(localSurfaceView, 2,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            smallVideoContainer.addView(remoteSurfaceView, 2,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            localSurfaceView.setZOrderMediaOverlay(false);
            remoteSurfaceView.setZOrderMediaOverlay(true);
        }
    }

    private boolean isLocalVideoMuted() {
        return localMuteVideo;
    }

    private void createLocalSurface() {
        // Comes from the beauty camera view when one exists, and otherwise from the engine; it can
        // stay null. The tag is the session user's id.
        if (callManager.getCameraView() != null) {
            localSurfaceView = callManager.getCameraView()
                    .createLocalSurfaceview();
        } else {
            localSurfaceView = AgoraRendererManager.getInstance().getRendererView();
        }
        if (localSurfaceView != null) {
            localSurfaceView.setTag(callManager.getSessionUser().getId());
        }
        MLog.i("createLocalSurfaceview:" + localSurfaceView);
    }

    private void createRemoteSurface() {
        // The remote surface is tagged with the peer's id.
        remoteSurfaceView = AgoraRendererManager.getInstance().getRendererView();
        if (remoteSurfaceView != null) {
            remoteSurfaceView.setTag(peerUser.getId());
        }
    }

    private void handleCallState(int code) {
        // Nothing runs after hang-up, including plugin callbacks that arrive late.
        if (hungUp) {
            return;
        }
        // loadPlugin returns false while the plugin is not ready; a progress view shows, and the
        // callback calls this again with the same code once a non-null PluginB arrives, unless the
        // dialog has been dismissed.
        if (!PluginManager.getInstance()
                .loadPlugin(new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onPluginLoaded((PluginB) object);
                    }

                    public void onPluginLoaded(PluginB pluginB) {
                        if (isDismissed()) {
                            return;
                        }
                        if (pluginB != null) {
                            handleCallState(code);
                        }
                    }
                })) {
            showProgress();
            return;
        }
        hideProgress();
        // A joined engine is reused and only given this dialog as its listener; otherwise the
        // engine is started.
        if (AgoraRendererManager.getInstance().isJoined()) {
            channelJoined = true;
            MLog.i("rowan", "permissonStrictCheck ivDialogClose");
            AgoraRendererManager.getInstance().setEventListener(CallDialog.this);
        } else {
            initAgoraEngine();
        }
        // Code 123 sends the callee's accept, 124 applies the accepted state after onAccepted, 122
        // shows the preview and the connected layout, 121 creates the call when dialogData has no
        // id yet and shows the preview, and 125 shows the preview only. Any other code does
        // nothing.
        synchronized (this) {
            if (code == 123) {
                callManager.sendResponse(dialogData.getId(), "accept");
            } else if (code == 124) {
                // Locks dialogData, the same lock onReverseCall and onCallClosed use, so a close that
                // lands at the same moment cannot be overwritten by the accept state.
                synchronized (dialogData) {
                    if (dialogData.isClose()) {
                        return;
                    }
                    applyCallState();
                }
            } else if (code == 122) {
                showLocalVideo();
                showConnected();
            } else if (code == 121) {
                if (TextUtils.isEmpty(dialogData.getId())) {
                    callManager.acceptCall(dialogData);
                }
                showLocalVideo();
            } else if (code == 125) {
                showLocalVideo();
            }
        }
    }


    @Override
    public void updateDialog(AgoraDialog agoraDialog) {
        agoraDialog.setICall(true);
        dialogData = agoraDialog;
        if (stateListener != null) {
            stateListener.onCallAccepted(agoraDialog);
        }
        refreshViews();
        loadCallBackground();
        if (agoraDialog != null) {
            setTipText(agoraDialog.getDialog_tip());
        }
    }

    @Override
    public void updatePeers(AgoraDialog agoraDialog) {
        agoraDialog.setICall(true);
        if (agoraDialog.getReceiver() != null) {
            dialogData.setReceiver(agoraDialog.getReceiver());
        }
        if (agoraDialog.getSender() != null) {
            dialogData.setSender(agoraDialog.getSender());
        }
        refreshViews();
    }

    private void checkPermissionThen(final int code) {
        // The denial callbacks are empty, so a refusal leaves the dialog unchanged and the step
        // for that code never runs.
        PermissionManager.getInstance()
                .requestAudioAndCamera(
                        code, new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode) {
                                handleCallState(code);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode,
                                    List<PermissionItem> deniedPermissions) {}

                            @Override
                            public void onForceDenied(int requestCode) {}
                        });
    }

    private void switchVideoViews() {
        // Toggles localIsMe, saves it in dialogData and swaps the surfaces between the two
        // containers. It adds them at the end rather than at slot 2, and skips any surface that is
        // null.
        localIsMe = !(localIsMe);
        if (dialogData != null) {
            dialogData.setLocalIsMe(localIsMe);
        }
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }
        removeFromParent(remoteSurfaceView);
        removeFromParent(localSurfaceView);
        if (localIsMe) {
            if (remoteSurfaceView != null) {
                bigVideoContainer.addView(remoteSurfaceView);
                remoteSurfaceView.setZOrderMediaOverlay(false);
            }
            if (localSurfaceView != null) {
                smallVideoContainer.addView(localSurfaceView);
                localSurfaceView.setZOrderMediaOverlay(true);
            }
        } else {
            if (localSurfaceView != null) {
                bigVideoContainer.addView(localSurfaceView);
                localSurfaceView.setZOrderMediaOverlay(false);
            }
            if (remoteSurfaceView != null) {
                smallVideoContainer.addView(remoteSurfaceView);
                remoteSurfaceView.setZOrderMediaOverlay(true);
            }
        }
        refreshVideoLayout();
    }

    private void removeFromParent(View view) {
        // Any exception from detaching the view is ignored.
        try {
            if (view != null && view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        } catch (Exception e) {
        }
    }

    private void refreshVideoLayout() {
        refreshLocalVideo();
        refreshRemoteVideo();
    }

    private void refreshRemoteVideo() {
        // Which placeholder shows for a remote camera that is off depends on localIsMe: the big
        // avatar and text when remote is big, the small avatar and close view otherwise. The text
        // is set only while the camera is off.
        thumbImage.setImageResource(R.mipmap.bg_call_dialog);
        if (remoteSurfaceView != null) {
            remoteSurfaceView.setVisibility(remoteMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        MLog.d("tarin",
                "localIsMe: " + localIsMe + "; isRemoteMuteVideo: " + remoteMuteVideo);
        if (localIsMe) {
            if (remoteMuteVideo) {
                bigCloseText.setText(getContext().getString(R.string.opposite_side_close_camera));
            }
            bigAvatarImage.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
            bigCloseText.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
        } else {
            smallAvatarImage.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void refreshLocalVideo() {
        // Mirrors refreshRemoteVideo for the local camera, with the text telling the user their
        // own camera is off.
        thumbImage.setImageResource(R.mipmap.bg_call_dialog);
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(localMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        if (localIsMe) {
            smallAvatarImage.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (localMuteVideo) {
                bigCloseText.setText(getContext().getString(R.string.you_close_camera));
            }
            bigAvatarImage.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            bigCloseText.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void refreshLocalPreview() {
        // Version of refreshLocalVideo used before connecting: it touches only the small
        // placeholders, and only when the local surface is the small one, and it marks the camera
        // setting view as selected while the camera is off.
        if (dialogData.isAudio()) {
            return;
        }
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(localMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        if (localIsMe) {
            smallAvatarImage.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
        cameraSettingView.setSelected(localMuteVideo);
    }

    public RelativeLayout getGiftContainer() {
        return giftContainer;
    }

    @Override
    public BasePresenter getPresenter() {
        // The first dialog creates the static presenter, and later ones re-attach to it. A new
        // ImagePresenter is made on each call and used for avatars and backgrounds.
        if (callManager == null) {
            callManager = new CallDialogPresenter(this);
        } else {
            callManager.attachView(this);
        }
        presenter = new ImagePresenter(-1);
        return callManager;
    }

    private synchronized void applyCallState() {
        // Copies the local flags into dialogData, then checks the action in this order: accept,
        // close, cancel, reject, call, timeout. Any other action changes nothing.
        if (callManager.getSessionUser() != null && dialogData.getSender() != null) {
            isCaller = dialogData.getSender().getId() == callManager.getSessionUser()
                    .getId();
        }
        dialogData.setICall(isCaller);
        dialogData.setMuteVideo(localMuteVideo);
        dialogData.setMuteAudio(localMuteAudio);
        dialogData.setSpeakerOpen(speakerOpen);
        MLog.r("rowan", "changeState action:" + dialogData.getAction() + " id:" + dialogData.getId());
        if (dialogData.isAccept()) {

            // Accepting this call ends a pending overlay call (with true) before showing the
            // connected layout.
            if (smallDialogData != null && smallDialogView != null && smallDialogView.isShowing()) {
                smallDialogView.hide();
                MLog.d("tarin", "viewSmallDialog.getId " + smallDialogView.getId());
                callManager.closeCall(smallDialogData.getId(), true);
            }

            showConnected();
        } else if (dialogData.isClose()) {
            // Records the closed id with the presenter, then hangs up.
            callManager.setLastCloseCallId(dialogData.getId());
            hangUpAsync();
        } else if (dialogData.isCancel()) {
            showToast(dialogData.getBody());
            hangUpAsync();
        } else if (TextUtils.equals(dialogData.getAction(), "reject")) {
            showToast(dialogData.getBody());
            hangUpAsync();
        } else if (dialogData.isCall()) {
            stopTimeout();
            initCallState();
        } else if (TextUtils.equals(dialogData.getAction(), "timeout")) {
            showToast(dialogData.getBody());
            MLog.r("超时对方未接听,ws 下发timeout后关闭 ");
            hangUpAsync();
        }
    }

    /**
     * Joins at most once: if the engine is already connected, it only marks the channel joined.
     * arg.muteVideo carries the local camera-off flag. For audio calls, the saved speaker and mute
     * settings are applied right after the join request.
     */
    public void joinAgoraChannel() {
        if (hungUp) {
            return;
        }
        MLog.r("joinChannel:" + dialogData.getChannel_no());
        if (AgoraRendererManager.getInstance().isJoined()) {
            channelJoined = true;
            MLog.r("already connected:" + dialogData.getChannel_no());
            return;
        }
        channelJoined = false;
        // The engine uid is the session user's id, the same id used to tag the local surface.
        AgoraMessageParams arg = new AgoraMessageParams();
        arg.channelName = dialogData.getChannel_no();
        arg.uid = callManager.getSessionUser().getId();
        arg.token = dialogData.getToken();
        arg.mediaType = dialogData.getType();
        arg.muteVideo = localMuteVideo;
        AgoraRendererManager.getInstance().joinChannel(arg);
        if (dialogData.isAudio()) {
            this.onSpeakerToggle();
            this.onMuteAudioToggle();
        }
    }

    public void leaveChannel() {
        // Stops the heartbeat before leaving; dismiss follows when the engine reports event 35.
        MLog.r("leaveChannel");
        callManager.stopHeartbeat();
        AgoraRendererManager.getInstance().leaveChannel();
    }

    @Override
    public void updateTimeText(int count) {
        // The topInfoView duration always updates. The floating timer updates only on audio calls
        // while the floating window is showing.
        String timeString = DurationFormatter.format(count);
        topInfoView.setDurationText(timeString);
        if (timeText != null) {
            if (dialogData.isAudio()) {

                if (FloatWindow.get("floatwindow_call_dialog_tag") != null
                        && FloatWindow.get("floatwindow_call_dialog_tag").isShowing()) {
                    timeText.setText(timeString);
                }
            }
        }
    }

    public synchronized void updateDialogAction(AgoraDialog agoraDialog) {
        // Only an update for the same call id with a new, non-empty action is applied. An empty
        // action, a repeat of the current action, or a "call" action is ignored.
        MLog.r("new","new action:" + agoraDialog.getAction() + " id:" + agoraDialog.getId());
        MLog.r("old","old action:" + dialogData.getAction() + " id:" + dialogData.getId());
        if (TextUtils.equals(dialogData.getId(), agoraDialog.getId())) {
            if (TextUtils.isEmpty(dialogData.getAction()) || TextUtils.isEmpty(
                    agoraDialog.getAction())) {
                return;
            }
            if (TextUtils.equals(dialogData.getAction(), agoraDialog.getAction())) {
                return;
            }
            if (agoraDialog.isCall()) {
                return;
            }
            dialogData = agoraDialog;
            applyCallState();
        }
    }

    public synchronized void onManualCloseUpdate(AgoraDialog agoraDialog) {
        // Acts only when the current call is marked for manual close. The new flag is copied so
        // that hangUp, which reads it, knows whether to submit "close_free_dialog".
        if (dialogData == null) {
            return;
        }
        if (TextUtils.equals(dialogData.getId(), agoraDialog.getId())) {
            if (!dialogData.isManual_close_dialog()) {
                return;
            }
            dialogData.setManual_close_dialog(agoraDialog.isManual_close_dialog());
            callManager.setLastCloseCallId(agoraDialog.getId());
            hangUpAsync();
        }
    }

    @Override
    public synchronized void show() {
        MLog.r("show()");
        super.show();
        callManager.getAppController().enableWifiAndMobileData();
        if (showTimer == null) {
            // The delay is in seconds, and a negative value becomes 2; for example, a delay of 5
            // gives a 5000 ms timer with 1000 ms ticks. Showing again cancels and restarts the
            // same timer.
            int delayTime = dialogData.getDelay_time();
            if (delayTime < 0) {
                delayTime = 2;
            }
            showTimer = new CountDownTimer(delayTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!isShowing()) {
                        return;
                    }
                    if (!hungUp) {
                        callManager.checkCallbackData(dialogData, false);
                    }
                }
            };
        } else {
            showTimer.cancel();
        }
        showTimer.start();
        MLog.r("showEnd");
    }

    @Override
    public synchronized void dismiss() {
        MLog.r("dismiss(" + dialogData.getId() + ")");
        // Stops after the first run, whichever of hangUp, event 35 or the watch timer calls it.
        if (dismissed2) {
            MLog.r("dismissEnd(hasFinish " + dialogData.getId() + ")");
            return;
        }
        // Clears the callback and the timers before hiding, so no later event acts on a closed
        // dialog.
        callManager.registerWeexCallback(null);
        if (activityWatchTimer != null) {
            activityWatchTimer.cancel();
        }
        if (showTimer != null) {
            showTimer.cancel();
        }
        if (this.isShowing()) {
            super.dismiss();
        }
        AgoraRendererManager.getInstance().setEventListener(null);
        // The rating prompt appears only if the peer had joined and the call allows comments.
        if (channelJoined && dialogData.isCan_comment()) {
            ControllerManager.getBaseController()
                    .showAnchorEvaluate(dialogData.getId());
        }
        channelJoined = false;
        dismissed2 = true;
        // Detaches from the static presenter so the next dialog can attach.
        callManager.attachView(null);
        MLog.r("dismissEnd(" + dialogData.getId() + ")");
        /**
         * 小窗来电仍在显示时交给 CallDialogManager 重新弹出
         */
        if (smallDialogData != null && smallDialogView.isShowing()) {
            // The pending overlay call is reopened as a full dialog by CallDialogManager.
            hideSmallDialog();
            CallDialogManager.getInstance().show(smallDialogData);
        }
        if (rechargeDialog != null) {
            rechargeDialog.dismiss();
        }
    }

    public synchronized void hangUpAsync() {
        // hangUp changes views, so a call from another thread is posted to the main executor.
        if (Util.isMainThread()) {
            hangUp();
        } else {
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    hangUp();
                }
            });
        }
    }

    public void hangUp() {
        MLog.i("rowan", "localSurfaceView:" + localSurfaceView);
        synchronized (CallDialog.this) {
            // Ends a call once only; later calls return here.
            if (hungUp) {
                return;
            }
            if (closeGuideDialog != null && closeGuideDialog.isShowing()) {
                closeGuideDialog.dismiss();
            }
            hungUp = true;
            // A close goes to the server only if none was sent already.
            if (!finishRequested) {
                if (dialogData != null) {
                    callManager.closeCall(dialogData.getId(), false);
                }
            }
            // Sets this dialog as the listener again, in case a floating window replaced it, so
            // that event 35 after leaveChannel reaches dismiss.
            AgoraRendererManager.getInstance().setEventListener(this);
            stopTimeout();
            MLog.r("hangUp");
            if (callManager.getCameraView() != null) {
                callManager.getCameraView().stop();
            }
            if (dialogData != null && !TextUtils.isEmpty(dialogData.getId())) {
                MLog.r("reportAgoraLog start");
                callManager.uploadAgoraLog(dialogData.getId(),
                        dialogData.getUser().getId() + "", dialogData.getChannel_no());
                MLog.r("reportAgoraLog end");
                callManager.reportLogStatus(dialogData.getId(),
                        dialogData.getUser().getId() + "", dialogData.getChannel_no());
                if (dialogData.isManual_close_dialog()) {
                    ControllerManager.getAppDataService()
                            .submitGeneralResult("close_free_dialog", dialogData.getId(), null);
                }
            }
            callManager.stopSound();
            // A joined call plays the closing sound; a call that never joined shows the close tip
            // instead, if there is one.
            if (AgoraRendererManager.getInstance().isJoined()) {
                callManager.playCloseSound();
            } else if (dialogData != null && !TextUtils.isEmpty(dialogData.getClose_after_tip())) {
                showToast(dialogData.getClose_after_tip());
            }
            callManager.stopHeartbeat();
            // With a joined engine or an existing local surface the channel is left and dismiss
            // waits for event 35; otherwise the dialog is dismissed at once.
            if (AgoraRendererManager.getInstance().isJoined() || localSurfaceView != null) {
                leaveChannel();
            } else {
                dismiss();
            }
            /** 重置 sound level */
            SoundManager.getInstance().resetLevel();
            callManager.release();
            // This blocks the calling thread, polling every 500 ms until the beauty config reports
            // its camera released, for at most 3 s, since hangUpAsync runs it on the main thread;
            // the releases below follow either way.
            waitCameraRelease();
            if (stateListener != null) {
                stateListener.onCallEnd();
            }
            /**
             * 释放对象
             */
            if (beautyDialog != null) {
                beautyDialog.dismiss();
                beautyDialog = null;
            }
            // The containers and surfaces are cleared and set to null; later paths that would
            // touch them return early on hungUp, as joinAgoraChannel and checkCameraState do.
            if (bigVideoContainer != null) {
                bigVideoContainer.removeAllViews();
                bigVideoContainer = null;
            }
            if (smallVideoContainer != null) {
                smallVideoContainer.removeAllViews();
                smallVideoContainer = null;
            }
            localSurfaceView = null;
            remoteSurfaceView = null;
            activity = null;
            // Marks the camera as free and sets the engine back to video with the current local
            // mute flag. Posts two events on EventBus, tells the listener, and then drops it so no
            // further callbacks arrive.
            ServiceProvider.getNavigator()
                    .putExtra("camera_is_used", false);
            AgoraRendererManager.getInstance()
                    .setMediaType("video", localMuteVideo);
            EventBus.getDefault()
                    .post(42);
            EventBus.getDefault()
                    .post(44);
            if (stateListener != null) {
                stateListener.onCallStart();
            }
            stateListener = null;
        }
    }

    @Override
    public void onAccepted(AgoraDialog data) {
        // An accept for another call id opens that call through CallDialogManager. For this call,
        // the token, channel and guess flag are copied, the action is set to accept, and code 124
        // applies it once permission is granted.
        if (!TextUtils.equals(data.getId(), dialogData.getId())) {
            CallDialogManager.getInstance().show(data);
            return;
        }
        this.dialogData.setAction("accept");
        this.dialogData.setToken(data.getToken());
        this.dialogData.setChannel_no(data.getChannel_no());
        this.dialogData.setIs_support_guess(data.isIs_support_guess());
        checkPermissionThen(124);
    }

    @Override
    public synchronized void onReverseCall(AgoraDialog data) {
        // A call that is already closed is not reversed. Sender and receiver are swapped and the
        // reverse flags set, so applyCallState recomputes isCaller from the new sender and a later
        // initCallState takes the 125 path.
        synchronized (dialogData) {
            if (dialogData.isClose()) {
                return;
            }
            if (!TextUtils.isEmpty(data.getAction())) {
                dialogData.setAction(data.getAction());
            }
            dialogData.setToken(data.getToken());
            dialogData.setChannel_no(data.getChannel_no());
            User receiver = dialogData.getReceiver();
            dialogData.setReceiver(dialogData.getSender());
            dialogData.setSender(receiver);
            dialogData.setReverseCall(true);
            dialogData.setDialog_tip(data.getDialog_tip());
            dialogData.setHasReverseUser(true);
            applyCallState();
            if (callAnswerView != null) {
                callAnswerView.setDialog(dialogData);
            }
            if (topInfoView != null) {
                topInfoView.setPrice(data.getPer_minute_price_text());
            }
        }
    }

    @Override
    public synchronized void onCallClosed() {
        // Locks dialogData like onReverseCall and code 124, so the close cannot be overwritten,
        // then applies it.
        synchronized (dialogData) {
            dialogData.setAction("close");
            applyCallState();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void onJoinChannelFail() {
        MLog.r("joinChannelFail:" + dialogData.getChannel_no());
        showToast(R.string.call_join_channel_fail);
        hangUpAsync();
    }

    private void showToastIf(String string, boolean rep) {
        // Shows the toast only when rep is true; calls that pass false show nothing.
        if (rep) {
            showToast(string);
        }
    }

    private void showToastRes(int resId, boolean rep) {
        showToastIf(getContext().getResources()
                .getString(resId), rep);
    }

    @Override
    public void agoraStatus(int msg, int uId, String elapsed) {
        MLog.i("agora:", "status:" + msg + " uid:" + uId + " reason:" + elapsed);
        switch (msg) {
            case -1:
                String error = "声网出错了:" + msg + " reason:" + elapsed;
                if (MLog.debug) {
                    showToast(error);
                }
                MLog.r(error);
                break;
            case 1:
                MLog.r("我加入中");
                showToastRes(R.string.call_connecting, false);
                break;
            case 2:
                MLog.r("我已加入");
                // Own join: sets role 1, then either hangs up if the call closed meanwhile, or
                // reports the session user as in the channel.
                AgoraRendererManager.getInstance().setRole(1);
                showToastRes(R.string.waiting_other_party_join, false);
                if (dialogData.isClose()) {
                    hangUpAsync();
                } else {
                    callManager.reportInStatus(dialogData.getId(),
                            "" + callManager.getSessionUser().getId(),
                            dialogData.getChannel_no());
                }
                break;
            case 3:
                MLog.r("对方加入");
                // Peer join: marks the channel joined, stops the ringing, reports the peer's id
                // and starts the heartbeat.
                channelJoined = true;
                showToastRes(R.string.call_voice_begin, true);
                callManager.stopSound();
                callManager.reportInStatus(dialogData.getId(), String.valueOf(uId),
                        dialogData.getChannel_no());
                callManager.startHeartbeat(dialogData.getId());
                break;
            case 4:
                MLog.r("对方离线");
                // Peer left: this is always reported. Unless the user closed the call, it is
                // flagged per call id and closed with reason "timeout" when elapsed is "1" and
                // "passive" otherwise, then hung up.
                callManager.reportLeaveStatus(dialogData.getId(), String.valueOf(uId),
                        dialogData.getChannel_no());
                if (!closedByUser) {
                    showToast(R.string.call_user_leave);
                    callManager.getAppController().putExtra("videoCallId" + dialogData.getId(), true);
                    String reportReason = elapsed.equals("1") ? "timeout" : "passive";
                    callManager.sendClose(dialogData.getId(), reportReason);
                    finishRequested = true;
                    hangUpAsync();
                }

                break;
            case 5:
                MLog.r("对方静音");
                remoteMuteAudio = true;
                dialogData.setRemoteMuteAudio(remoteMuteAudio);
                setAudioStateVisible(true);
                break;
            case 6:
                MLog.r("对方取消静音");
                showToast(R.string.remote_audio_mute_cancle);
                remoteMuteAudio = false;
                dialogData.setRemoteMuteAudio(remoteMuteAudio);
                setAudioStateVisible(false);
                break;
            case 11:
                showToastRes(R.string.call_connecting, false);
                break;
            case 12:
                MLog.r("已连");
                showToastRes(R.string.call_connected, true);
                break;
            case 13:
                MLog.r("重连");
                showToastRes(R.string.call_reconnecting, false);
                break;
            case 14:
                MLog.r("连接失败");
                showToast(R.string.call_connect_fail);
                hangUpAsync();
                break;
            case 15:
                MLog.r("操作失败");
                showToast(R.string.call_operate_fail);
                break;
            case 21:
                MLog.r("rowan", "界面收到视频第一帧");
                break;
            case 22:
                MLog.r("对方关闭摄像头");
                if (!dialogData.isAudio()) {
                    remoteMuteVideo = true;
                    dialogData.setRemoteMuteVideo(remoteMuteVideo);
                    refreshRemoteVideo();
                }
                break;
            case 23:
                MLog.r("对方打开摄像头");
                if (!dialogData.isAudio()) {
                    remoteMuteVideo = false;
                    dialogData.setRemoteMuteVideo(remoteMuteVideo);
                    refreshRemoteVideo();
                }
                break;
            case 24:
                // elapsed is parsed as an int: 3 joins the channel when the call is open and the
                // beauty module is enabled or the call is audio, and 4 starts the beauty camera
                // view. joinAgoraChannel itself ignores repeat joins.
                if (Integer.valueOf(elapsed) == 3) {
                    if (!dialogData.isClose() && !ControllerManager.getBaseController()
                            .isFaceunityDisabled()) {
                        joinAgoraChannel();
                    } else if (!dialogData.isClose() && dialogData.isAudio()) {
                        joinAgoraChannel();
                    }
                } else if (Integer.valueOf(elapsed) == 4) {
                    if (callManager.getCameraView() != null) {
                        callManager.getCameraView().start();
                    }
                }
                break;
            case 32:
                showToastIf("当前网络不佳,可能影响通话", false);
                // 继续执行 case 25，重新加入频道
            case 25:
                joinAgoraChannel();
                break;
            case 29:
                MLog.r("警告:" + msg + " reason:" + elapsed + " uid:" + uId);
                break;
            case 30:
                MLog.r("加入频道警告:" + elapsed);
                showToastRes(R.string.call_join_channel_warn, false);
                break;
            case 33: //美颜sdk处理视频第一帧
                MLog.r("miro", "美颜sdk处理视频第一帧完成");
                // Joins once the beauty module reports code 3, and only for an open, accepted
                // call.
                if (Integer.valueOf(elapsed) == 3) {
                    if (!dialogData.isClose() && dialogData.isAccept()) {
                        joinAgoraChannel();
                    }
                }
                break;
            case 35:
                MLog.r("我离开了频道");
                // The engine has left the channel, which is where the dismiss promised by hangUp
                // and leaveChannel comes from.
                dismiss();
                break;
            case 36:
            case 37:
                MLog.r("摄像头初始化:" + elapsed);
                User currentUser = callManager.getSessionUser();
                // Both camera events are logged; only 37 shows the failure toast.
                if (msg == 37 && currentUser != null) {
                    showToast("相机打开失败，请重启app，如果还出现请重启手机");
                }
                break;
            case 38:
                // Each network quality report also checks the camera.
                checkCameraState();
                if (uId == 0) {
                    //自己的网络弱
                    if (elapsed.equals("bad")) {
                        showToastIf("当前网络较差,可能影响通话", false);
                    } else {
                        if (channelJoined) {
                            showToastIf("", true);
                        } else {
                            showToastRes(R.string.waiting_other_party_join, false);
                        }
                    }
                } else {
                    if (elapsed.equals("bad")) {
                        showToastIf("对方网络较差,可能影响通话", false);
                    } else {
                        if (channelJoined) {
                            showToastIf("", true);
                        } else {
                            showToastRes(R.string.waiting_other_party_join, false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setAudioStateVisible(boolean isVisible) {
        // Looks the view up on each call instead of keeping it in a field.
        findViewById(R.id.tv_audio_state).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void checkCameraState() {
        // Skipped for audio calls and after hang-up.
        if (dialogData != null && dialogData.isAudio()) {
            return;
        }
        if (hungUp) {
            return;
        }
        // With a beauty camera view, permissions are retried only when the camera is not
        // restricted and the engine has joined.
        if (callManager.getCameraView() != null) {
            if (!ControllerManager.getBaseController()
                    .isCameraRestricted() && AgoraRendererManager.getInstance()
                    .isJoined()) {
                callManager.getCameraView()
                        .cameraReTryPermissions(true);
            }
        } else {
            // Records when the app first went to the background. On return, time is the gap; for
            // example, 12000 - 10000 = 2000 ms, which is over 1500, so with the camera on the
            // camera is switched twice, 100 ms apart, restarting capture on the same camera.
            if (backgroundTime == 0 && RuntimeData.getInstance()
                    .isBack()) {
                backgroundTime = System.currentTimeMillis();
            }
            //从后台切回来
            if (backgroundTime > 0 && !RuntimeData.getInstance()
                    .isBack()) {
                long time = System.currentTimeMillis() - backgroundTime;
                backgroundTime = 0;
                dialogData.setNarrowDialog(false);
                if (time > 1500 && !localMuteVideo && !ControllerManager.getBaseController()
                        .isCameraRestricted()) {
                    MLog.d("elvin", "后台切换进来的 ");

                    try {
                        AgoraRendererManager.getInstance().switchCamera();
                        Thread.sleep(100);
                        AgoraRendererManager.getInstance().switchCamera();
                    } catch (Exception e) {}
                }
            }
            // A dialog reopened from the floating window has the narrow flag; the first check
            // clears it and switches the camera twice, ending on the same camera.
            if (!localMuteVideo && dialogData.isNarrowDialog() && backgroundTime == 0 && !ControllerManager.getBaseController()
                    .isCameraRestricted()) {
                dialogData.setNarrowDialog(false);
                backgroundTime = 0;
                MLog.d("elvin", "小窗进来的 ");
                AgoraRendererManager.getInstance().switchCamera();
                AgoraRendererManager.getInstance().switchCamera();

            }
        }
    }

    @Override
    public void onReset() {
        // While showing a ringing call, a 5 s timer checks every 100 ms; if another activity is
        // current and the app is in the background, it cancels itself and dismisses the dialog.
        super.onReset();
        if (this.isShowing()) {
            if (dialogData.isCall()) {
                if (activityWatchTimer == null) {
                    activityWatchTimer =
                            new CountDownTimer(5000, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    Activity currentActivity = RuntimeData.getInstance()
                                            .getCurrentActivity();
                                    if (activity != currentActivity) {
                                        if (RuntimeData.getInstance().isBack()) {
                                            cancel();
                                            dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                } else {
                    activityWatchTimer.cancel();
                }
                activityWatchTimer.start();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns straight away when no beauty config is set. Otherwise it sleeps at least 500 ms,
     * then keeps polling until the camera reports it is released, for at most 3 s (6 polls), since
     * hangUp runs it on the main thread.
     */
    private void waitCameraRelease() {
        if (callManager != null) {
            if (callManager.getCameraView() != null) {
                int polls = 0;
                do {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!callManager.getCameraView()
                        .faceunityCameraIsReadyRelease() && ++polls < 6);
            }
        }
    }

    @Override
    public void onReportHeart(ReportHeart reportHeart) {
        // A recharge of the "soon" kind goes to the top banner; a countdown or balance reminder
        // opens a full dialog, which is kept so that dismiss can close it.
        if (reportHeart == null) {
            return;
        }
        Recharge recharge = reportHeart.getRecharge();
        if (recharge != null) {
            if (recharge.isDialogSoon() && topInfoView != null) {
                topInfoView.setRecharge(recharge);
            } else if (recharge.isDialogCountDown() || recharge.isDialogBalanceRemind()) {
                if (activity != null) {
                    rechargeDialog = new BalanceInsufficientDialog(activity, reportHeart);
                    rechargeDialog.show();
                }
            }
        }
    }

    @Override
    public void setTopTip(String text) { //设置置顶文案
        // Puts the profit text in the top info view.
        if (topInfoView != null) {
            topInfoView.setProfitTip(text);
        }
    }

    @Override public void showWaitingProgress() {
        // A progress view that cannot be cancelled, shown while waiting for the accept.
        showProgress(R.string.video_chat_accetp_wait, false, false);
    }

    private void onSpeakerToggle() {
        // Saves and applies the current speakerOpen; callers flip it first, and joinAgoraChannel
        // calls this to apply the saved value after joining.
        if (dialogData != null) {
            dialogData.setSpeakerOpen(speakerOpen);
        }
        SPManager.getInstance()
                .putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker",
                        speakerOpen);
        AgoraRendererManager.getInstance().setSpeakerphone(speakerOpen);
        refreshViews();
    }

    private void onMuteAudioToggle() {
        // Saves and applies the current localMuteAudio, in the same way as onSpeakerToggle.
        if (dialogData != null) {
            dialogData.setMuteAudio(localMuteAudio);
        }
        refreshViews();
        SPManager.getInstance()
                .putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio",
                        localMuteAudio);
        AgoraRendererManager.getInstance().muteLocalAudio(localMuteAudio);
    }

    private void setTipText(String text) { //视频中过程提示
        // Empty text hides the tip; any other text is drawn as HTML, with images loaded through
        // HtmlImageGetter.
        if (TextUtils.isEmpty(text)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setText(
                    Html.fromHtml(text, new HtmlImageGetter(tipText, 20, 15), null));
            tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onCallAccepted is called from updateDialog. onCallEnd is called from closeCall and again
     * from hangUp, and onCallStart is called at the end of hangUp, just before the listener is
     * dropped.
     */
    public interface CallStateListener {
        void onCallEnd();

        void onCallAccepted(AgoraDialog dialog);

        void onCallStart();
    }
}
