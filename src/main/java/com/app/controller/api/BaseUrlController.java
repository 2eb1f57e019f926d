package com.app.controller.api;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.activity.WebActivity;
import com.app.album.AlbumChatParams;
import com.app.calldialog.CallDialogManager;
import com.app.callback.Callback;
import com.app.controller.AppFunctionRouter;
import com.app.controller.ControllerManager;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.BaseConst;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.weex.WeexCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's router (the app's subclass is set as AppConfig.appFunctionRouter): opens urls
 * and screens, keeps the listener of the web page opened last, and does the application-wide
 * requests. The screens themselves are the app's: the abstract methods open them.
 */
public abstract class BaseUrlController extends UrlHandler implements AppFunctionRouter {

    private static final int NOTIFICATION_ID = 1001;

    /**
     * Listener of the web page or dialog opened last: it is asked first about the urls it opens.
     */
    protected Callback mListener;

    public void setWebListener(Callback listener) {
        mListener = listener;
    }

    /**
     * Opens a url; the current web listener may take it over first.
     */
    public void openUrl(String url) {
        if (mListener != null && mListener.matches(url)) {
            return;
        }
        routeUrl(url);
    }

    /**
     * Opens a web page url (url://, http...) in the app's web screen; nativeTitle lets the page set
     * the screen's title.
     */
    public void openUrl(String url, boolean nativeTitle) {
        if (mListener != null && mListener.matches(url)) {
            return;
        }
        startWebActivity(WebActivity.class, url, nativeTitle);
    }

    /**
     * True in the app's review ("auth") version, which the client config switches on.
     */
    public boolean isAuthVersion() {
        AuthVersion authVersion = (AuthVersion) getNavigator().getExtra("auth_version", false);
        return authVersion != null && authVersion.isIs_auth_version();
    }

    /**
     * Screens that need a signed-in user open only with one; otherwise login opens.
     */
    public boolean isAuthAllowed() {
        if (RuntimeData.getInstance().getLoginStatus()) {
            return true;
        }
        onLoginRequired();
        return false;
    }

