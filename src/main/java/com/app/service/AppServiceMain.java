/*
 * Core of the service. init refreshes runtime data and the navigator's router, keeps the navigator
 * and context, and registers the configured NoticeMessageReceiver for the package's
 * .action.notification broadcast; onDestroy unregisters it. onStartCommand acts only on type 0,
 * creating a shortcut when one is configured. init must run first, since the other methods use ctx
 * and appController.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.app.controller.ActivityNavigator;
import com.app.controller.ServiceProvider;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.receiver.NoticeMessageReceiver;
import com.app.util.MLog;

public class AppServiceMain {

    private final int HANDLER_NOTIFICATION_UPDATE = 0x1;
    private final int HANDLER_INSTALL_APK = 0x2;

    private NoticeMessageReceiver receiver = null;
    private ActivityNavigator appController = null;

    protected Context ctx = null;

    public void onStartCommand(Intent intent) {

        // A missing extra reads as -1, so only an explicit type 0 has an effect.
        int type = intent.getIntExtra("type", -1);
        if (type == 0) {
            this.messageStart(intent);
        }
    }

    public void init(Context context) {
        MLog.i("start", "Service Main init");
        RuntimeData.getInstance().initLazy();
        ServiceProvider.getNavigator().getRouter().refresh();

        appController = ServiceProvider.getNavigator();

        ctx = context;

        //注册通知消息接收器
        IntentFilter filter = new IntentFilter(ctx.getPackageName() + ".action.notification");

        Class<? extends NoticeMessageReceiver> classReceiver = RuntimeData.getInstance().getAppConfig().messageReceiver;

        try {

            // The class needs a public no-argument constructor; any failure here, a null class
            // included, leaves receiver null so onDestroy skips unregistering.
            receiver = classReceiver.newInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(receiver, filter);
            }

        } catch (Exception e) {
            receiver = null;
            e.printStackTrace();
        }
        MLog.i("jdoe", "Service Main init");
    }

    public void onDestroy() {
        MLog.w("Service Main destroy");
        if (receiver != null) {
            ctx.unregisterReceiver(receiver);
        }
    }

    private void messageStart(Intent intent) {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();

        // An iconResourceId below 0 or an empty class name means no shortcut is configured.
        if (appConfig.iconResourceId > -1 && !TextUtils.isEmpty(appConfig.shortcutClassName)) {
            appController.createShortcut(ctx, appConfig.iconResourceId, appConfig.shortcutClassName);
        }
    }

}
