/*
 * Shows room and app events on whatever activity is current: gift and ring animations, red-packet,
 * interaction, sign-in and confirm dialogs, calls and logout. Gift payloads are split by type
 * between showGift and showGiftHistory. Both feed one lazily created GiftAnimationController,
 * whose finish listener binds it to a container: the call dialog's gift container, or an overlay
 * inflated into the activity's content root. Most view work is posted to the main executor, and
 * some paths retry once after a short delay when the activity is not usable. The class also holds
 * two keyed caches, dynamics and user lists, and a short foreground watch started from
 * keepInForeground.
 */
package com.bravatro.kiwi.room;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.WebActivity;
import com.app.calldialog.CallDialogManager;
import com.app.callback.Callback;
import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.api.BaseUrlController;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.GeneralDialog;
import com.app.listener.ConfirmCallback;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.weex.WeexCallback;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.giftanim.GiftMessage;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.InterActionDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog2;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.dialog.TodayFateDialog;
import com.bravatro.kiwi.view.RingGiftView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Its synchronized methods share this instance's monitor, so concurrent gift and ring calls cannot
 * both find the controller null and create two.
 */
public abstract class RoomEventHandler extends BaseUrlController {
    /**
     * Hashtable so lookups and puts from different threads are synchronized; it rejects null keys
     * and values, so putDynamic with a null key or dynamic throws.
     */
    private Map<String, Dynamic> dynamics = new Hashtable();
    /**
     * Null until the first gift arrives and again after resetGiftAnimations; only showGift and
     * showGiftHistory create it.
     */
    private GiftAnimationController giftAnimationController;
    /**
     * Empty until keepInForeground runs; that method overwrites it even with an empty or null URL.
     */
    private String webUrl = "";
    /**
     * startCall sets this to false.
     */
    private boolean reloadFlag = false;
    /**
     * Plain HashMap with no locking; putUserList, loadUserList, hasUserList and
     * removeUserList are expected on one thread.
     */
    private HashMap<String, UserListP> userLists = new HashMap();

    /**
     * The superclass dismissal runs first. Nulling the reference afterwards means the next
     * showInterAction builds a fresh SignInDialog instead of reusing the closed one.
     */
    public void dismissDialogs() {
        super.dismissDialogs();
        if (this.signInDialog != null) {
            this.signInDialog.dismiss();
            this.signInDialog = null;
        }

    }

    /**
     * Returns at once for a missing ring or an empty image URL; otherwise isPlayer is passed
     * through as the receiver flag.
     */
    public synchronized void showRing(Ring ring, boolean isPlayer) {
        if (ring == null || TextUtils.isEmpty(ring.getImage_url())) {
            return;
        }
        showRingImage(ring.getImage_url(), isPlayer);
    }