    public void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showToast(text);
        } else {
            Toast.makeText(RuntimeData.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivityWithBoolean(Class<? extends Activity> to, boolean oneself) {
        startActivity(to, (Form) null, oneself);
    }

    public void startActivityWithString(Class<? extends Activity> to, String extra) {
        getNavigator().openActivityWithExtra(to, extra);
    }

    public void startActivityWithFlags(Class<? extends Activity> to, int flags) {
        getNavigator().openActivityWithFlags(to, null, false, flags);
    }

    public void startActivityWithForm(Class<? extends Activity> to, Form form) {
        startActivity(to, form, false);
    }

    public void startActivityWithParam(Class<? extends Activity> to, Form form) {
        startActivity(to, form, false);
    }

    public void startActivityWithParamAndRequest(Class<? extends Activity> to, Form form, int requestCode) {
        getNavigator().openActivityWithFormCode(to, form, requestCode);
    }

    public void startActivityWithStringForResult(Class<? extends Activity> to, String extra, int requestCode) {
        getNavigator().openActivityWithExtraCode(to, extra, requestCode);
    }

    /**
     * Closes the account of the user (the server keeps it restorable for a while), then signs out.
     */
    public void cancelAccount(String userId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", userId));
        HTTPCaller.Instance().post(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/users/cancellation"), params,
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        if (result == null) {
                            return;
                        }
                        showToast(result.getError_reason());
                        if (result.isErrorNone()) {
                            onLoginRequired();
                        }
                    }
                });
    }

    /**
     * Called once the app's controllers are set up; subclasses add their start work.
     */
    public void onInit() {
    }

    /**
     * The server ended the session sid (block_login): the user's data goes and the reason, when
     * content gives one, is shown; subclasses close the session's screens.
     */
    public void onLogout(String sid, String content) {
        clearUserData();
        showToast(content);
    }

    /**
     * The beauty camera that video calls draw the local picture from; null until the app sets one.
     */
    private com.app.view.CameraView cameraView;

    public com.app.view.CameraView getCameraView() {
        return cameraView;
    }

    public void setCameraView(com.app.view.CameraView cameraView) {
        this.cameraView = cameraView;
    }

    /** Calls skip the beauty renderer while the app has no beauty camera. */
    public boolean isFaceunityDisabled() {
        return cameraView == null;
    }

    /** True while a screen holds the camera prepared (BaseConst.CAMERA_IS_USED). */
    public boolean isCameraRestricted() {
        return Boolean.TRUE.equals(getNavigator().getExtra(BaseConst.CAMERA_IS_USED, false));
    }

    /**
     * Closes the dialogs the router shows; the base shows none of its own.
     */
    public void dismissDialogs() {
    }

    // ---------------------------------------------------------------- AppFunctionRouter

    @Override
    public void onLoginRequired() {
        clearUserData();
        getNavigator().clearState();
        Class<? extends Activity> start = RuntimeData.getInstance().getAppConfig().startActivity;
        if (start != null) {
            getNavigator().openActivityWithFlags(start, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    @Override
    public void onAccountFrozen() {
        onLoginRequired();
    }

    @Override
    public void refresh() {
        if (isLoggedIn()) {
            ControllerManager.getUserApi().getUserInfo(null);
        }
    }

    // ---------------------------------------------------------------- AppController

    @Override
    public void showNotification(Notification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) RuntimeData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        return Util.isNetworkAvailable();
    }

    /**
     * Signs in with a third party's grant; the page's callback gets the status and the new sid.
     */
    @Override
    public void loginWithThirdParty(ThirdLogin login, final String token, final WeexCallback callback) {
        if (!TextUtils.isEmpty(token)) {
            login.setAccess_token(token);
        }
        ControllerManager.getUserApi().loginThirdParty(login, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (callback == null) {
                    return;
                }
                JSONObject params = new JSONObject();
                params.put("status", user != null && user.isErrorNone());
                params.put("error_reason", user == null ? "" : user.getError_reason());
                callback.weexCallback(user == null ? null : user.getSid(), params);
            }
        });
    }

    /**
     * A user signed in (from a web page): opens that user's local database.
     */
    @Override
    public void openUserDatabase(String userId) {
        DaoManager.instance().open(RuntimeData.getInstance().getContext(), userId, null);
    }

    @Override
    public void saveSetting(int key, String value) {
        SPManager.getInstance().putString(String.valueOf(key), value);
    }

    @Override
    public void clearUserData() {
        RuntimeData.getInstance().setSid("");
        RuntimeData.getInstance().setLoginStatus(false);
        BaseRuntimeData.getInstance().setUser(null);
    }

    /**
     * Clears the teenager-mode password kept for the signed-in user, which turns the mode off here.
     */
    public void clearTeenagersPassword() {
        SPManager.getInstance().putString(BaseRuntimeData.getInstance().getUser().getId() + BaseConst.TEENAGES_PWD_KEY, "");
    }

    @Override
    public boolean isLoggedIn() {
        return RuntimeData.getInstance().getLoginStatus();
    }

    @Override
    public void checkUpdate(boolean isManual, RequestDataCallback<UpdateP> listener) {
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade") + "?manual=" + (isManual ? 1 : 0);
        HTTPCaller.Instance().get(UpdateP.class, url, listener, false);
    }

    /**
     * Tells the server the app is active (client status 1).
     */
    @Override
    public void reportStatus(RequestDataCallback<GeneralResultP> requestDataCallback) {
        ControllerManager.getUserApi().reportClientStatus("1", requestDataCallback);
    }

    /**
     * Fetches the payment order behind a pay url.
     */
    @Override
    public void requestPayments(String payUrl, RequestDataCallback<PaymentsP> listener) {
        ControllerManager.getAppDataService().fetchPayments(payUrl, listener);
    }

    /**
     * Reports a pay SDK's failure (sdk: which SDK) for the payment to the server.
     */
    public void reportPaymentError(String sdk, String paymentId, String code, String content, RequestDataCallback<GeneralResultP> requestDataCallback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("sdk", sdk));
        params.add(new NameValuePair("payment_id", paymentId));
        params.add(new NameValuePair("code", code));
        params.add(new NameValuePair("content", content));
        HTTPCaller.Instance().post(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/payments/report"), params, requestDataCallback);
    }

    @Override
    public void refreshState() {
        refresh();
    }

    @Override
    public void syncState() {
        reportStatus(null);
    }

    @Override
    public void loadThemes() {
        updateTheme(true, null);
    }

    /**
     * Opens a web page inside the app (url://, urls://, or an http url when no url manager is
     * set).
     */
    @Override
    public void openWebPage(String url, boolean nativeTitle) {
        startWebActivity(WebActivity.class, url, nativeTitle);
    }

    @Override
    public void submitFeedback(String tag, String content, String token, String type, RequestDataCallback<GeneralResultP> requestDataCallback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("tag", tag));
        params.add(new NameValuePair("content", content));
        params.add(new NameValuePair("token", token));
        params.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/advises/create"), params, requestDataCallback);
    }

    // ---------------------------------------------------------------- rings, gifts and red packets pushed by the server

    public abstract void showRing(Ring ring, boolean isPlayer);

    public abstract void showGift(Gift gift);

    /** Shows a gift sent in a room, group or family chat. */
    public abstract void showGiftHistory(Gift gift);

    /**
     * A chat screen that showed pushed gifts is paused or closed: gifts still waiting to be
     * shown are dropped. The host that queues them (showGift) overrides this.
     */
    public void clearGifts() {
    }

    public abstract void showRedPacket(RedPacket redPacket);

    public abstract void showAgoraDialog(AgoraDialog dialog);

    /**
     * A call that the server pushes over the socket. One that rings while no other call is on is told first to the
     * screen opened last (speed dating closes on it); the call shows over the current screen, or, when that screen
     * closed on it, over the one below once that is back (polled as CallDialogManager does for a closed screen).
     */
    public void showDialog(final AgoraDialog dialog) {
        final Activity screen = RuntimeData.getInstance().getCurrentActivity();
        if (mListener != null && dialog.isCall() && !CallDialogManager.getInstance().isBusy()) {
            mListener.handle(dialog);
        }
        if (screen == null || !screen.isFinishing()) {
            showAgoraDialog(dialog);
            return;
        }
        new CountDownTimer(5000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                Activity current = RuntimeData.getInstance().getCurrentActivity();
                if (current != null && current != screen) {
                    cancel();
                    showAgoraDialog(dialog);
                }
            }

            @Override
            public void onFinish() {
                showAgoraDialog(dialog);
            }
        }.start();
    }

    // ---------------------------------------------------------------- dynamics kept while their screens are open

    public abstract Map<String, Dynamic> getDynamicMap();

    public abstract Dynamic findDynamic(String key);

    public abstract void putDynamic(String key, Dynamic dynamic);

    // ---------------------------------------------------------------- user lists kept while their screens are open

    public abstract void putUserList(String key, UserListP list);

    public abstract UserListP loadUserList(String key);

    public abstract boolean hasUserList(String key);

    public abstract void removeUserList(String key);

    // ---------------------------------------------------------------- calls, interactions and session

    /**
     * Calls the user (callType: audio or video; callFrom: the screen it starts from, e.g. video_dating).
     */
    public abstract void startCall(User user, String callType);

    public abstract void startCall(User user, String callType, String callFrom);

    public abstract void showInterAction(InterAction interAction);
    public abstract void showDailyBonus(InterAction interAction);
    public abstract void showTodayFateDialog(InterAction interAction);
    public abstract void showBlockLoginDialog(InterAction interAction);
    public abstract void showInterActionDialog(InterAction interAction);


    // ---------------------------------------------------------------- the app's screens and dialogs

    public abstract void showNotify(Notify notify);
    public abstract boolean canShowRedPacket(RedPacket packet);
    public abstract void showRecharge(Recharge recharge);
    public abstract void showTipPopup(TipPopup tipPopup);
    public abstract void showCurrentCall();
    public abstract void showDisturbDialog(InterAction target);
    public abstract void dismissThrowBallDialog();
    public abstract void showRestoreAccountDialog(User user);
    public abstract void showTipPopupAlt(TipPopup target);
    public abstract void showMyGift();
    public abstract void showMain(String s);
    public abstract void showRealNameAuth(String authType);
    public abstract void showLogin();
    public abstract void showPhoneLogin();
    public abstract void showPerfectInfo();
    public abstract void showVisitors();
    public abstract void showEditInfo();
    public abstract void showEditInfo(User userBean);
    public abstract void showTags();
    public abstract void showOccupation();
    public abstract void showNickName(UserOptionP target, String nickname);
    public abstract void showMonologue(String s);
    public abstract void showAudioTag();
    public abstract void showCreateDynamic();
    public abstract void showPelnoTor();
    public abstract void showPelvoFen();
    public abstract void playVideo(VideoForm target);
    public abstract void showRelationship(String s);
    public abstract void showPicturePreview(AlbumChatParams target);
    public abstract void showLivingCertif();
    public abstract void showLivingCamera();
    public abstract void openChat(int userId);
    public abstract void openChat(UserForm target);
    public abstract void showUserDetail(int userId);
    public abstract void showUserDetail(UserForm target);
    public abstract void showMySetting();
    public abstract void showAccountSetting();
    public abstract void showAboutMe();
    public abstract void showFeeSetting();
    public abstract void showPrivacySetting();
    public abstract void showBlackList();
    public abstract void showBindMobile();
    public abstract void showMyAlbum();
    public abstract void showCommonWords();
    public abstract void showBeautySetting();
    public abstract void showSpeedDating(String s);
    public abstract void onGroupChat(GroupChat groupChat);
    public abstract void showGroupChatList();
    public abstract void showGroupMembers(GroupChat groupChat);
    public abstract void showFeedBack();
    public abstract void showReportUser(int userId);
    public abstract void showReport(UserForm target);
    public abstract void showGuard();
    public abstract void showInviteShare(String s);
    public abstract void onShareAction(ShareParam target);
    public abstract void showThrowBallDialog(ThrowBallDialogInfo info);
    public abstract void showMiteZa();
    public abstract void showGarvaVex();
    public abstract void showJalriDex();
    public abstract void showSayHello();
    public abstract void showGoddessSetting();
    public abstract void showAnchorEvaluate(String callId);
    public abstract void showCreateVoiceRoom(VoiceRoomPrepare target);
    public abstract void showCreateVoiceRoomForResult(VoiceRoomPrepare target, int requestCode);
    public abstract void showMedals(UserForm target);
    public abstract void showFamilyManagement(Family target);
    public abstract void showUserGuard(int userId);
    public abstract void showEvnoVio();
    public abstract void showCoverVideo();
    public abstract void showNotificationSetting();
    public abstract void showFamilyList(String s);
    public abstract void showFamilyMembers(Family family);
    public abstract void showCreateFamily();
    public abstract void showDynamicDetail(String dynamicId);
    public abstract void showDynamicDetail(UserForm target);
    public abstract void showTeenagersStatus();
    public abstract void showTeenagersPassword(Form target);
    public abstract void showTeenagers();
    public abstract void showSelectFriendList(ShareParam target);
    public abstract void showFamilyDetail(String familyId);
    public abstract void showFamilyApply(String familyId);
    public abstract void showFamilyUpdate(Family target, int requestCode);
    public abstract void enterFamilyChat(int familyId, String redPacketId);
    public abstract void showQuickReply(String s);
    public abstract void enterFamilyChat(Family target);
    public abstract void showPermissionSetting();
    public abstract void showDeleteAccount();
    public abstract void onLiveRoom(LiveRoomP p);
}
