/*
 * Serves as the app's navigator and popup host by overriding RoomEventHandler hooks. Each hook
 * either opens a screen by activity class or shows a dialog over the foreground activity, which it
 * reads from RuntimeData at the moment of the call. Many screens have two activity classes, and
 * isAuthVersion picks between them. Dialogs that later need deduplicating or dismissing are kept
 * in fields: the throw ball, web recharge, top tip, tip popup and restore account dialogs. Account
 * restoration runs as showRestoreAccountDialog, then either restoreAccount or
 * showCancelAccountDialog. Family chat entry goes through the family service's join request unless
 * that family is already FamilyChatPresenter's current one.
 */
package com.bravatro.assemble.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.AnchorEvaluateActivityCMM;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.BlackListActivityCMM;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.CommondWordsActivityCMM;
import c.m.m.activity.CoverVideoActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMMAu;
import c.m.m.activity.CreateFamilyActivityCMM;
import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.DynamicDetailActivityCMM;
import c.m.m.activity.PelvoFenActivityCMM;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.FamilyApplyActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;
import c.m.m.activity.FamilyMembersActivityCMM;
import c.m.m.activity.FamilyUpdateActivityCMM;
import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.FeedBackActivityCMM;
import c.m.m.activity.BrisaRiaActivityCMM;
import c.m.m.activity.GoddessSettingActivityCMM;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupChatListActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import c.m.m.activity.GuardActivityCMM;
import c.m.m.activity.LivingCameraActivityCMM;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.MedalActivity;
import c.m.m.activity.PelnoTorActivityCMM;
import c.m.m.activity.PelnoTorActivityCMMAu;
import c.m.m.activity.MonologueActivityCMM;
import c.m.m.activity.MyAlbumActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.NickNameActivityCMM;
import c.m.m.activity.EvnoVioActivityCMM;
import c.m.m.activity.NotificationSettingActivityCMM;
import c.m.m.activity.OccupationActivityCMM;
import c.m.m.activity.MiteZaActivityCMM;
import c.m.m.activity.BeltaZoActivityCMM;
import c.m.m.activity.PermissionSettingActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;
import c.m.m.activity.PrivacySettingActivityCMM;
import c.m.m.activity.QuickReplyActivity;
import c.m.m.activity.RealNameAuthenticationActivityCMM;
import c.m.m.activity.RelationshipActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.SayHelloActivityCMM;
import c.m.m.activity.SelectFriendListActivityCMM;
import c.m.m.activity.SpeedDatingActivityCMM;
import c.m.m.activity.SystemChatActivityCMM;
import c.m.m.activity.TagActivityCMM;
import c.m.m.activity.TeenagersActivityCMM;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import c.m.m.activity.TeenagersStatusActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;
import c.m.m.activity.UserGuardActivityCMM;
import c.m.m.activity.GarvaVexActivityCMM;
import c.m.m.activity.JalriDexActivityCMM;
import c.m.m.activity.NorbeLiaActivityCMM;
import c.m.m.activity.a.CytChatAuActivity;
import c.m.m.activity.a.CytSystemChatAuActivity;
import c.m.m.activity.a.LoginAuActivity;
import c.m.m.activity.a.MyGiftAuActivity;
import c.m.m.activity.a.PhoneLoginAuActivity;
import c.m.m.module.share.InviteShareDialog;
import c.m.m.module.share.PosterShareDialog;
import c.m.m.module.share.SharePopup;

import cm.a.relation.ship.AuRelationShipBaseActivity;
import app.beltazo.AuPerfectinfomationBaseActivity;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.album.AlbumChatParams;
import com.app.calldialog.CallDialogManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.listener.ConfirmCallback;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.BaseConst;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.weex.WeexCallback;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.dialog.LogoutConfirmDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.room.RoomEventHandler;
import com.bravatro.kiwi.view.TopTipView;

import app.family.chat.FamilyChatPresenter;

import org.greenrobot.eventbus.EventBus;

public class AppNavigator extends RoomEventHandler {

