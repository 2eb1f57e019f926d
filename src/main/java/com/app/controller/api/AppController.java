/*
 * Acts as a process-wide singleton that connects the shared RuntimeData to app-level chores. It
 * hands the context and config to RuntimeData and listens for network changes. It runs update
 * checks that end in a dialog, a direct download or a toast, posts report events, starts the
 * configured service, and builds intents that open activities. Most calls read the context,
 * config, current activity and URLs from RuntimeData.getInstance(). Other server calls go to the
 * AppFunctionRouter held in the config. A lazily created attributes map is shared state: the extra
 * methods read and write it, attachForm parks Forms in it for getIntentForm, and startAppService
 * and clearState write or clear entries.
 */
package com.app.controller.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.chat.MessageDispatcher;
import com.app.controller.ActivityNavigator;
import com.app.controller.AppFunctionRouter;
import com.app.listener.ConfirmCallback;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.widget.UpdateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用基础功能类
 * 1。更新检查与状态上报
 * 2。自定义跳转处理
 * 3。工具类获取
 */
public class AppController implements ActivityNavigator {
    /**
     * Null until the first getInstance call creates it, then reused. Because it is public, it can
     * also be read directly.
     */
    public static AppController instance;


    /**
     * Created on the first fetchLocation call from RuntimeData's context, then reused by later
     * calls.
     */
    private LocationManager locationManager = null;
    /**
     * Stays null until the first putExtra. The readers treat null as empty: getExtra returns null
     * and removeExtra does nothing before then.
     */
    private HashMap<String, Object> attributes = null;
    private boolean ready = false;
    /**
     * initRuntime registers this receiver for connectivity and Wi-Fi state broadcasts. On each
     * broadcast it has RuntimeData re-check whether the network is usable, then notifies
     * RuntimeData of the change, in that order.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RuntimeData.getInstance().checkNetUsable();
            RuntimeData.getInstance().netChange();
        }
    };


    /**
     * Lazily creates the single instance on first use. Every later call returns that same object.
     */
    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a controller.
     */
    private AppController() {

    }

    /**
     * Handed to UpdateDialog.showUpdateTip. Cancelling the dialog reports a popup event with from
     * "upgrade", status 0 and no callback. Confirming does nothing here.
     */
    private ConfirmCallback updateDialogListener = new ConfirmCallback() {
        @Override
        public void cancel(Dialog dialog) {
            reportPopupEvent("upgrade",0,null);
        }

        @Override
        public void confirm(Dialog dialog) {

        }
    };


    /**
     * RuntimeData is initialised before the receiver is registered, so a network broadcast that
     * arrives right after registration already finds RuntimeData set up.
     */
    public void initRuntime(Context context, AppConfig appConfig) {
        RuntimeData.getInstance().init(context, appConfig);
        // The socket's messages reach the main thread through the dispatcher's Handler, made here.
        MessageDispatcher.getInstance().start();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(netReceiver, intentFilter);
    }

    /**
     * Installs the caller's RuntimeData as the singleton first, so the init call inside
     * initRuntime configures that object and not whichever instance was there before.
     */
    @Override
    public void initializeRuntime(Context context, AppConfig appConfig, RuntimeData runtime) {
        RuntimeData.setInstance(runtime);
        initRuntime(context,appConfig);
    }

