/*
 * Delivers a badge intent as explicit broadcasts. queryBadgeReceivers finds the matching receivers
 * and sendToReceivers sends one package-pinned copy to each. sendBadgeBroadcast tries the
 * library's own action first on API 26 and above, then falls back to the caller's intent. Failure
 * appears as a ShortcutBadgeException when no receiver matches.
 */
package me.leolin.shortcutbadger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public class BroadcastHelper {
    public static List<ResolveInfo> queryBadgeReceivers(Context context, Intent intent) {
        List<ResolveInfo> resList = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // A null result from the package manager becomes an empty list, so callers can test the
        // size without a null check.
        if (resList == null) {
            return Collections.emptyList();
        }
        return resList;
    }

    public static void sendToReceivers(Context context, Intent intent)
            throws  ShortcutBadgeException {
        List<ResolveInfo> infos = queryBadgeReceivers(context, intent);
        // With no matching receiver no launcher would see the badge, so this reports failure
        // instead of doing nothing; sendBadgeBroadcast relies on this exception to choose its
        // fallback.
        if (infos.size() == 0) {
            throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
        }
        for (ResolveInfo info : infos) {
            // Each receiver gets its own copy pinned to its receiver's package name, so the caller's
            // intent is left unchanged.
            Intent secondIntent = new Intent(intent);
            if (info != null) {
                // Pinning the package makes each send explicit, which manifest-declared receivers
                // on API 26 and later need in order to receive it.
                secondIntent.setPackage(info.activityInfo.packageName);
                context.sendBroadcast(secondIntent);
            }

        }
    }

    public static void sendBadgeBroadcast(Context context, Intent intent)
            throws  ShortcutBadgeException {
        boolean success;
        // On API 26+ try the badger's own action first, then fall back to the original intent
        if (Build.VERSION.SDK_INT >= 26) {
            Intent newIntent = new Intent(intent);
            newIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            try {
                sendToReceivers(context, newIntent);
                success = true;
            } catch (ShortcutBadgeException e) {
                success = false;
            }
        } else {
            success = false;
        }
        // On API 25, success stays false and only the original intent is sent. On API 26 with no
        // receiver for the custom action, the exception is swallowed and the original intent is
        // sent, and any failure of that send propagates.
        if (success) {
            return;
        }
        sendToReceivers(context, intent);
    }
}