    /**
     * Set by showThrowBallDialog and cleared by dismissThrowBallDialog. Null means no throw ball
     * dialog is being tracked.
     */
    private ThrowBallDialog throwBallDialog = null;
    /**
     * Remembered so that showWebRechargeDialog can refuse to open a second web recharge dialog
     * while this one is still showing.
     */
    private WebRechargeDialog webRechargeDialog;
    /**
     * Reset to false in startCall(User, String, String), together with the web listener.
     */
    private boolean loginPending = false;
    /**
     * The banner from the latest shown notification. While it is showing, later notifications are
     * dropped, not queued.
     */
    private TopTipView topTipView;
    /**
     * Holds the most recent tip popup whose style was not "first_recharge". First-recharge dialogs
     * are not tracked.
     */
    private TipPopupDialog tipPopupDialog;

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void showNotify(Notify notify) {
        // Background is checked first. A notification arriving while the app is in the background
        // is dropped, and nothing is kept to show it later.
        boolean isBack = RuntimeData.getInstance().isBack();
        if (isBack) {
            MLog.d("devtag", "showChatTip 软件在后台");
            return;
        }

        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();

        // Only one top banner at a time. A second notify during display is discarded, not merged
        // into the visible one.
        if (topTipView != null && topTipView.isShowing()) {
            MLog.d("devtag", "shtv_contentowChatTip 正在显示中");
            return;
        }

        if (currentActivity == null) {
            return;
        }

        // A new TopTipView is built for each notification and attached to whichever activity is in
        // front now. The layout is inflated before bindNotify fills it with the notification's
        // content.
        topTipView = new TopTipView(currentActivity);
        topTipView.showInActivity(R.layout.layout_chat_top_tip, currentActivity);
        topTipView.bindNotify(notify);
    }

