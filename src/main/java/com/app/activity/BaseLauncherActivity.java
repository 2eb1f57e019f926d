/*
 * Runs the launch screen: it closes duplicate launches, shows the privacy and permission dialogs,
 * and then opens the main screen or the login screen. Two flags meet in startFinish(). toMain()
 * sets isAct when activation completes, and the location-permission grant sets hasPermission.
 * Routing happens only once both are true, and both flags are cleared when it does. Along the way
 * it sends the IMEI and OAID to the server and caches each value in SPManager after the server
 * accepts it, so later launches skip that report. It also fills a debug panel and a version label
 * from AppConfig.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.ControllerManager;
import com.app.dialog.GeneralDialog;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.RequestPermissionDialog;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.onekey.LoginCacheManager;
import com.app.onekey.SessionInfo;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.presenter.LauncherPresenter;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.view.SplashView;
import com.feedsdk.channel.reader.FeedChannelSdk;
import com.oaid.OaidHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseLauncherActivity extends CoreLaunchActivity implements SplashView {
    /**
     * Created lazily by getPresenter(); the other methods read this field directly.
     */
    private LauncherPresenter presenter;
    private RequestPermissionDialog requestPermissionDialog;
    /**
     * Set by toMain() when activation finishes and cleared by startFinish() once routing runs.
     */
    boolean isAct = false;
    /**
     * Set by the location-permission grant callback and cleared together with isAct in
     * startFinish().
     */
    boolean hasPermission = false;
    /**
     * Read only in the cancel path of showPrivacyPolicyDialog; subclasses set it to close the
     * launcher when the policy is refused.
     */
    protected boolean finishWhenCancel = false;//取消协议时是否finish

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Switches to full screen before setDebugInfo looks up and fills the debug views.
        super.onAfterCreate(savedInstanceState);
        StatusBarHelper.fullScreen(this);
        setDebugInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedStatistical(false);
        // A launcher that is not the task root sits on top of a task that is already running. A
        // push intent that carries client_url passes the URL to the app controller as
        // "push_notify_url" and closes. A plain launcher tap (ACTION_MAIN with CATEGORY_LAUNCHER)
        // just closes. Any other intent falls through and the normal launch continues.
        if (!isTaskRoot()) {
            MLog.d("launcher", "isTaskRoot");
            //不是任务栈的根时, 判断是推送跳转还是点击图标启动
            String action = "";
            String clientUrl = "";
            if (getIntent() != null) {
                action = getIntent().getAction();
                clientUrl = getIntent().getStringExtra("client_url");
            }

            //收到推送
            if (!TextUtils.isEmpty(clientUrl)) {
                MLog.i("launcher", "app活着,收到推送:" + clientUrl);
                presenter.getAppController().putExtra("push_notify_url", clientUrl);
                finish();
                return;
            }

            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                MLog.d("launcher", "启动");
                finish();
                return;
            }
        }
    }

    @Override
    protected void afterPrivacyPolicyDialog() {
        // Only delegates to the parent; the confirm button of privacyPolicySecondDialog also leads
        // here.
        super.afterPrivacyPolicyDialog();
    }

    private void privacyPolicySecondDialog() {
        // Second prompt after a refusal: "查看协议" (confirm) goes on through
        // afterPrivacyPolicyDialog, and "仍不同意" (cancel) closes the launcher.
        GeneralDialog generalDialog = new GeneralDialog(this, "您需要同意本隐私权政策才能继续使用本产品", "若您不同意本隐私权政策，很遗憾我们将无法为你提供服务。", "", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                afterPrivacyPolicyDialog();
            }

            @Override
            public void onCancel(String tag) {
                finish();
            }
        });
        generalDialog.setCancelText("仍不同意");
        generalDialog.setConfirmText("查看协议");
        generalDialog.setContentTextColor(Color.parseColor("#999999"));
        generalDialog.show();
    }

    @Override
    protected void startFinish(boolean start) {
        // Parent callback; presenter.start() runs only when start is true, and false does nothing
        // here.
        if (start) {
            MLog.i("launcher", "激活成功,并且初始化完成");
            presenter.start();
        }
    }

    /**
     * Synchronized so that checking and clearing the two flags happen as one step. Example:
     * toMain() sets isAct and calls this, but hasPermission is still false, so nothing happens.
     * Later the grant sets hasPermission and calls this again; both flags are now true, so the
     * flags are cleared and routing runs. Clearing them makes any repeated call do nothing.
     */
    private synchronized void startFinish() {
        MLog.i("launcher", "startFinish isAct:" + isAct + " hasPermission:" + hasPermission);
        if (isAct && hasPermission) {
            isAct = false;
            hasPermission = false;
            // Order: update runtime data after permission, report device ids, route to main or
            // login, then finish so the launcher does not stay in the back stack.
            RuntimeData.getInstance().afterHadWritePermission();
            reportDeviceIds();
            if (presenter.isLoggedIn()) {//已经登陆
                gotoMain();
            } else {
                ControllerManager.getBaseController().showLogin();
            }
            finish();
        }
    }

    @Override
    public void checkPermissions() {
        // Three paths. If checkLocationPermission(true) returns true, it requests right away. If
        // not, and the explanation dialog was never accepted, it shows that dialog, and only its
        // open button goes on. Otherwise it requests right away.
        if (PermissionManager.getInstance().checkLocationPermission(true)) {
            requestPermissions();
        } else if (!SPManager.getInstance().getBoolean("permission_dialog", false)) {
            RequestPermissionDialog.PermissionCallback permissionCallback = new RequestPermissionDialog.PermissionCallback() {
                @Override
                public void openPermission() {
                    requestPermissionDialog.dismiss();
                    // The flag is saved only when the user taps open, so closing the dialog (which
                    // also finishes) shows it again on the next launch.
                    SPManager.getInstance().putBoolean("permission_dialog", true);
                    requestPermissions();
                }

                @Override
                public void close() {
                    finish();
                }
            };
            requestPermissionDialog = new RequestPermissionDialog(this);
            requestPermissionDialog.setListener(permissionCallback);
            requestPermissionDialog.hideCloseButtons();
            requestPermissionDialog.setPhoneStatus(true);
            requestPermissionDialog.show();
        } else {
            requestPermissions();
        }
        // appStart() runs on every path right after the check, without waiting for the dialog or
        // the permission result.
        appStart();
    }

    private void requestPermissions() {
        PermissionManager.getInstance().requestLocationWithDelay(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // Setting this flag is what lets startFinish() route once isAct is also set.
                hasPermission = true;
                boolean isHaveStore = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                // On first run with mounted storage: logged in with write permission gives store
                // type 0; logged in without it gives 2 if there is no app-specific external
                // directory, else 1; not logged in gives 1. Example: first run, mounted, logged
                // in, no write permission, external files dir present gives 1.
                if (RuntimeData.getInstance().isAppFirstRun()) {//首次运行app
                    if (isHaveStore) {//存储卡
                        if (RuntimeData.getInstance().isLogin) {//已登陆
                            if (PermissionManager.getInstance().hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {//有sd卡访问权限
                                RuntimeData.getInstance().setStoreType(0);
                            } else {//无sd卡访问权限
                                if (getApplicationContext().getExternalFilesDir(null) == null) {
                                    RuntimeData.getInstance().setStoreType(2);
                                } else {
                                    RuntimeData.getInstance().setStoreType(1);
                                }
                            }
                        } else {//未登陆
                            RuntimeData.getInstance().setStoreType(1);
                        }
                    }
                    RuntimeData.getInstance().setAppFirstRun(true);
                }
                // On every run, not only the first, storage that is not mounted forces store type
                // 2 and overrides the first-run choice.
                if (!isHaveStore) {//没插卡
                    RuntimeData.getInstance().setStoreType(2);
                }
                // Shows a loading indicator before startFinish(). If toMain() has not run yet,
                // routing waits for it, and toMain() hides this indicator.
                showProgress(R.string.loading, false);
                startFinish();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissionItems) {
                // Logs one "denied" statistical event per denied item's label; a null or empty
                // list logs nothing and the launcher stays open.
                if (permissionItems != null && permissionItems.size() > 0) {
                    for (PermissionItem permissionItem : permissionItems) {
                        RuntimeData.getInstance().addStatisticalEvent("denied", permissionItem.label);
                    }
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                // A forced denial closes the launcher, so routing never happens.
                finish();
            }
        }, true, 0L);
    }

    @Override
    protected void showPrivacyPolicyDialog(CustomerCallback callback) {
        // Maps the dialog result to callback codes: 0 for cancel, 1 for confirm. On cancel the
        // launcher also closes, but only when finishWhenCancel is set.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setListener(new PrivacyPolicyDialog.PolicyCallback() {
            @Override
            public void onCancel() {
                callback.customerCallback(0);
                if (finishWhenCancel) {
                    finish();
                }
            }

            @Override
            public void onConfirm() {
                callback.customerCallback(1);
            }
        });
        dialog.show();
    }

    @Override
    public void toMain() {
        // SplashView callback for finished activation; it hides the progress shown so far, and
        // startFinish() routes only if the permission grant has already arrived.
        isAct = true;
        hideProgress();
        startFinish();
    }

    @Override
    protected void gotoMain() {
        NUtil.reset();
        // A client_url extra on the launch intent replaces the inherited uri field.
        String clientUrl = getIntent().getStringExtra("client_url");
        MLog.i("launchinfo", "BaseLauncherActivity clientUrl: " + clientUrl);
        if (!TextUtils.isEmpty(clientUrl)) {
            uri = clientUrl;
        }
        MLog.r("跳转到首页:" + uri);
        // An empty uri opens the main activity plainly; otherwise the uri is passed along with it.
        if (TextUtils.isEmpty(uri)) {
            goTo(presenter.getMainActivityClass());
        } else {
            goTo(presenter.getMainActivityClass(), uri);
        }
        // Cleared after navigating so a later call does not reuse the same target.
        uri = "";
        super.gotoMain();
    }

    private void oneKeyLoginSuccess() {
        // Runs only when the cached session has a non-empty user id; a null user in the reply
        // leaves the stored user unchanged.
        SessionInfo sessionInfo = LoginCacheManager.getInstance().loadLogin(this);
        if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getUserId())) {
            ControllerManager.getUserApi().getUserInfo(sessionInfo.getUserId(), getClass().getSimpleName(), new RequestDataCallback<User>() {
                @Override
                public void dataCallback(int handlerCode, User object) {
                    super.dataCallback(handlerCode, object);
                    if (object != null) {
                        BaseRuntimeData.getInstance().setUser(object);
                    }
                }
            });
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Built on the first call; later calls return the same instance.
        if (null == presenter) {
            presenter = new LauncherPresenter(this);
        }
        return presenter;
    }

    /**
     * 调试信息
     */
    public void setDebugInfo() {
        // The debug panel is filled only when the config's debug flag is set and the layout has
        // ll_debug. The version label is set whenever a config exists, debug or not. Example:
        // version_name "1.2" and version_code 5 give "版本：1.2_5" in the panel and "v1.2" in
        // tv_version.
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        if (appConfig != null && appConfig.getDebug()) {
            LinearLayout llDebug = (LinearLayout) findViewById(R.id.ll_debug);
            TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
            TextView tvXCode = (TextView) findViewById(R.id.tv_app_xcode);
            TextView tvPackageName = (TextView) findViewById(R.id.tv_app_pakagename);
            TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);

            if (null == llDebug) {
                return;
            }

            llDebug.setVisibility(View.VISIBLE);
            tvAppName.setText("Debug：" + getResString(R.string.app_name));
            tvXCode.setText("xCode：" + appConfig.xCode);
            tvPackageName.setText("包名：" + getApplication().getPackageName());
            tvVersionName.setText("版本：" + appConfig.version_name + "_" + appConfig.version_code);
        }
        if (appConfig != null) {
            ((TextView) findViewById(R.id.tv_version)).setText("v" + appConfig.version_name);
        }
    }

    private void reportDeviceIds() {
        final Map infos = new HashMap<>();
        MLog.i("lanucher", "shumei false");

        // IMEI report: runs only with READ_PHONE_STATE granted and no saved "app_imei_id". The
        // IMEI is saved only when the reply reports no error, so a failed or empty report is tried
        // again on the next launch.
        if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            // has permission
            String savedImei = SPManager.getInstance().getString("app_imei_id");
            if (TextUtils.isEmpty(savedImei)) {
                final String ie = Util.getIMEI(getApplicationContext());
                if (!TextUtils.isEmpty(ie)) infos.put("imei", ie);
                if (!TextUtils.isEmpty("")) infos.put("shumei_token", "");
                MLog.i("deviceinfo", "imei:" + ie);
                ControllerManager.getUserApi().reportDeviceInfo(infos, new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        if (object != null && object.isErrorNone()) {
                            SPManager.getInstance().putString("app_imei_id", ie);
                        }
                    }
                });
            }
        }

        String savedOaid = SPManager.getInstance().getString("app_unique_oaid");
        if (TextUtils.isEmpty(savedOaid)) {
            // Clears the map reused from the IMEI report before the OAID callback fills it again.
            infos.clear();
            OaidHelper oaid = new OaidHelper(new OaidHelper.OaidListener() {
                @Override
                public void onOaid(boolean isSupport, String oaid) {
                    MLog.i("deviceinfo", "oaid:" + oaid);
                    // An empty OAID reports and saves nothing, so the next launch tries again.
                    if (TextUtils.isEmpty(oaid)) return;
                    String imei = "";
                    if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                        imei = Util.getIMEI(getApplicationContext());//imei
                    }
                    infos.put("oaid", oaid);
                    if (!TextUtils.isEmpty(imei)) {

                        infos.put("imei", imei);
                    }
                    // The cached value joins both ids with ";"; for example, OAID "abc" with no
                    // readable IMEI is stored as "abc;".
                    final String result = oaid + ";" + imei;
                    MLog.d("deviceinfo", "result:" + result);
                    if (!TextUtils.isEmpty("")) {
                        infos.put("shumei_token", "");
                    }

                    ControllerManager.getUserApi().reportDeviceInfo(infos, new RequestDataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP object) {
                            if (object != null && object.isErrorNone()) {
                                SPManager.getInstance().putString("app_unique_oaid", result);
                            }
                        }
                    });
                }

                @Override
                public void onVaid(boolean isSupport, String vaid) {

                }

                @Override
                public void onAaid(boolean isSupport, String aaid) {

                }
            });

            // Results come back through the listener above; the VAID and AAID callbacks are
            // ignored.
            oaid.getDeviceIds(this);

        }
    }

    @Override
    public boolean isPermissionDialogShown() {
        // False when the dialog was never created, such as on paths where checkPermissions skipped
        // it.
        if (requestPermissionDialog == null) return false;
        if (requestPermissionDialog.isShowing()) return true;
        return false;
    }
    /**
     * 初始化第三方sdk相关业务
     */
    @Override
    protected void initThirdSDK() {
        super.initThirdSDK();
        // The feed SDK's channel replaces the app config channel only when it is non-empty; any
        // exception is logged and launch goes on.
        try {
            String channel = FeedChannelSdk.getChannel(this);
            String version = FeedChannelSdk.getVersion();
            if (!TextUtils.isEmpty(channel)) {
                MLog.i("信息流sdk", "channel:" + channel + " version:" + version);
                RuntimeData.getInstance().getAppConfig().channel = channel;
            }
        } catch (Exception e) {
            MLog.i("信息流sdk", e.getMessage());
        }
    }
}
