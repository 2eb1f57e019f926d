/*
 * Base for the app's background service. Unless the navigator's service_mode extra is
 * back_service, it runs in the foreground behind a notification, then hands its lifecycle to an
 * AppServiceMain. onCreate gets that core through getServiceMain, which subclasses may override,
 * and initialises it. onStartCommand forwards non-null intents to it and onDestroy tears it down.
 * Binding is not offered.
 */
package com.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.util.Util;

public abstract class AppService extends Service {

    private AppServiceMain main = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //START_STICKY
        int result = 1;
        // 1 asks the system to recreate the service after killing it, and such a restart delivers
        // a null intent, which is not forwarded.
        if (intent != null) {
            main.onStartCommand(intent);
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A null extra compares unequal, so the service then runs in the foreground.
        boolean serviceMode = TextUtils.equals((String) ServiceProvider.getNavigator().getExtra("service_mode", true), "back_service");

        if (serviceMode == false) {
            // From API 26 a notification needs a channel, here named after the package id and the
            // app label.
            if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ONE_ID = Util.getPackageName(this);
                String CHANNEL_ONE_NAME = Util.getAppName(this);
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
                builder.setContentTitle(Util.getAppName(this));
                builder.setContentText("");
                builder.setPriority(-1);
                builder.setOnlyAlertOnce(true);
                builder.setOngoing(true);
                builder.setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);

                Notification notification = builder.build();
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                // Same notification ID as the foreground service
                notificationManager.notify(999, notification);

                // startForeground reuses ID 999, so it takes over the notification just posted
                // instead of adding a second one.
                startForeground(999, builder.build());

            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle(Util.getAppName(this));
                builder.setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);
                Notification notification = builder.build();
                startForeground(999, notification);
            }
        }
        // main must be set here, before init, since onStartCommand and onDestroy call it without a
        // null check.
        main = this.getServiceMain();
        // Initialise the service core
        main.init(this.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        main.onDestroy();
        super.onDestroy();
    }

    protected AppServiceMain getServiceMain() {
        if (main == null) {
            main = new AppServiceMain();
        }
        return main;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
