/*
 * Runs the splash screen. It fetches the client config, retries when that fails, applies the
 * result to shared runtime state and then opens the main screen no earlier than a minimum splash
 * time after construction. A null response is retried every 500 ms while the network is usable;
 * otherwise the presenter waits for a network callback. A server error still goes to the main
 * screen with an empty config. Success caches the config to a private file and applies domains and
 * WeChat credentials. The finished flag, set by enterMain or onDestroy, stops further requests and
 * navigation.
 */
package com.app.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.core.R;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.ThirdAuth;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.app.view.SplashView;
import com.app.widget.NetCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;

public class LauncherPresenter extends SessionPresenter {
    private SplashView view;

    private long startTime = 0;

    /**
     * Minimum splash time in milliseconds; enterMain raises it to 2000 in debug builds.
     */
    private long splashDuration = 1200; //ms

    private Handler handler = null;

    private AppDataService controller;

    private Timer timer = null;

    public LauncherPresenter(SplashView view) {
        this.view = view;
        // startTime marks the start of the minimum splash time that enterMain checks.
        startTime = System.currentTimeMillis();
        if (controller == null) {
            controller = ControllerManager.getAppDataService();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = new Timer();

    }


    public void start() {
        MLog.i("rowan", "start");
        requestConfig();
    }

    private void requestConfig() {
        // Stops the retry loop once the presenter has finished or been destroyed.
        if (finished) return;
        controller.fetchClientConfig(new RequestDataCallback<ClientConfigP>(false, true, this) {

            @Override
            public void dataCallback(ClientConfigP data) {
                handleConfig(data);
            }

            public void handleConfig(final ClientConfigP data) {
                if (null == data) {
                    //请求失败
                    if (RuntimeData.getInstance().isNetUsable) {
                        // Retries every 500 ms with no limit, as long as the network stays usable
                        // and finished is not set.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestConfig();
                            }
                        }, 500L);
                    } else {
                        // Registered under the key "auth" so that onDestroy can remove it by the
                        // same key.
                        RuntimeData.getInstance().registerNetCallback("auth", new NetCallback() {
                            @Override
                            public void netCallback() {
                                requestConfig();
                            }
                        });
                        view.netUnable();
                    }
                } else if (data.getError() != data.ERROR_NONE) {
                    //错误
                    timer.cancel();
                    // On a server error an empty ClientConfigP is stored, so readers of
                    // auth_version still find an object. Plugins, domains, credentials and caching
                    // are all skipped.
                    getAppController().putExtra("auth_version", new ClientConfigP());
                    enterMain();
                } else {
                    timer.cancel();

                    //正确
                    cacheConfig(data.isIs_auth_version() ? null : data);
                    onConfigLoaded(data);
                }
            }

            @Override
            public void onRetry(boolean checkError, String message) {
                // While the permission dialog is showing, the retry is dropped without calling the
                // base onRetry.
                if (view.isPermissionDialogShown()) {
                    return;
                }
                if (!com.maning.mndialoglibrary.MProgressDialog.isShowing()) {
                    view.showProgress(R.string.loading, false, true);
                }

                super.onRetry(checkError, message);
            }
        });

    }

    private synchronized void onConfigLoaded(ClientConfigP data) {
        if (finished) return;
        data.loadPlugins();
        getAppController().putExtra("auth_version", data);
        if (RuntimeData.getInstance().urlManager != null)
            RuntimeData.getInstance().urlManager.replaceDomain(data.getDomains());
        List<ThirdAuth> thirdAuths = data.getThird_auths();
        if (thirdAuths != null) {
            for (int i = 0; i < thirdAuths.size(); i++) {
                ThirdAuth auth = thirdAuths.get(i);
                // Only the first "weixin" entry counts. The loop breaks even when that entry's id
                // or secret is empty, so later weixin entries are ignored.
                if (auth != null && "weixin".equals(auth.getThird_name())) {
                    if (!TextUtils.isEmpty(auth.app_id) && !TextUtils.isEmpty(auth.app_secret)) {
                        AppConfig.WeChatConfig weChatConfig = new AppConfig.WeChatConfig(auth.getApp_id(), auth.getApp_secret());
                        RuntimeData.getInstance().getAppConfig().weChatConfig = weChatConfig;
                        MLog.d("linden", "LauncherPresenter " + auth.toString());
                    }
                    break;
                }
            }
        }
        enterMain();
    }

    private boolean finished = false;

    private void enterMain() {
        if (finished) return;
        // finished is set before navigating, so a second callback or retry cannot open the main
        // screen twice.
        finished = true;

        registerPush();

        if (RuntimeData.getInstance().getAppConfig().getDebug()) {
            splashDuration = 2000;
        }

        // For example, with a 1200 ms minimum, a config arriving 400 ms after construction posts
        // toMain with an 800 ms delay; one arriving at 1500 ms opens the main screen at once.
        long x = System.currentTimeMillis() - startTime;
        if (x > splashDuration) {
            view.toMain();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.toMain();
                }
            }, splashDuration - x);
        }
    }


    private void postDelayed(Runnable runnable, long delayTime) {
        if (handler == null) {
            // new Handler() binds to the looper of the calling thread, so the first call must come
            // from a thread with a looper.
            handler = new Handler();
        }
        handler.postDelayed(runnable, delayTime);
    }

    public boolean isLoggedIn() {
        return RuntimeData.getInstance().getLoginStatus();
    }


    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RuntimeData.getInstance().unRegisterNetCallback("auth");
        finished = true;
        if (handler != null) {
            // Removes pending retries and any delayed toMain posts, so nothing runs on the view
            // after it is gone.
            handler.removeCallbacksAndMessages(null);
        }
        timer.cancel();
    }

    private void cacheConfig(ClientConfigP data) {
        // Cached at config.dat in the app's private path.
        String path = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(path);
        if (data == null) {
            MLog.i("launch", "delete cache");
            file.delete();
            return;
        }
        String json = JSON.toJSONString(data);
        try {
            if (file.exists()) {
                file.delete();
            }
            // Missing parent folders are created. The file is then rewritten from scratch with the
            // JSON in the platform's default charset.
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            try {
                fileOutputStream.write(json.getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // Any failure is only printed, which leaves the config uncached without affecting
            // startup.
            e.printStackTrace();
        }
    }

}