    @Override
    public boolean canShowRedPacket(RedPacket packet) {
        // Decides by the packet's source, checked in the order family, group, live, chat. A packet
        // is shown only while its matching chat screen is in front. For example, a group packet
        // while FamilyChatActivityCMM is in front gives false, and a packet with none of the four
        // sources also gives false.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (packet.isFromFamily()) {
            return currentActivity instanceof FamilyChatActivityCMM;
        } else if (packet.isFromGroup()) {
            return currentActivity instanceof GroupChatActivityCMM;
        } else if (packet.isFromLive()) {
            // Red packets from live rooms are never allowed here, whatever screen is in front.
            return false;
        } else if (packet.isFromChat()) {
            return currentActivity instanceof ChatActivityCMM;
        }
        return false;
    }

    @Override
    public void showRecharge(Recharge recharge) {
        if (recharge == null) {
            return;
        }
        // Checked in this order: normal web dialog, then in-app diamond dialog, then handing the
        // URL to routeUrl. A recharge matching none of these is ignored.
        if (recharge.isRechargeNormalWeb()) {
            showWebRechargeDialog(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showRechargeDialog(recharge);
        } else if (recharge.isRechargeWeb()) {
            routeUrl(recharge.getRecharge_url());
        }
    }

    private void showWebRechargeDialog(Recharge recharge) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // An unusable or missing foreground activity means no dialog. The recharge is not kept for
        // later.
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        // Deduplicates web recharge dialogs. While one is showing, a new recharge request is
        // ignored, not swapped in.
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            return;
        }
        webRechargeDialog = new WebRechargeDialog(currentActivity);
        webRechargeDialog.setRecharge(recharge);
        // mListener is the inherited listener that this dialog and the tip popup dialog both
        // report to.
        webRechargeDialog.setListener(mListener);
        webRechargeDialog.show();
    }

    private void showRechargeDialog(Recharge recharge) {
        // showRecharge has already filtered null, so this guard matters only for other callers of
        // this private method.
        if (recharge == null) {
            return;
        }
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        // A fresh RechargeDialog is created on every call and not stored in a field, so nothing
        // here can dismiss it later.
        RechargeDialog dialog = new RechargeDialog(currentActivity);
        dialog.setRecharge(recharge);
        dialog.show();
    }

    @Override
    public void showTipPopup(TipPopup tipPopup) {

        // The activity is checked before the popup, so with no usable activity even a valid popup
        // is dropped silently.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }

        if (tipPopup == null) {
            return;
        }

        // The literal is compared against the style, so a null style does not throw. It falls to
        // the general TipPopupDialog branch.
        if ("first_recharge".equals(tipPopup.getStyle())) {
            // 展示首充
            new FirstRechargeDialog(currentActivity, tipPopup).show();
        } else {
            // 展示提示弹窗
            tipPopupDialog = new TipPopupDialog(currentActivity, tipPopup);
            tipPopupDialog.setListener(mListener);
            tipPopupDialog.show();
        }
    }

    @Override
    public void showCurrentCall() {
        // A call is shown only if the manager has one and it is not closed, cancelled or rejected,
        // and the manager does not report its dialog as hidden. Any one of these stops the method.
        AgoraDialog call = CallDialogManager.getInstance().getCurrentCall();
        if (call == null || call.isClose() || call.isCancel() || call.isReject() || CallDialogManager.getInstance().isDialogHidden()) {
            return;
        }
        CallDialogManager.getInstance().show(call);
    }

    @Override
    public void showDisturbDialog(InterAction target) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (target == null) {
            return;
        }
        // Confirming sends setDoNotDisturb(false) to the user API. Cancelling sends nothing.
        GeneralDialog dialog = new GeneralDialog(activity, target.getContent(), "open_disturb", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String des, String action) {
                // 同意开启
                ControllerManager.getUserApi().setDoNotDisturb(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User object) {
                        super.dataCallback(object);
                        // Only a non-null, successful response updates the cached user's disturb
                        // status from the server's value and posts the integer 26 on the default
                        // EventBus. A failure leaves the local state unchanged.
                        if (object != null && object.isSuccess()) {
                            BaseRuntimeData.getInstance().getUser().setDisturb_status(object.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });

            }

            @Override
            public void onCancel(String des) {

            }
        });
        // The cancel and confirm button labels are set before show() so the dialog opens with
        // them.
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void dismissThrowBallDialog() {
        // Clearing the field after dismiss lets the next showThrowBallDialog start from a fresh
        // dialog.
        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public void startCall(User user, String callType) {
        // Same as the three-argument form with a null callFrom.
        startCall(user,callType,null);
    }

    @Override
    public void startCall(User user, String callType, String callFrom) {
        // 清掉缓存的回调
        setWebListener(null);
        // Both the cached web listener and loginPending are reset before CallDialogManager takes
        // over the call.
        loginPending = false;
        CallDialogManager.getInstance().startCall(user, callType, callFrom);
    }

    /**
     * Kept so that restoreAccount's response callback can dismiss the dialog that started it.
     */
    private LogoutConfirmDialog restoreAccountDialog;

    @Override
    public void showRestoreAccountDialog(User user) {
        // The dialog is built inside a task on the main executor, and the foreground activity is
        // read when the task runs, not when this method is called.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                // With no foreground activity the task ends, and the user's restore prompt is not
                // shown or kept.
                if (activity == null) {
                    return;
                }
                restoreAccountDialog = new LogoutConfirmDialog(activity, user);
                // Confirm restores the account by user id. Cancel does not just close; it offers
                // account cancellation on the same activity through showCancelAccountDialog.
                restoreAccountDialog.setListener(new LogoutConfirmDialog.LogoutListener() {
                    @Override
                    public void onConfirm() {
                        restoreAccount(user.getUser_id());
                    }

                    @Override
                    public void onCancel() {
                        showCancelAccountDialog(activity, user);
                    }
                });
                restoreAccountDialog.show();
            }
        });
    }

    public void restoreAccount(int userId) {
        // The numeric user id is sent as its decimal string, e.g. 1234 becomes "1234".
        ControllerManager.getUserApi().relieveCancellation(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                CoreActivity currentCoreActivity = RuntimeData.getInstance().getCurrentCoreActivity();
                // A null response, or no core activity in front, ends the callback early. There is
                // then no toast, and the restore dialog stays open.
                if (currentCoreActivity == null || object == null) {
                    return;
                }
                MLog.d("devtag","恢复账号成功:" + currentCoreActivity);
                // Success is forwarded only when the front screen is LoginAuActivity or
                // PhoneLoginAuActivity. On any other screen a successful restore produces only the
                // toast.
                if (object.isSuccess()) {
                    if (currentCoreActivity instanceof LoginAuActivity) {
                        ((LoginAuActivity) currentCoreActivity).onAccountRestored(object);
                    } else if (currentCoreActivity instanceof PhoneLoginAuActivity) {
                        ((PhoneLoginAuActivity) currentCoreActivity).onAccountRestored(object);
                    }
                }
                // The error_reason toast is shown on both success and failure, so the server's
                // message is always surfaced once the callback gets this far.
                showToast(object.getError_reason());
                // The tracked dialog is dismissed, but the field keeps its reference until the
                // next restore prompt replaces it.
                if (restoreAccountDialog != null) {
                    restoreAccountDialog.dismiss();
                }
            }
        });
    }

    public void showCancelAccountDialog(Activity activity, User user) {
        // Only a confirm callback is set. Cancelling this dialog does nothing here, and confirming
        // passes the user id as a string to the inherited cancelAccount.
        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(activity, "是否立即注销账号？");
        confirmDialog.setConfirmText(activity.getString(R.string.confirm));
        confirmDialog.setCancelText(activity.getString(R.string.cancel));
        confirmDialog.setCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                cancelAccount(String.valueOf(user.getUser_id()));
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showTipPopupAlt(TipPopup target) {
        // Handled exactly like showTipPopup, including the first_recharge branch.
        showTipPopup(target);
    }

    @Override
    public boolean handleAppScheme(String scheme, String host, WeexCallback weexCallback) {
        // Always returns true. A scheme the parent cannot handle opens the screen it names, or
        // falls back to opening the main screen.
        if (super.handleAppScheme(scheme, host, weexCallback)) {
            return true;
        }
        // A link's query (e.g. app://users/profile?user_id=N) carries the id of what it opens.
        ClientUrl link = new ClientUrl(scheme);
        // Only the part before the first '?' selects the screen, so any query string never affects
        // the match. A scheme without '?' is matched whole.
        switch (scheme.split("\\?")[0]) {
            case BaseConst.Scheme.APP_USERS_SETTING:
                showMySetting();
                break;
            case BaseConst.Scheme.APP_USERS_BLACKLIST:
                showBlackList();
                break;
            case BaseConst.Scheme.APP_ALBUMS:
                showMyAlbum();
                break;
            case BaseConst.Scheme.APP_USERS_FEEDS:
                showPelnoTor();
                break;
            case BaseConst.Scheme.APP_USERS_EDIT_PROFILE:
                showEditInfo();
                break;
            case BaseConst.Scheme.APP_USERS_VISITORS:
                showVisitors();
                break;
            case BaseConst.Scheme.APP_USERS_QUICK_REPLY:
                showQuickReply(null);
                break;
            case BaseConst.Scheme.APP_USERS_REAL_PERSON_AUTH:
                showLivingCertif();
                break;
            case BaseConst.Scheme.APP_USERS_AUDIO_TAG:
                showAudioTag();
                break;
            case BaseConst.Scheme.APP_USERS_BEAUTY_PROPERTIES:
                showBeautySetting();
                break;
            case BaseConst.Scheme.APP_USERS_NOBLE_SETTING:
                showEvnoVio();
                break;
            case BaseConst.Scheme.APP_USER_CANCELLATION:
                showDeleteAccount();
                break;
            case BaseConst.Scheme.APP_ADVISES:
                showFeedBack();
                break;
            case BaseConst.Scheme.APP_ADOLESCENT_MODEL:
                showTeenagersStatus();
                break;
            case BaseConst.Scheme.APP_ABOUT_US:
                showAboutMe();
                break;
            case BaseConst.Scheme.APP_GUARDS:
                showGuard();
                break;
            case BaseConst.Scheme.APP_GROUPS_LIST:
                showGroupChatList();
                break;
            case BaseConst.Scheme.APP_FAMILY_CREATE:
                showCreateFamily();
                break;
            case BaseConst.Scheme.APP_USERS_PROFILE:
                // The user_id query value goes through Integer.parseInt, so a missing or
                // non-numeric value throws NumberFormatException instead of opening a profile.
                showUserDetail(Integer.parseInt(link.getQuery("user_id")));
                break;
            case BaseConst.Scheme.APP_VIDEO_DATING:
                showMiteZa();
                break;
            case BaseConst.Scheme.APP_NOTIFY_PERMISSION_SETTING:
                showNotificationSetting();
                break;
            case BaseConst.Scheme.APP_MEET_PERMISSION_SETTING:
                showPermissionSetting();
                break;
            case BaseConst.Scheme.APP_FAMILY_DETAIL:
                // The family id is passed on as the raw query string, with no parsing.
                showFamilyDetail(link.getQuery("family_id"));
                break;
            case BaseConst.Scheme.APP_FAMILY_TAB:
                showFamilyList(null);
                break;
            case BaseConst.Scheme.APP_GIFTS_HISTORIES:
                showMyGift();
                break;
            case BaseConst.Scheme.APP_USERS_IDCARD_AUTH:
                // This constant opens a screen only if it equals one of the two literals that
                // showRealNameAuth checks.
                showRealNameAuth(BaseConst.RealnameAuthType.ALI_FACE_VERIFY);
                break;
            default:
                // Any path not listed, and not already handled by the parent, opens MainActivity.
                startActivity(MainActivity.class);
        }
        return true;
    }

    @Override
    public void showMyGift() {
        // Outside the auth version this does nothing; there is no fallback gift screen.
        if (isAuthVersion()) {
            startActivity(MyGiftAuActivity.class);
        }
    }

    @Override
    public void showMain(String s) {
        startActivityWithString(MainActivity.class, s);
    }

    @Override
    public void showRealNameAuth(String authType) {
        // Only these two auth types open a screen. Any other value is ignored, and the auth type
        // itself is passed on to the screen.
        if (TextUtils.equals(authType, "ali_face_verify")) {
            startActivityWithString(AliRealNameAuthActivityCMM.class, authType);
        } else if (TextUtils.equals(authType, "normal_verify")) {
            startActivityWithString(RealNameAuthenticationActivityCMM.class, authType);
        }
    }

    @Override
    public void showLogin() {
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the login screen becomes
        // the only activity and Back cannot return to screens opened before logout.
        startActivityWithFlags(LoginAuActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void showPhoneLogin() {
        startActivity(PhoneLoginAuActivity.class);
    }

    @Override
    public void showPerfectInfo() {
        // The auth version opens AuPerfectinfomationBaseActivity; otherwise BeltaZoActivityCMM
        // opens.
        if (isAuthVersion()) {
            startActivity(AuPerfectinfomationBaseActivity.class);
        } else {
            startActivity(BeltaZoActivityCMM.class);
        }
    }

    @Override
    public void showVisitors() {
        startActivity(NorbeLiaActivityCMM.class);
    }

    @Override
    public void showEditInfo() {
        // Started for a result with request code 26. The overload taking a User passes the user as
        // a parameter and asks for no result.
        startActivityForResult(EditInfoActivityCMM.class, 26);
    }

    @Override
    public void showEditInfo(User userBean) {
        // Unlike showEditInfo(), this passes the user object in and requests no result.
        startActivityWithParam(EditInfoActivityCMM.class, userBean);
    }

    @Override
    public void showTags() {
        // Started for a result with request code 18.
        startActivityForResult(TagActivityCMM.class, 18);
    }

    @Override
    public void showOccupation() {
        // Started for a result with request code 19.
        startActivityForResult(OccupationActivityCMM.class, 19);
    }

    @Override
    public void showNickName(UserOptionP target, String nickname) {
        // A null target is replaced by an empty UserOptionP. A non-null target is changed in
        // place, so the caller's object also gets the new nickname.
        if (target == null) {
            target = new UserOptionP();
        }
        target.setNickname(nickname);

        // Started with the option object as parameter and request code 17.
        startActivityWithParamAndRequest(NickNameActivityCMM.class, target, 17);
    }

    @Override
    public void showMonologue(String s) {
        // The string is passed along, and the screen is started for a result with request code 16.
        startActivityWithStringForResult(MonologueActivityCMM.class, s, 16);
    }

    @Override
    public void showAudioTag() {
        // Started for a result with request code 16.
        startActivityForResult(AudioTagActivityCMM.class, 16);
    }

    @Override
    public void showCreateDynamic() {
        if (isAuthVersion()) {
            startActivity(CreateDynamicActivityCMMAu.class);
        } else {
            startActivity(CreateDynamicActivityCMM.class);
        }
    }

    @Override
    public void showPelnoTor() {
        if (isAuthVersion()) {
            startActivity(PelnoTorActivityCMMAu.class);
        } else {
            startActivity(PelnoTorActivityCMM.class);
        }
    }

    @Override
    public void showPelvoFen() {
        startActivity(PelvoFenActivityCMM.class);
    }

    @Override
    public void playVideo(VideoForm target) {
        // When CallDialogManager reports busy through showBusyToast, the video screen is not
        // opened.
        if (CallDialogManager.getInstance().showBusyToast()){
            return;
        }
        startActivityWithParam(BrisaRiaActivityCMM.class, target);
    }

    @Override
    public void showRelationship(String s) {
        if (isAuthVersion()){
            // The auth version opens AuRelationShipBaseActivity; otherwise RelationshipActivityCMM
            // opens. Both get the same string.
            startActivityWithString(AuRelationShipBaseActivity.class, s);
        }else {
            startActivityWithString(RelationshipActivityCMM.class, s);
        }
    }

    @Override
    public void showPicturePreview(AlbumChatParams target) {
        // Started with the album params and request code 25.
        startActivityWithParamAndRequest(PicturePreviewActivityCMM.class, target, 25);
    }

    @Override
    public void showLivingCertif() {
        startActivity(LivingCertifActivityCMM.class);
    }

    @Override
    public void showLivingCamera() {
        // Started for a result with request code 21.
        startActivityForResult(LivingCameraActivityCMM.class, 21);
    }

    @Override
    public void showInterAction(InterAction target) {

    }

    @Override
    public void showDailyBonus(InterAction target) {
        // Calls the parent's showInterAction directly, bypassing this class's empty override of
        // that method.
        super.showInterAction(target);
    }

    @Override
    public void openChat(int userId) {
        // Wraps a bare id in a form with empty extra fields so the self-check and the system-id
        // routing in openChat(UserForm) still apply.
        openChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openChat(UserForm target) {
        // Compares the form's user id with the logged-in user's id taken from BaseRuntimeData.
        if (target.userid == BaseRuntimeData.getInstance().getUser().getId()) {// 避免给自己聊天
            return;
        }
        // Ids 1 and 2 open the system chat screen, with the id passed as a string, e.g. 2 becomes
        // "2". Every other id opens the normal chat screen with the whole form. In both cases
        // isAuthVersion picks the activity class.
        if (target.userid == 1 || target.userid == 2) {
            if (isAuthVersion()) {
                startActivityWithString(CytSystemChatAuActivity.class, String.valueOf(target.userid));
            } else {
                startActivityWithString(SystemChatActivityCMM.class, String.valueOf(target.userid));
            }
        } else {
            if (isAuthVersion()) {
                startActivityWithForm(CytChatAuActivity.class, target);
            } else {
                startActivityWithForm(ChatActivityCMM.class, target);
            }
        }
    }

    @Override
    public void showUserDetail(int userId) {
        // The bare id is wrapped in a form with empty extra fields so the auth-version routing
        // below applies.
        showUserDetail(new UserForm(userId, "", ""));
    }

    @Override
    public void showUserDetail(UserForm target) {
        // The auth version opens UserDetailActivityCMMAuth; otherwise UserDetailActivityCMM opens.
        if (isAuthVersion()){
            startActivityWithForm(UserDetailActivityCMMAuth.class, target);
        }else {
            startActivityWithForm(UserDetailActivityCMM.class, target);
        }
    }

    @Override
    public void showMySetting() {
        startActivity(MySettingActivityCMM.class);
    }

    @Override
    public void showAccountSetting() {
        startActivity(AccountSettingActivity.class);
    }

    @Override
    public void showAboutMe() {
        startActivity(AboutMeActivityCMM.class);
    }

    @Override
    public void showFeeSetting() {
        startActivity(FeeSettingActivityCMM.class);
    }

    @Override
    public void showPrivacySetting() {
        startActivity(PrivacySettingActivityCMM.class);
    }

    @Override
    public void showBlackList() {
        startActivity(BlackListActivityCMM.class);
    }

    @Override
    public void showBindMobile() {
        startActivity(BindMobileActivityCMM.class);
    }

    @Override
    public void showMyAlbum() {
        // Started for a result with request code 27.
        startActivityForResult(MyAlbumActivityCMM.class, 27);
    }

    @Override
    public void showCommonWords() {
        // Started for a result with request code 28.
        startActivityForResult(CommondWordsActivityCMM.class, 28);
    }

    @Override
    public void showBeautySetting() {
        // The beauty settings screen is blocked while CallDialogManager reports busy.
        if (CallDialogManager.getInstance().showBusyToast()){
            return;
        }
        startActivity(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void showSpeedDating(String s) {
        // Speed dating is blocked while busy, same as video playback and beauty settings.
        if (CallDialogManager.getInstance().showBusyToast()){
            return;
        }
        startActivityWithString(SpeedDatingActivityCMM.class, s);
    }

    @Override
    public void onGroupChat(GroupChat groupChat) {
        // The group chat is put as an extra under "groupChat" before startActivity, so it is set
        // up before the screen launches.
        getNavigator().putExtra("groupChat", groupChat);
        startActivity(GroupChatActivityCMM.class);
    }

    @Override
    public void showGroupChatList() {
        startActivity(GroupChatListActivityCMM.class);
    }

    @Override
    public void showGroupMembers(GroupChat groupChat) {
        startActivityWithParam(GroupMembersActivityCMM.class, groupChat);
    }

    @Override
    public void showFeedBack() {
        startActivity(FeedBackActivityCMM.class);
    }

    @Override
    public void showReportUser(int userId) {
        // Report requests that start from a user id are tagged with from "report_user" and then
        // take the same path as showReport.
        UserForm target = new UserForm();
        target.setUserid(userId);
        target.setFrom("report_user");
        showReport(target);
    }

    @Override
    public void showReport(UserForm target) {
        startActivityWithForm(ReportActivityCMM.class, target);
    }

    @Override
    public void showGuard() {
        startActivity(GuardActivityCMM.class);
    }

    @Override
    public void showInviteShare(String s) {
        // The dialog is created on the main executor. The value "poster" opens the poster share
        // dialog, "link" opens the invite share dialog, and any other value, including null, opens
        // nothing.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(currentActivity)) {
                    return;
                }
                if (TextUtils.equals(s, "poster")){
                    PosterShareDialog posterShareDialog = new PosterShareDialog(currentActivity, s);
                    posterShareDialog.show();
                }
                if (TextUtils.equals(s, "link")){
                    InviteShareDialog inviteShareDialog = new InviteShareDialog(currentActivity, s);
                    inviteShareDialog.show();
                }
            }
        });
    }

    @Override
    public void onShareAction(ShareParam target) {
        // The share popup is built on the main executor over whichever activity is usable when the
        // task runs. If none is usable, nothing is shown.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(currentActivity)) {
                    return;
                }
                SharePopup popup = new SharePopup(currentActivity, target);
                popup.show();
            }
        });
    }

    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo info) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Shown only over a SimpleCoreActivity. Any other foreground screen, or a null info, means
        // no dialog.
        if (info == null || !(currentActivity instanceof SimpleCoreActivity)) {
            return;
        }
        // The new dialog is stored so that dismissThrowBallDialog can close it.
        throwBallDialog = new ThrowBallDialog(currentActivity, info);
        throwBallDialog.show();
    }

    @Override
    public void showMiteZa() {
        startActivity(MiteZaActivityCMM.class);
    }

    @Override
    public void showGarvaVex() {
        startActivity(GarvaVexActivityCMM.class);
    }

    @Override
    public void showJalriDex() {
        startActivity(JalriDexActivityCMM.class);
    }

    @Override
    public void showSayHello() {
        startActivity(SayHelloActivityCMM.class);
    }

    @Override
    public void showGoddessSetting() {
        startActivity(GoddessSettingActivityCMM.class);
    }

    @Override
    public void showAnchorEvaluate(String callId) {
        // The call id string is passed through unchanged.
        startActivityWithString(AnchorEvaluateActivityCMM.class, callId);
    }

    @Override
    public void showCreateVoiceRoom(VoiceRoomPrepare target) {
        // The voice room preparation object is passed as the parameter, and no result is
        // requested.
        startActivityWithParam(CreateVoiveRoomActivityCMM.class, target);
    }

    @Override
    public void showCreateVoiceRoomForResult(VoiceRoomPrepare target, int requestCode) {
        // The caller chooses the activity request code, so it chooses which result code comes
        // back.
        startActivityWithParamAndRequest(CreateVoiveRoomActivityCMM.class, target, requestCode);
    }

    @Override
    public void showMedals(UserForm target) {
        startActivityWithForm(MedalActivity.class, target);
    }

    @Override
    public void showFamilyManagement(Family target) {
        startActivityWithParam(FamilyManagementActivityCMM.class, target);
    }

    @Override
    public void showUserGuard(int userId) {
        // The id is turned into its decimal string by concatenation, e.g. 42 becomes "42".
        startActivityWithString(UserGuardActivityCMM.class, "" + userId);
    }

    @Override
    public void showEvnoVio() {
        startActivity(EvnoVioActivityCMM.class);
    }

    @Override
    public void showCoverVideo() {
        startActivity(CoverVideoActivityCMM.class);
    }

    @Override
    public void showNotificationSetting() {
        startActivity(NotificationSettingActivityCMM.class);
    }

    @Override
    public void showFamilyList(String s) {
        startActivityWithString(FamilyListPageActivityCMM.class, s);
    }

    @Override
    public void showFamilyMembers(Family family) {
        startActivityWithParam(FamilyMembersActivityCMM.class, family);
    }

    @Override
    public void showCreateFamily() {
        startActivity(CreateFamilyActivityCMM.class);
    }

    @Override
    public void showDynamicDetail(String dynamicId) {
        // Both entry points check isAuthAllowed, so a dynamic id that goes through
        // showDynamicDetail(String) is checked twice.
        if (isAuthAllowed()) {
            // Wraps the id in a UserForm with the flag false and passes it to the form overload.
            showDynamicDetail(new UserForm(dynamicId, false));
        }
    }

    @Override
    public void showDynamicDetail(UserForm target) {
        if (isAuthAllowed()) {
            startActivityWithForm(DynamicDetailActivityCMM.class, target);
        }
    }

    @Override
    public void showTeenagersStatus() {
        startActivity(TeenagersStatusActivityCMM.class);
    }

    @Override
    public void showTeenagersPassword(Form target) {
        startActivityWithForm(TeenagersPasswordActivityCMM.class, target);
    }

    @Override
    public void showTeenagers() {
        // Always starts the teenagers screen with the boolean true.
        startActivityWithBoolean(TeenagersActivityCMM.class, true);
    }

    @Override
    public void showSelectFriendList(ShareParam target) {
        startActivityWithParam(SelectFriendListActivityCMM.class, target);
    }

    @Override
    public void showFamilyDetail(String familyId) {
        startActivityWithString(FamilyDetailActivityCMM.class, familyId);
    }

    @Override
    public void showFamilyApply(String familyId) {
        startActivityWithString(FamilyApplyActivityCMM.class, familyId);
    }

    @Override
    public void showFamilyUpdate(Family target, int requestCode) {
        // As with the voice room, the caller chooses the request code.
        startActivityWithParamAndRequest(FamilyUpdateActivityCMM.class, target, requestCode);
    }

    @Override
    public void enterFamilyChat(int familyId, String redPacketId) {
        // Builds a Family from just the id and red packet id, so enterFamilyChat(Family)'s join
        // request carries the red packet id.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redPacketId);
        enterFamilyChat(family);
    }

    @Override
    public void showQuickReply(String s) {
        // Started for a result with request code 31 and the given string.
        startActivityWithStringForResult(QuickReplyActivity.class, s, 31);
    }

    @Override
    public void enterFamilyChat(Family target) {
        // If this family is already FamilyChatPresenter's current family, the chat opens at once
        // with the caller's object and no join request is sent.
        if (FamilyChatPresenter.currentFamilyId == target.getId()) {// 如果是当前正在进入的房间
            startActivityWithParam(FamilyChatActivityCMM.class, target);
        } else {
            // Otherwise a join request is sent with the family id as a string and the red packet
            // id, and the response decides what happens next.
            ControllerManager.getFamilyService().joinFamily(String.valueOf(target.getId()), target.getRedPacketId(), new RequestDataCallback<Family>() {
                @Override
                public void dataCallback(Family targetObj) {
                    handleFamily(targetObj);
                }

                private void handleFamily(Family targetObj) {
                    // A null response shows a toast and opens nothing.
                    if (targetObj == null) {
                        showToast("进入家族失败");
                    } else {
                        if (targetObj.isErrorNone()) {
                            // A family linked to a voice room (voice_room_id above 0) is not
                            // opened while CallDialogManager reports busy. Families without a
                            // voice room skip the busy check.
                            if (targetObj.getVoice_room_id() > 0) {
                                if (CallDialogManager.getInstance().showBusyToast()){
                                    return;
                                }
                            }
                            // The chat opens with the server's returned family, not the caller's
                            // object.
                            startActivityWithParam(FamilyChatActivityCMM.class, targetObj);
                        } else if (targetObj.isGeneralError()) {
                            showToast(targetObj.getError_reason());
                            // After the error toast, status 1 stops here. Other statuses go on to
                            // remove the matching local chat list entry.
                            if (targetObj.getStatus() == 1) {

                                return;
                            }
                            // The tourist entry is checked first, and at most one entry is
                            // deleted: user id 4 for a tourist match or 3 for a family chat match.
                            if (isFamilyTourist(target.getId())) {
                                ChatListDM.deleteByUserId(4);
                            } else if (isFamilyChat(target.getId())) {
                                ChatListDM.deleteByUserId(3);
                            }
                            // The integer 24 is posted on the default EventBus even when neither
                            // local entry matched the family.
                            EventBus.getDefault().post(24);
                        } else {
                            // Errors that are neither none nor general only show the server's
                            // reason. The local chat list is left alone.
                            showToast(targetObj.getError_reason());
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断从 游客的ID里面进入家族聊天
     */
    private boolean isFamilyTourist(int familyId) {
        // No tourist entry means false. Otherwise its ext info's family id must equal the given
        // id.
        ChatListDM touristFamily = ChatListDM.getFamilyTourist();
        return touristFamily != null && touristFamily.getExtInfo().getFamily_id() == familyId;
    }

    private boolean isFamilyChat(int familyId) {
        // Same test as isFamilyTourist, but against the family chat list entry: false when there
        // is none, otherwise true only if the family ids are equal.
        ChatListDM familyChatList = ChatListDM.getFamilyChatList();
        return familyChatList != null && familyChatList.getExtInfo().getFamily_id() == familyId;
    }

    @Override
    public void showPermissionSetting() {
        startActivity(PermissionSettingActivityCMM.class);
    }

    @Override
    public void showDeleteAccount() {
        startActivity(DeleteAccountActivity.class);
    }

    @Override
    public void onLiveRoom(LiveRoomP p) {

    }
}
