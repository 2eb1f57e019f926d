/*
 * Picks a vendor screen by ROM checks and starts it. If there is no match, or the start throws, it
 * opens this app's system details screen.
 */
package com.app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the vendor's auto-start manager, or this app's details screen where there is none.
 */
public class AutoStartSetting {

    public static void startToAutoStartSetting(Context context) {
        ComponentName component = null;
        // The checks run in this order and the first match wins, so a ROM that passes two checks
        // gets the earlier screen.
        if (DeviceHelper.isXiaomi()) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (DeviceHelper.isHuawei()) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (DeviceHelper.isOppo()) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (DeviceHelper.isVivo()) {
            component = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (DeviceHelper.isMeizu()) {
            component = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        }
        if (component != null) {
            try {
                context.startActivity(new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // After a successful vendor start, returning skips the fallback.
                return;
            } catch (Exception e) {
                // When the vendor activity is absent or refuses the start, the exception is logged
                // and control falls through to the details screen.
                MLog.w("AutoStartSetting", "no vendor screen: " + e);
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // This fallback start has no catch, so an exception from it reaches the caller.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
