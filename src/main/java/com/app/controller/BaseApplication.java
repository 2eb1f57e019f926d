/*
 * Extends CoreApplication with foreground and background hooks and status reporting. On becoming
 * active, it re-dispatches the socket connection state, refreshes the badge and cancels the socket
 * manager's notifications. On entering the background, it calls showNotification(null) for a
 * logged-in user and runs DaoManager.cropData with a callback that does nothing. reportAppStatus
 * forwards every status to the user API; for type "1" it also posts event 7 and checks the socket
 * connection.
 */
package com.app.controller;

import com.app.activity.CoreApplication;
import com.app.chat.WebSocketManager;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.shyc.shotcut.badger.BadgeManager;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    // 应用进入前台
    @Override
    public void becomeActive() {
        super.becomeActive();
        // The connection state is dispatched again before the notifications are cleared, so they
        // are cleared only after the socket state has been reported.
        WebSocketManager.getInstance().dispatchConnectionState();
        BadgeManager.getInstance().refresh();
        WebSocketManager.getInstance().cancelAllNotifications();
    }

    // 应用进入后台
    @Override
    public void enterBackground() {
        super.enterBackground();
        // Only a logged-in user triggers this call, and null is passed as the notification.
        if (RuntimeData.getInstance().isLogin) ControllerManager.getNavigator().getApplicationController().showNotification(null);
        DaoManager.instance().cropData(new CustomerCallback() {
            @Override
            public void customerCallback(int maxSize) {
            }
        });
    }

    @Override
    public void reportAppStatus(String type, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Every type is reported here, before the "1" check below narrows the extra work.
        ControllerManager.getUserApi().reportClientStatus(type, requestDataCallback);
        if ("1".equals(type)) {
            EventBus.getDefault().post(7);
            // The connection check is skipped while DaoManager reports the database is not opened.
            if (DaoManager.instance().isOpened()) WebSocketManager.getInstance().checkConnection();
        }
    }
}
