/*
 * Builds three slash-joined strings, one for the app's package and version, one for the device's
 * uptime and memory state, and one for the device's build. Each call reads the values fresh.
 */
package com.melvetro.beeprobe;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;

/**
 * Short descriptions of the app, its running state and the system, for the probe report.
 */
class DeviceInfo {

    /** "package/versionName/versionCode". */
    String getAppInfo(Context context) {
        try {
            // If the lookup fails, the string falls back to the package name alone.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + "/" + info.versionName + "/" + info.versionCode;
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    /** "uptime ms/available memory bytes/low memory". */
    String getRuntimeInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // With no ActivityManager, the fresh MemoryInfo is used as is, giving 0 bytes and false.
        if (am != null) {
            am.getMemoryInfo(mem);
        }
        // elapsedRealtime is the time since boot, deep sleep included, not the app's run time; a
        // result looks like "123456/2147483648/false".
        return SystemClock.elapsedRealtime() + "/" + mem.availMem + "/" + mem.lowMemory;
    }

    /** "brand/model/release/sdk". */
    String getSystemInfo() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }
}
