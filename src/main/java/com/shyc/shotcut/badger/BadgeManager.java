/*
 * Singleton that pushes the unread chat count to the launcher icon badge. refresh takes the app
 * context from RuntimeData, finds the launcher activity, counts unread chats and sends the badge
 * broadcast through ShortcutBadger's helper. Each step with nothing to work with ends the call
 * without sending.
 */
package com.shyc.shotcut.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.MLog;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.util.BroadcastHelper;

/**
 * Shows the unread chat count on the launcher icon, by the launchers' badge broadcast.
 */
public class BadgeManager {

    private static final BadgeManager instance = new BadgeManager();

    public static BadgeManager getInstance() {
        return instance;
    }

    public void refresh() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The broadcast names the launcher activity's package and class, so an app without a
        // launch intent or component sends nothing.
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        // Unread chats are counted only while the database is open; otherwise the badge count sent
        // is 0.
        int count = DaoManager.instance().isOpened() ? ChatListDM.getChatUnreadCount() : 0;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        try {
            BroadcastHelper.sendBadgeBroadcast(context, intent);
        } catch (ShortcutBadgeException e) {
            // A failed send is only logged at info level and is not passed on to the caller.
            MLog.i("badge", e.getMessage());
        }
    }
}