    /**
     * 退出应用，清除更新检查标记
     */
    @Override
    public void clearState(){
        MLog.e("appExit");
        RuntimeData.getInstance().exit();
        // The stored "checkUpdate_doing" entry goes so the next launch can check for updates
        // again.
        removeExtra("checkUpdate_doing");
    }
    /**
     * 重新打开activity
     *
     * @param fromActivity
     */
    @Override
    public void restartApp(Activity fromActivity) {
        // Clears isInit, then opens the config's startActivity from fromActivity. The flags are
        // exactly NEW_TASK and CLEAR_TASK, which replace any others. closeCurrent is true, so
        // fromActivity is finished after the start.
        MLog.i("applog", "appRestart");
        RuntimeData.getInstance().isInit = false;
        //跳到设定的继续页面
        openActivityWithForm(fromActivity, RuntimeData.getInstance().getAppConfig().startActivity, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }


    /**
     * Same as the two-argument form with forceUpdate false, so the server's force_update value
     * decides.
     */
    @Override
    public void checkUpdate(boolean manualCheck) {
        checkUpdate(manualCheck, false);
    }

    /**
     * Decision after a successful response. With an empty file_url on a manual check, only the
     * reason is toasted. When forceUpdate is set or the server sends force_update 1, the tip
     * dialog is shown. When a manual check is not forced, isManualDownload is set and the dialog
     * is shown. An automatic, unforced check starts the download without a dialog, and only if
     * file_url is non-empty.
     */
    @Override
    public void checkUpdate(boolean manualCheck, boolean forceUpdate) {
        // The progress indicator appears only for manual checks, and only when the current
        // activity is a CoreActivity. The callback hides it under the same condition.
        if (manualCheck) {
            CoreActivity coreActivity = getCoreActivity();
            if (coreActivity != null)
                coreActivity.showProgress("正在检查更新...");
        }
        getRouter().checkUpdate(manualCheck, new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP object) {
                if (manualCheck) {
                    CoreActivity coreActivity = getCoreActivity();
                    if (coreActivity != null)
                        coreActivity.hideProgress();
                }
                // A null response ends the callback after the progress is hidden, with no message
                // shown.
                if (object != null)
                    if (object.isErrorNone()) {
                        //没有最新版
                        if (TextUtils.isEmpty(object.file_url) && manualCheck) {
                            // Only a CoreActivity can show the message; any other AppCompatActivity
                            // yields null here.
                            CoreActivity activity = getCoreActivity();
                            if (activity != null)
                                activity.showToast(object.getError_reason());
                        } else {
                            // forceUpdate overrides the server's value before the decision. With
                            // the flag set, force_update becomes 1, the dialog is shown, and
                            // isManualDownload is left as the server sent it.
                            if (forceUpdate) {
                                object.force_update = 1;
                            }
                            // Example: manualCheck true and force_update 0 gives isManualDownload
                            // true plus the dialog. manualCheck false and force_update 1 gives the
                            // dialog with isManualDownload untouched.
                            if (object.force_update == 1 || manualCheck) {
                                if (object.force_update == 0) {
                                    object.isManualDownload = true;
                                }
                                UpdateDialog.showUpdateTip(AppController.this, object, updateDialogListener);
                            } else {
                                // Reached only by automatic checks that are not forced. If
                                // file_url is empty here, nothing happens.
                                if (!TextUtils.isEmpty(object.file_url))
                                    UpdateDialog.startUpdate(AppController.this, object);
                            }
                        }
                    } else {
                        // A response that reports an error is toasted on both manual and automatic
                        // checks, whenever a CoreActivity is showing.
                        CoreActivity activity = getCoreActivity();
                        if (activity != null)
                            activity.showToast(object.getError_reason());
                    }

            }
        });

    }

    /**
     * Passes no user id and a null type, so the report goes out as type "popup" without a user_id
     * field.
     */
    @Override
    public void reportPopupEvent(String from, int status, RequestDataCallback<GeneralResultP> callback) {
        reportEvent(null, null, from, status, callback);

    }

    @Override
    public void reportEvent(String userId, String type, String from, int status, RequestDataCallback<GeneralResultP> callback) {
        // user_id is sent only when non-empty, while type, from and status are always sent. The
        // int status is turned into text, for example 0 becomes "0".
        String url = RuntimeData.getInstance().getURL("/api/users/report");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(userId))
            parameters.add(new NameValuePair("user_id", userId));
        if (TextUtils.isEmpty(type)) {
            // The type defaults to "popup" when empty, so reportPopupEvent always reports a
            // popup event.
            type = "popup";
        }
        parameters.add(new NameValuePair("type", type));
        parameters.add(new NameValuePair("from", from));
        parameters.add(new NameValuePair("status", "" + status));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parameters, callback);
    }


    @Override
    public void fetchLocation(RequestDataCallback<Location> callback) {
        // The first call builds the manager from RuntimeData's context. Later calls start that
        // same manager again with the new callback.
        if (locationManager == null) {
            locationManager = new LocationManager(RuntimeData.getInstance().getContext());
        }
        locationManager.start(callback);
        NUtil.reset(8);
    }

    @Override
    public void reportStatus(RequestDataCallback<GeneralResultP> callback) {
        // Delegates to the router from the config, which performs the request and fills the
        // callback.
        getRouter().reportStatus(callback);
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        // Delegates to the router from the config, which requests the protocol URL list.
        getRouter().requestProtocolUrls(callback);
    }


    @Override
    public void enableWifiAndMobileData() {
        // Uses RuntimeData's context for both switches. Wi-Fi is requested before mobile data.
        Context context = RuntimeData.getInstance().getContext();
        Util.setWIFIEnabled(context, true);
        Util.setMobileDataEnabled(context, true);
    }


    /**
     * 创建应用快捷方式
     *
     * @param mContext  上下文context
     * @param rid       图标
     * @param className 桌面点击打开的activity
     */
    @Override
    public void createShortcut(Context mContext, int rid, String className) {
        // The stored "shortcut" flag is checked and then set before the broadcast is sent. The
        // broadcast therefore goes out at most once for as long as that preference is kept,
        // whatever the launcher does with it.
        if (SPManager.getInstance()
                .getBoolean("shortcut")) {
            return;
        }
        SPManager.getInstance()
                .putBoolean("shortcut", true);
        // 创建快捷方式的intent广播
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 添加快捷名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                Util.getAppName(mContext));
        // 快捷图标是允许重复
        shortcut.putExtra("duplicate", false);

        // 设置关联程序
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);

        launcherIntent.setClassName(mContext, className);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 快捷图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                mContext, rid);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        mContext.sendBroadcast(shortcut);

    }



    /**
     * 获取接口的完整链接地址
     *
     * @param url
     * @return
     */
    @Override
    public String getFullUrl(String url) {
        // Resolves the path through RuntimeData's URL building.
        return RuntimeData.getInstance()
                .getURL(url);
    }

    /**
     * 获取接口的完整链接地址
     *
     * @param url
     * @param isPost
     * @return
     */

    @Override
    public String getFullUrl(String url, boolean isPost) {
        // Passes isPost on to RuntimeData's URL building.
        return RuntimeData.getInstance()
                .getURL(url, isPost);
    }


    /**
     * 启动配置的后台服务
     */
    @Override
    public void startAppService() {
        // Does nothing when the config names no service class. Otherwise it starts that class with
        // an intent carrying "type" set to 0.
        if (RuntimeData.getInstance().getAppConfig().service == null) return;
        Context mContext = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(mContext, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 0);
        // For a foreground-configured service, Android 8.0 (O) and later use
        // startForegroundService and ignore any exception. Older versions use startService.
        if (RuntimeData.getInstance().getAppConfig().isForegroundService) {
            //需要通知栏前台启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    mContext.startForegroundService(intent);
                } catch (Exception e) {

                }
            } else {
                mContext.startService(intent);
            }
        } else {
            //不需要通知栏前台启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, startService can throw when the app may not start background
                // services. "service_mode" is recorded as "back_service" only if the call returns.
                // If it throws, the code falls back to startForegroundService and leaves
                // "service_mode" unset.
                try {
                    mContext.startService(intent);
                    putExtra("service_mode","back_service");
                } catch (Exception e) {
                    try {
                        mContext.startForegroundService(intent);
                    } catch (Exception ee) {

                    }
                }
            } else {
                // Below O, startService is used directly and "back_service" is always recorded.
                mContext.startService(intent);
                putExtra("service_mode","back_service");
            }
        }

    }

    @Override
    public AppCompatActivity getAppCompatActivity() {
        // Returns whatever RuntimeData holds as the current activity, which may be null.
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /**
     * Narrows the current activity to CoreActivity. Callers use it to show progress and toasts,
     * and they get null when no activity is present or when it is another AppCompatActivity.
     */
    public CoreActivity getCoreActivity() {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity instanceof CoreActivity) {
            return (CoreActivity) activity;
        } else {
            return null;
        }
    }


    /**
     * 读取保存的对象，可同时移除
     *
     * @param key
     * @param isRemove
     * @param <T>
     * @return
     */
    @Override
    public <T> T getExtra(String key, boolean isRemove) {
        // Returns null when nothing has been stored yet, when the key is absent, or when null was
        // stored. The unchecked cast means a wrong T fails with ClassCastException at the caller's
        // assignment, not inside this method.
        if (attributes == null) return null;
        Object value = null;
        if (isRemove) {
            value = attributes.remove(key);
        } else {
            value = attributes.get(key);
        }
        if (value != null) {
            return (T) value;
        } else {
            return null;
        }
    }


    /**
     * 移除保存的对象
     *
     * @param key
     */
    @Override
    public void removeExtra(String key) {
        // No-op when nothing has been stored yet. Removing an absent key is harmless.
        if (attributes == null) return;
        attributes.remove(key);
    }

    @Override

    public void putExtra(String key, Object o) {
        // Creates the map on first use. Storing under an existing key replaces the earlier value.
        if (attributes == null) attributes = new HashMap<>();
        attributes.put(key, o);
    }

    @Override
    public AppFunctionRouter getRouter() {
        // Read from the config on every call, so a router replaced in the config is picked up at
        // once.
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    /**
     * Returns the router typed as com.app.controller.AppController, a different type from this
     * class.
     */
    @Override
    public com.app.controller.AppController getApplicationController() {
        return getRouter();
    }

    @Override
    public void sendLocalBroadcast(Intent intent, Form form) {
        // setFlags replaces any flags the caller had already put on the intent with this single
        // flag.
        if (Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(0x00000020); // FLAG_INCLUDE_STOPPED_PACKAGES
        }
        // The form is stored in attributes under the intent's action, not inside the intent.
        attachForm(form, intent);
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);

    }



    /**
     * 界面跳转（带from）
     * <p>
     * 通用
     *
     * @param toActivityClass
     * @param form
     * @param closeCurrent
     * @param flags
     */
    @Override
    public void openActivityWithFlags(Class<? extends Activity> toActivityClass, final Form form, final boolean closeCurrent, final int flags) {
        // Passing null as the source activity makes openActivityWithForm fall back to the current
        // activity.
        openActivityWithForm(null, toActivityClass, form, closeCurrent, flags);

    }
    @Override
    public void openActivityWithExtra(Class<? extends Activity> toActivityClass, final String extra) {
        // A non-empty extra travels in the intent under "str", which readIntentExtra reads back.
        // This method never finishes the calling activity.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(extra)) {
            Bundle bundle=new Bundle();
            bundle.putString("str",extra);
            intent.putExtras(bundle);
        }
        Context context = getAppCompatActivity();
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//非Activity上下文启动需要新任务
        }
        intent.setClass(context, toActivityClass);
        context.startActivity(intent);
    }

    @Override
    public void openActivityWithForm(Activity optionAct, Class<? extends Activity> toActivityClass, final Form form, final boolean closeCurrent, final int flags) {
        Intent intent = new Intent();
        // The starting context is resolved in order: the given activity, then the current
        // activity, then the application context.
        Activity activity = optionAct;
        if (activity == null) {
            activity = getAppCompatActivity();
        }
        Context context;
        if (activity == null) {
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//非Activity上下文启动需要新任务
        } else {
            // When RuntimeData's getBack is true, NEW_TASK is added, even when starting from an
            // activity.
            if (RuntimeData.getInstance().getBack()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context = activity;
        }
        // flags of 0 or more replace every flag set above, including NEW_TASK for a
        // non-activity context; pass -1 to keep them.
        if (flags > -1) {
            intent.setFlags(flags);
        }
        // This runs after the flags override, so a form's isOpenNewTask still adds NEW_TASK and
        // CLEAR_TASK when explicit flags are passed.
        if (form != null) {
            if (form.isOpenNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        intent.setClass(context, toActivityClass);
        // These intents carry no action, so the form is stored under "intent_form", which
        // getIntentForm removes. It is stored before startActivity so the new screen can find it.
        attachForm(form, intent);
        context.startActivity(intent);
        // With no activity, for example when only the application context was available, there is
        // nothing to finish.
        if (activity == null) return;
        // The current screen is finished after the new one is started, when either closeCurrent or
        // the form's closeCurrentPage asks for it.
        if (closeCurrent || (form != null && form.closeCurrentPage)) {
            if (activity instanceof CoreActivity) {
                ((CoreActivity) activity).finish();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void openActivityWithFormCode(Class<? extends Activity> toActivityClass, final Form form, int requestCode) {
        // startActivityForResult needs an Activity, so nothing happens when no current activity
        // exists. The form is again stored under "intent_form".
        Activity context = getAppCompatActivity();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, toActivityClass);
        attachForm(form, intent);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转
     *
     * @param toActivityClass
     * @param requestCode
     */
    @Override
    public void openActivityByCode(Class<? extends Activity> toActivityClass, int requestCode) {
        // Passing "" means no "str" bundle is attached.
        openActivityWithExtraCode(toActivityClass, "", requestCode);
    }

    @Override
    public void openActivityWithExtraCode(Class<? extends Activity> toActivityClass, String extra, int requestCode) {
        // Like the form variant, this silently does nothing when no current activity exists.
        Activity context = getAppCompatActivity();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, toActivityClass);
        if (!TextUtils.isEmpty(extra)) {
            Bundle bundle=new Bundle();
            bundle.putString("str",extra);
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The form goes into the controller's attributes map, not the intent. A broadcast with action
     * "X" stores it under "X", where getExtra("X", ...) finds it. An intent without an action uses
     * "intent_form". A second attach under the same key before it is read replaces the first.
     */
    private void attachForm(Form form, Intent intent) {
        if (form == null) return;
        String and = intent.getAction();
        if (TextUtils.isEmpty(and)) {
            and = "intent_form";
        }
        putExtra(and, form);
    }

    @Override
    public <T> T getIntentForm(Intent intent) {
        // The intent argument is not consulted. The form stored under "intent_form" is removed and
        // returned, so a second call returns null until another form is attached.
        return (T) getExtra("intent_form", true);

    }
    @Override
    public String readIntentExtra(Intent intent) {
        // Returns "" when the intent has no extras. When extras exist but lack "str",
        // Bundle.getString returns null instead.
        Bundle bundle=intent.getExtras();
        if(bundle==null)return "";
        return bundle.getString("str");
    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    /**
     * 根据登录状态为接口地址拼接参数
     *
     * @param path
     * @return
     */
    @Override
    public String getUrlWithParams(String path) {
        // Logged in, support_sdks is appended with "?" or "&" when both it and the URL are
        // non-empty, and the result passes through NUtil.get. Logged out, NUtil.get's result is
        // returned if it contains "code=". Otherwise code, fr and pf=android are appended to the
        // URL as built, without NUtil.get. For example, ".../p?a=1" becomes
        // ".../p?a=1&code=…&fr=…&pf=android".
        String url = RuntimeData.getInstance().getURL(path);
        MLog.i("applog", "拼接之后的url:" + url);
        if (RuntimeData.getInstance().getLoginStatus()) {
            String support_sdks = Util.getSupportSdk(RuntimeData.getInstance().getContext());
            if (!TextUtils.isEmpty(support_sdks) && !TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url = url + "&support_sdks=" + support_sdks;
                } else {
                    url = url + "?support_sdks=" + support_sdks;
                }
            }
            return NUtil.get(url);
        } else {
            String result = NUtil.get(url);
            if (result.contains("code=")) {
                return result;
            } else {
                if (url.contains("?")) {
                    url = url + "&code=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel + "&pf=android";
                } else {
                    url = url + "?code=" + RuntimeData.getInstance().getAppConfig().xCode + "&fr=" + RuntimeData.getInstance().getAppConfig().channel + "&pf=android";

                }
                return url;
            }
        }
    }

    @Override
    public void fetchGeneralResult(String path, RequestDataCallback<GeneralResultP> callback) {
        // Sends a GET to the resolved path, parsed as GeneralResultP. The response reaches the
        // caller only through the callback.
        String url = RuntimeData.getInstance().getURL(path);
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback, false);

    }

}