    /**
     * The activity is checked on the calling thread, but the view is built and attached on the
     * main thread. Each call adds a new RingGiftView with the id fl_ring_gift to the content root,
     * and the URL is enqueued only after the view is attached.
     */
    public synchronized void showRingAnimation(final String url, final boolean receiver, final boolean isGift) {
        MLog.e("ring", "showAccostAnimation " + receiver);
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            public void run() {
                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                RingGiftView giftView = new RingGiftView((Context) activity);
                giftView.setId(R.id.fl_ring_gift);
                giftView.setReceiver(receiver);
                rootView.addView(giftView);
                MLog.i("dev", "图片url:" + url);
                giftView.enqueue(url);
            }
        });
    }

    /**
     * Forwards to showRingAnimation with isGift set to true.
     */
    public synchronized void showRingImage(final String url, final boolean receiver) {
        showRingAnimation(url, receiver, true);
    }

    /**
     * Takes only room, group and family gifts, and showGift takes exactly the opposite test, so
     * each non-null gift is handled by one of the two methods.
     */
    public synchronized void showGiftHistory(Gift payload){
        if (payload != null && (payload.isRoomGift() || payload.isGroupGift() || payload.isFamilyGift())) {
            // Created lazily and dropped in resetGiftAnimations, so the next gift after a resume
            // builds a new controller bound to the current screen.
            if (this.giftAnimationController == null) {
                this.giftAnimationController = new GiftAnimationController(RuntimeData.getInstance().getContext());
                this.giftAnimationController.setListener(new GiftAnimationController.GiftListener() {
                    @Override
                    public void onGiftFinished() {
                        bindGiftContainer();
                    }
                });
            }
            // The special flag is true for any type other than "normal": "normal" gives false,
            // while "vip" or a null type gives true. The shown count starts at the gift's number,
            // so a gift of 5 starts at 5.
            GiftMessage msg = new GiftMessage(payload.getSender().getNickname(), payload.getSender().getAvatar_url(), payload.getSender().getId(), payload.getReceiver().getId(), payload.getName(), payload.getImage_url(), payload.getSvga_url(), payload.getNum(), payload.getContent(), !"normal".equals(payload.getType()),payload.getHighlight());
            msg.setShownCount(payload.getNum());
            giftAnimationController.enqueueMessage(msg);
            // The extra overlay animation runs only when the gift has an image and asks for a
            // custom animation; isMyReceive picks the receiver side.
            if (!TextUtils.isEmpty(payload.getImage_url()) && payload.isShow_custom_anim()) {
                showRingAnimation(payload.getImage_url(), payload.isMyReceive(), false);
            }
        }
    }

    /**
     * Returns null when there is no current activity. Otherwise it finds the view with id
     * root_top_view under the content root, or creates a LinearLayout, adds it and returns it, so
     * later calls reuse the same view.
     */
    public View getFloatView() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        } else {
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            View localView = root.findViewById(R.id.root_top_view);
            if (null == localView) {
                localView = new LinearLayout(RuntimeData.getInstance().getContext());
                // -1 is MATCH_PARENT, so the layer fills the content root in both directions.
                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -1);
                localView.setId(R.id.root_top_view);
                root.addView(localView, listParams);
            }

            return localView;
        }
    }

    /**
     * Takes gifts that are not room, group or family gifts. Message building and the optional
     * overlay animation match showGiftHistory.
     */
    public synchronized void showGift(Gift payload) {
        if (payload != null && !payload.isGroupGift() && !payload.isRoomGift() && !payload.isFamilyGift()) {
            // The lazy creation matches showGiftHistory, and both store into the same field, so
            // both kinds of gift queue in one controller.
            if (this.giftAnimationController == null) {
                this.giftAnimationController = new GiftAnimationController(RuntimeData.getInstance().getContext());
                this.giftAnimationController.setListener(new GiftAnimationController.GiftListener() {
                    @Override
                    public void onGiftFinished() {
                        bindGiftContainer();
                    }
                });
            }

            GiftMessage msg = new GiftMessage(payload.getSender().getNickname(), payload.getSender().getAvatar_url(), payload.getSender().getId(), payload.getReceiver().getId(), payload.getName(), payload.getImage_url(), payload.getSvga_url(), payload.getNum(), payload.getContent(), !"normal".equals(payload.getType()),payload.getHighlight());
            msg.setShownCount(payload.getNum());
            this.giftAnimationController.enqueueMessage(msg);
            if (!TextUtils.isEmpty(payload.getImage_url()) && payload.isShow_custom_anim()) {
                showRingAnimation(payload.getImage_url(), payload.isMyReceive(), false);
            }
        }

    }

    /**
     * Runs when the controller reports a finished gift. When the call dialog has a gift container,
     * that container is bound and nothing else happens. Otherwise the rl_gift_container overlay is
     * bound, and without a current activity the method returns without binding.
     */
    private void bindGiftContainer() {
        if (CallDialogManager.getInstance().getGiftContainer() != null) {
            this.giftAnimationController.bindContainer(CallDialogManager.getInstance().getGiftContainer());
        } else {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup topView = (ViewGroup) root.findViewById(R.id.rl_gift_container);
            if (topView == null) {
                // Inflating with a null parent leaves the view unattached, so the addView below
                // can attach it with an explicit display-sized size.
                topView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, (ViewGroup) null);
                root.addView(topView, new ViewGroup.LayoutParams(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels()));
            }

            this.giftAnimationController.bindContainer(topView);
            // Bringing the float view to the front keeps it drawn above the gift overlay that may
            // have just been added.
            View floatView = getFloatView();
            if (null != floatView) {
                floatView.bringToFront();
            }
        }
    }

    /** A chat screen that showed gifts is paused or closed: its queued gift animations go. */
    @Override
    public void clearGifts() {
        resetGiftAnimations();
    }

    /**
     * The controller is reset, then dropped, so the next gift builds a new one bound through the
     * listener. The float view is then emptied, and without a current activity getFloatView
     * returns null and that step is skipped.
     */
    public synchronized void resetGiftAnimations() {
        if (this.giftAnimationController != null) {
            this.giftAnimationController.reset();
        }
        this.giftAnimationController = null;
        View topView = getFloatView();
        if (topView instanceof ViewGroup) {
            ((ViewGroup) topView).removeAllViews();
        }
    }

    /**
     * Order: the language is reset and pushed to HTTP headers before login is cleared and the
     * socket stopped, then the login screen opens.
     */
    public void onLogout(String sid, String content) {
        super.onLogout(sid, content);
        resetLanguage();
        BaseRuntimeData.getInstance().setLoginStatus(false);
        WebSocketManager.getInstance().stop();
        this.showLogin();
    }

    /**
     * Saves language choice 0 and sends the saved language back as the lang field on later HTTP
     * requests. Without a current activity nothing is saved or updated, and the field keeps its
     * old value.
     */
    private void resetLanguage() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            LocalManageUtil.saveSelectLanguage(activity, 0);
            String lang = LocalManageUtil.getLocalSaveLanguage(activity);
            HTTPCaller.Instance().updateCommonField("lang", lang);
        }
    }

    /**
     * Moves to the main thread first. If the activity is not usable, the dialog is tried once more
     * after 300 ms without a new check; showRedPacketDialog then only checks the activity for
     * null.
     */
    public void showRedPacket(final RedPacket redPacket) {
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            public void run() {
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (redPacket != null) {
                    MLog.i("isActivityUseable : " + Util.isActivityUseable(currentActivity) + " showRedPacketDialog: " + redPacket.toString());
                }

                if (!Util.isActivityUseable(currentActivity)) {
                    ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                        public void run() {
                            RoomEventHandler.this.showRedPacketDialog(redPacket);
                        }
                    }, 300L);
                } else {
                    RoomEventHandler.this.showRedPacketDialog(redPacket);
                }

            }
        });
    }

    /**
     * Expects redPacket to be non-null. A system packet shows RedPacketDialog2 without checking
     * canShowRedPacket. Any other packet needs canShowRedPacket and must be a user or send packet;
     * otherwise nothing is shown.
     */
    private void showRedPacketDialog(RedPacket redPacket) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        } else {
            MLog.i("红包收到id: " + redPacket.getId());
            if (redPacket.isSystemRedPacket()) {
                new RedPacketDialog2(activity, redPacket).show();
            } else if (this.canShowRedPacket(redPacket) && (redPacket.isUserRedPacket() || redPacket.isSendRedPacket())) {
                new RedPacketDialog(activity, redPacket).show();
            }

        }
    }

    public void openWebPage(String url, boolean useNativeTitle) {
        this.startWebActivity(WebActivity.class, url, useNativeTitle);
    }

    /**
     * True only while the call dialog manager is not busy.
     */
    public boolean isMeetPermitted() {
        return !CallDialogManager.getInstance().isBusy();
    }

    /**
     * Shows at once when the activity is usable. Otherwise it tries once more after 200 ms,
     * reading the current activity again, and drops the dialog if that activity is still unusable.
     */
    public void showInterActionDialog(final InterAction interAction) {
        AppCompatActivity mainActivity = RuntimeData.getInstance().getCurrentActivity();
        if (Util.isActivityUseable(mainActivity)) {
            new InterActionDialog(mainActivity, interAction).show();

            return;
        }
        ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
            public void run() {
                AppCompatActivity mainActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(mainActivity))
                    return;
                new InterActionDialog(mainActivity, interAction).show();
            }
        }, 200L);
    }

    /**
     * Asks whether to act on the content; confirming calls setDoNotDisturb(false). On success it
     * copies the returned disturb status into the cached user and posts event 26 on the EventBus.
     */
    public void showOpenDisturbDialog(final InterAction interAction) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Util.isActivityUseable(activity) && interAction != null) {
            GeneralDialog dialog = new GeneralDialog(activity, interAction.getContent(), "open_disturb", new GeneralDialog.ConfirmListener() {
                @Override
                public void onCancel(String clickType) {

                }

                @Override
                public void onConfirm(String tag, String content) {
                    ControllerManager.getUserApi().setDoNotDisturb(false, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            // Routes to handleResult, which first runs the base dataCallback and
                            // then applies the result.
                            handleResult((User) object);
                        }

                        public void handleResult(User user) {
                            super.dataCallback(user);
                            if (user != null && user.isSuccess()) {
                                // Only the disturb status is copied into the cached user; the rest
                                // of the cached user is left as it is.
                                BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                                EventBus.getDefault().post(26);
                            }
                        }
                    });
                }
            });
            dialog.setCancelText("否");
            dialog.setConfirmText("是");
            dialog.show();
        }
    }

    /**
     * The one-argument form below passes isUpAnchor as false.
     */
    public void showAgoraDialog(AgoraDialog dialog, boolean isUpAnchor) {
        CallDialogManager.getInstance().showDialog(dialog, isUpAnchor);
    }

    public void showAgoraDialog(AgoraDialog dialog) {
        this.showAgoraDialog(dialog, false);
    }

    /**
     * Passes a null callFrom.
     */
    public void startCall(User user, String callType) {
        this.startCall(user, callType, (String) null);
    }

    /**
     * The web listener is cleared and reloadFlag reset before CallDialogManager receives the call.
     */
    public void startCall(User user, String callType, String callFrom) {
        this.setWebListener((Callback) null);
        this.reloadFlag = false;
        BaseRuntimeData.getInstance().getUser();
        CallDialogManager.getInstance().startCall(user, callType, callFrom);

    }

    public void shareContent(ShareB share) {
    }

    public boolean isWebPage() {
        return RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity;
    }

    /**
     * Each non-empty URL starts its own six-second watch, so two quick calls run two timers at the
     * same time.
     */
    public void keepInForeground(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.startForegroundWatch();
        }

        this.webUrl = url;
    }

    /**
     * Returns the last URL given to keepInForeground.
     */
    public String getForegroundUrl() {
        return this.webUrl;
    }

    // For six seconds, pushes the app back to the front whenever it is in the background.
    private void startForegroundWatch() {
        // Runs for 6000 ms with a tick every 2000 ms, so onTick fires about three times, the first
        // right away. onFinish then calls setTopApp with true once.
        CountDownTimer timer = new CountDownTimer(6000L, 2000L) {
            public void onTick(long millisUntilFinished) {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("dev", "context:" + context + " 是否前台:" + BaseUtil.isRunningForeground(context));
                if (context != null && !BaseUtil.isRunningForeground(context)) {
                    MLog.i("dev", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context, false);
                }

            }

            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("dev", "AppUtil.setTopApp true");
                BaseUtil.setTopApp(context, true);
            }
        };
        timer.start();
    }

    public void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> listener) {
    }

    public void rebindAccount(String softKey, WeexCallback mCallback) {
    }

    public void clearImageCache() {
    }

    public void clearCache() {
    }

    /**
     * Returns the live map, not a copy, so a caller's puts and removes are seen by findDynamic.
     */
    public Map<String, Dynamic> getDynamicMap() {
        return this.dynamics;
    }

    /**
     * Returns null for an unknown key; a null key throws, because Hashtable rejects null keys.
     */
    public Dynamic findDynamic(String key) {
        return this.dynamics.get(key);
    }

    public void putDynamic(String key, Dynamic dynamic) {
        this.dynamics.put(key, dynamic);
    }

    public void stopServices() {
    }

    /**
     * Set by showInterAction on the main thread and cleared by dismissDialogs.
     */
    private SignInDialog signInDialog;

    /**
     * Shows a SignInDialog on the main thread. A call while one is still showing does nothing, but
     * a dismissed dialog is replaced by a new instance.
     */
    public void showInterAction(final InterAction interAction) {
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            public void run() {
                AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (activity == null) return;
                if (signInDialog != null && signInDialog.isShowing()) return;
                signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });
    }

    /**
     * Unlike showInterAction, this runs on the calling thread. It shows nothing when there is no
     * current activity.
     */
    public void showTodayFateDialog(InterAction interAction) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) return;
        TodayFateDialog dialog = new TodayFateDialog(activity, interAction);
        dialog.show();
    }

    /**
     * Confirming logs out with the interaction's sid and an empty content.
     * interAction must be non-null.
     */
    public void showBlockLoginDialog(final InterAction interAction) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) return;
        final CustomConfirmDialog d = new CustomConfirmDialog(activity, interAction.getTitle(), interAction.getContent());
        d.setCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // Calls this class's onLogout, so the language reset, the socket stop and the
                // login screen all follow.
                onLogout(interAction.getSid(), "");
            }
        });
        d.show();
    }

    /**
     * Replaces any list already stored under the key; HashMap also accepts a null key and a null
     * list.
     */
    public void putUserList(String key, UserListP list) {
        this.userLists.put(key, list);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null list; hasUserList tells
     * these two cases apart.
     */
    public UserListP loadUserList(String key) {
        return this.userLists.get(key);
    }

    /**
     * True only when a list was stored under this exact key and not yet removed by
     * removeUserList.
     */
    public boolean hasUserList(String key) {
        return this.userLists.containsKey(key);
    }

    /**
     * Does nothing when the key is absent.
     */
    public void removeUserList(String key) {
        this.userLists.remove(key);
    }

    public void requestThemes(RequestDataCallback<ClientThemesP> listener) {
    }

    public void logout() {
    }

    public void openFamilyTab(String configID, String parameter) {
    }
}
