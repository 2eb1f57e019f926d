/*
 * Receives broadcasts whose action is the package name plus .action.notification. It takes a
 * NotificationForm from the param extra and by default routes to that form's client URL through
 * the navigator. Subclasses override onNotification to change that last step.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.model.form.NotificationForm;

import java.io.Serializable;

/**
 * 定义一个抽象广播接受器
 */
public abstract class NoticeMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        // Any other action is ignored, so one receiver can stay registered without reacting to
        // unrelated broadcasts.
        if (TextUtils.equals(intent.getAction(), context.getPackageName() + ".action.notification")) {
            handleIntent(context, intent);
        }
    }

    /**
     * 分发intent
     */
    private void handleIntent(Context context, Intent intent) {
        NotificationForm message = null;
        Bundle bundle  = intent.getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("param");
            if (serializable != null) {
                try {
                    // A payload of another type throws ClassCastException here, which is caught so
                    // that onNotification receives null.
                    message = (NotificationForm) serializable;
                } catch (Exception e) {
                    message = null;
                }
            }
        }
        onNotification(message);
    }

    /**
     * A null message, coming from a missing or mismatched extra, is ignored.
     */
    protected void onNotification(NotificationForm message) {
        if (message != null) {
            ServiceProvider.getNavigator().getRouter().routeUrl(message.getClient_url());
        }
    }
}
