/*
 * Adds login-aware handling on top of BasePresenter: a BaseProtocol reply gets extra error checks
 * that depend on login state before the base check runs, and the first page of a reply records an
 * expiry time. The presenter also reads the strategy and client configuration stored in the
 * navigator's "auth_version" extra. It tracks per-user changes to dynamics in the router's shared
 * map, and registers for push messages, uploading the token under either the user or the device.
 * Each call to the base check in this class goes through super, so BasePresenter's version runs
 * and checkProtocol is not entered again.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.callback.Callback;
import com.app.controller.ActivityNavigator;
import com.app.controller.ControllerManager;
import com.app.controller.api.BaseUrlController;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.Strategy;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.dorderix.pusher.Pusher;
import com.dorderix.pusher.PusherConfig;
import com.dorderix.pusher.callback.PusherCallback;
import com.dorderix.pusher.util.RomUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class SessionPresenter extends BasePresenter
{

    /**
     * Expiry in seconds since the epoch, read by isExpired; 0 means no expiry is known.
     */
    private long expireTime = 0;

    @Override
    public boolean checkCallbackData(CoreProtocol obj, boolean checkNet)
    {
        // A null obj fails instanceof and goes straight to the base check, which reports it to the
        // view as a failure.
        if (obj instanceof BaseProtocol)
        {
            return checkProtocol((BaseProtocol) obj, checkNet, "");
        }
        else
        {
            return super.checkCallbackData(obj, checkNet);
        }
    }

    public boolean checkProtocol(BaseProtocol protocol, boolean checkNet, String eventTag)
    {
        if (protocol != null)
        {
            boolean isLogin = RuntimeData.getInstance().isLogin;

            // When logged in, a red packet in the reply is shown whatever the error code. -401 and
            // -402 then show the recharge offer, and -403 the alternate tip popup, each returning
            // false without the base check, so no view failure callback runs for them.
            if (isLogin)
            {
                if (protocol.getRed() != null)
                    this.getDataController().showRedPacket(protocol.getRed());

                if (protocol.getError() == -401 || protocol.getError() == -402)
                {
                    BaseUrlController baseUrlController = ControllerManager.getBaseController();
                    baseUrlController.showRecharge(protocol.getRecharge());

                    return false;
                }
                else if (protocol.getError() == -403)
                {
                    MLog.i("ERROR_REAL_NAME","真人认证 "+getClass().getSimpleName());
                    BaseUrlController baseUrlController = ControllerManager.getBaseController();
                    baseUrlController.showTipPopupAlt(protocol.getTip_popup());

                    return false;
                }
                else
                {
                    // Error 0 with an error_url opens that url, then runs the base check, which
                    // treats error 0 as valid. This path returns before the expiry and tip popup
                    // steps below.
                    if (protocol.getError() == 0 && !TextUtils.isEmpty(protocol.getError_url()))
                    {
                        BaseUrlController baseUrlController = ControllerManager.getBaseController();
                        baseUrlController.routeUrl(protocol.getError_url());
                        return super.checkCallbackData(protocol, checkNet);
                    }

                    // Only the first page updates expireTime; later pages keep the earlier value.
                    if (protocol.isFirstPage())
                    {
                        this.expireTime = protocol.getExpired_at();
                    }
                }
            }
            else
            {
                if (protocol.getError() == -104)
                {
                    // The cast needs protocol to be a User at runtime; -104 is the only code
                    // handled here while logged out.
                    ControllerManager.getBaseController().showRestoreAccountDialog((User) protocol);
                    return false;
                }
            }
            // The popup does not change the result, which still comes from the base check.
            if (protocol.isTipPopupError())
            {
                BaseUrlController baseUrlController = ControllerManager.getBaseController();
                baseUrlController.showTipPopup(protocol.getTip_popup());
            }
        }
        return super.checkCallbackData(protocol, checkNet);
    }

    protected void setExpireTime(long expireTime)
    {
        this.expireTime = expireTime;
    }

    public Strategy getStrategy()
    {
        ActivityNavigator controller = this.getAppController();
        // A missing extra or strategy yields an empty Strategy instead of null, so callers need no
        // null check.
        AuthVersion authVersion = (AuthVersion) controller.getExtra("auth_version", false);
        if (authVersion != null && authVersion.getStrategy() != null)
        {
            return authVersion.getStrategy();
        }
        return new Strategy();
    }

    public ClientConfigP getClientConfig()
    {
        // Reads the same "auth_version" extra as the methods around it, cast to ClientConfigP;
        // null when nothing is stored.
        return (ClientConfigP) this.getAppController().getExtra("auth_version", false);
    }

    public boolean isAuthVersion()
    {
        ActivityNavigator controller = this.getAppController();
        AuthVersion authVersion = (AuthVersion) controller.getExtra("auth_version", false);
        return authVersion != null ? authVersion.isIs_auth_version() : false;
    }

    public boolean isAuthBlockDistrict()
    {
        ActivityNavigator controller = this.getAppController();
        AuthVersion authVersion = (AuthVersion) controller.getExtra("auth_version", false);
        return authVersion != null ? authVersion.isIs_auth_block_district() : false;
    }

    public boolean isSupportFamilyTourist()
    {
        boolean familyTourist = false;
        ClientConfigP config = this.getClientConfig();
        return config == null ? familyTourist : config.isIs_support_family_tourist();
    }

    public Class getMainActivityClass()
    {
        return RuntimeData.getInstance().getAppConfig().mainActivity;
    }

    public BaseUrlController getDataController()
    {
        return (BaseUrlController) this.getAppController().getRouter();
    }

    public User getSessionUser()
    {
        return BaseRuntimeData.getInstance().getUser();
    }

    public boolean isCurrentUser(int userId)
    {
        // Requires a session user to be present.
        return BaseRuntimeData.getInstance().getUser().getId() == userId;
    }

    public void setDiamondAmount(int amount)
    {
        User user = getSessionUser();
        if (user != null && user.getDiamond_info() != null)
            user.getDiamond_info().setAmount(amount);
    }

    public boolean isExpired()
    {
        boolean exeFlag = false;
        // Zero means no expiry was recorded, so the result is false. Example: with expireTime 1700
        // and a clock at 1701 s the result is true; at exactly 1700 s it is still false, since the
        // test is strictly less than.
        if(this.expireTime==0)return false;
        long curExpired = System.currentTimeMillis() / 1000;
        if (this.expireTime < curExpired)
            exeFlag = true;
        return exeFlag;
    }

    /**
     * 注册web回调
     */
    public void registerWeexCallback(Callback callback)
    {
        this.getDataController().setWebListener(callback);
    }

    @Override
    public void onDestroy()
    {
        // The listener is cleared before the base onDestroy cancels pending callbacks, so the
        // router keeps no listener from this screen.
        this.getDataController().setWebListener((Callback) null);
        super.onDestroy();
    }

    public void openWeexPage(String url)
    {
        openWeexWithCallback(url, null);
    }

    public void openWeexWithCallback(String url, Callback callback)
    {
        // Setting a null listener here also clears one left by an earlier page. The listener is
        // asked first about this url too (an app://gifts link opens the screen's gift panel).
        this.getDataController().setWebListener(callback);
        this.getDataController().openUrl(url);
    }
    public synchronized void notifyDynamicChanged()
    {
        // Posts the value 18 at most once, on the first changed entry found; the changed flags are
        // not reset here.
        for (Map.Entry<String, Dynamic> entry : this.getDataController().getDynamicMap().entrySet())
        {
            if (entry.getValue() != null && entry.getValue().isChanged())
            {
                EventBus.getDefault().post(18);
                break;
            }
        }
    }

    public void updateDynamic(Dynamic dynamic)
    {
        if (dynamic == null || TextUtils.isEmpty(dynamic.getId()))
            return;
        // The key joins user id and dynamic id: user 7 and dynamic "42" give "7_42", so each user
        // keeps separate entries. A session user must be present.
        String key = getSessionUser().getId() + "_" + dynamic.getId();
        Dynamic old = this.getDataController().findDynamic(key);
        // With no stored entry, a fresh Dynamic gets only the four counters copied below plus the
        // changed flag.
        if (old == null)
            old = new Dynamic();
        old.setLike_num(dynamic.getLike_num());
        old.setIs_like(dynamic.isIs_like());
        old.setComment_num(dynamic.getComment_num());
        old.setIs_ringed(dynamic.isIs_ringed());
        old.setChanged(true);
        this.getDataController().putDynamic(key, old);
    }

    //通知处理
    public void registerPush()
    {
        ClientConfigP config = this.getClientConfig();
        if (config == null || config.getPush_context() == null)
            return;
        PushContext pushContext = config.getPush_context();
        //initialize push service & register
        PusherConfig pusherConfig = new PusherConfig(MLog.debug);
        // Xiaomi and Meizu take id and key, Oppo takes key and secret; any other ROM registers
        // with a config that holds only the debug flag.
        if (RomUtil.isXiaomi() || RomUtil.isMeizu())
            pusherConfig.setIdAndKey(pushContext.getApp_id(), pushContext.getApp_key());
        else if (RomUtil.isOppo())
            pusherConfig.setKeySecret(pushContext.getApp_key(), pushContext.getApp_secret());
        Pusher.getInstance()
                .register(RuntimeData.getInstance().getContext(), new PusherCallback()
                {
                    @Override
                    public void onToken(String token)
                    {
                        MLog.i("start", "push token: " + token);
                        uploadPushToken(token);
                    }
                }, pusherConfig);
    }

    private void uploadPushToken(String pushToken)
    {
        // Empty or null tokens are dropped. When logged in the token is uploaded for the user,
        // otherwise for the device.
        if (TextUtils.isEmpty(pushToken))
            return;
        if (RuntimeData.getInstance().getLoginStatus())
        {
            ControllerManager.getUserApi().uploadPushToken(pushToken, new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP obj) {
                    // The reply goes to RequestDataCallback's own dataCallback, not to
                    // checkCallbackData, so no view or router handling runs for it.
                    onGeneralResult(obj);
                }
                private void onGeneralResult(GeneralResultP obj) {
                    super.dataCallback(obj);
                }
            });
        }
        else
        {
            ControllerManager.getUserApi().uploadDevicePushToken(pushToken, new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP obj) {
                    onGeneralResult(obj);
                }
                private void onGeneralResult(GeneralResultP obj) {
                    super.dataCallback(obj);
                }
            });
        }
    }
}
