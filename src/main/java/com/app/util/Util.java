/*
 * Static helpers, most of which ask a system service or the package manager for a fact. Several of
 * them turn a failure into a neutral value such as "", 0, false or null instead of throwing.
 * Methods with no Context parameter use the application context held by RuntimeData, so that
 * context must be set first. A few calls start system screens or the installer. getAnalysisZipJson
 * reads the theme files that WeexUtil places on disk and parses them with fastjson.
 */
package com.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.view.ActivityResultListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * App-wide helpers: device, package, network and screen facts, and a few intents to system screens.
 */
public class Util {

    /**
     * Shared by every getRandomInt call.
     */
    private static final Random RANDOM = new Random();

    private static Context appContext() {
        return RuntimeData.getInstance().getContext();
    }

    /** An activity can take UI work while it is neither finishing nor destroyed. */
    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int dip2px(float dp) {
        return DisplayHelper.dp2px(dp);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Times below 10^11 are taken as seconds, larger ones as milliseconds. */
    public static boolean isToday(long time) {
        // Example: 1700000000 is below the cut, so it becomes 1700000000000 ms; a value already in
        // ms is passed unchanged to DateUtils, which compares it with the current local day.
        return DateUtils.isToday(time < 100000000000L ? time * 1000 : time);
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned so %02x prints exactly two digits
                // (byte -1 prints "ff"); the 16-byte digest yields 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as the algorithm being unavailable, gives "", the same as null
            // input.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shared by getVersionName and getVersionCode; a failed lookup gives null, which they map to
     * "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is not installed, so reaching this line means
            // it is present.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWeChatAppInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isInstallAliPAy(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /** Comma-separated names of the third-party apps on the device that the server may offer. */
    public static String getSupportSdk(Context context) {
        StringBuilder sb = new StringBuilder();
        if (isWeChatAppInstalled(context)) {
            sb.append("weixin");
        }
        if (isInstallAliPAy(context)) {
            // A comma is added only after an earlier name, giving "weixin", "alipay",
            // "weixin,alipay" or "".
            sb.append(sb.length() > 0 ? "," : "").append("alipay");
        }
        return sb.toString();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active or the service is missing; each caller treats null as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(appContext());
        return info != null && info.isConnected();
    }

    public static boolean isWIFIConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The type name of the active network ("WIFI", "MOBILE"...), or "NONE". */
    public static String getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected also reports "NONE".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static void setWIFIEnabled(Context context, boolean enabled) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                wifi.setWifiEnabled(enabled);
            }
        } catch (Exception e) {
            MLog.e("Util", "setWIFIEnabled " + e);
        }
    }

    /** Uses the hidden ConnectivityManager call; devices that refuse it are left as they are. */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looked up by reflection because the method is not in the public API; if it is
            // absent, getMethod throws and the catch logs it.
            cm.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(cm, enabled);
        } catch (Exception e) {
            MLog.e("Util", "setMobileDataEnabled " + e);
        }
    }

    /** Empty when the id cannot be read (no permission, or newer systems). */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the id without the phone-state permission throws SecurityException, which
            // the catch turns into "".
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(int slot, Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a device value for sending (Base64 of its UTF-8 bytes). */
    public static String codeExchage(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A random int from min to max, both included. */
    public static int getRandomInt(int min, int max) {
        // Example: min 1 and max 6 give nextInt(6), which is 0 to 5, plus 1, so 1 to 6; when max
        // is not above min, min is returned without a draw.
        return max <= min ? min : min + RANDOM.nextInt(max - min + 1);
    }

    public static String getProcessName(Context context) {
        // From API 28 the platform reports the process name directly; older systems scan the
        // running processes for this pid and give "" if none matches.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** Gives WebViews outside the main process their own data directory (API 28+ forbids sharing). */
    public static void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(context);
            // Only secondary processes get a suffix, named after the process, so the main process
            // keeps the default directory. The call must come before any WebView is created in the
            // process, otherwise the platform throws, and the catch logs it.
            if (!TextUtils.isEmpty(processName) && !processName.equals(context.getPackageName())) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    MLog.e("Util", "webviewSetPath " + e);
                }
            }
        }
    }

    /** The extension of a file name or url (query and fragment ignored), without the dot. */
    public static String getExtensionName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int cut = name.indexOf('?');
        if (cut < 0) {
            cut = name.indexOf('#');
        }
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        // The dot must come after the last slash and must not be the last character, so "a.b/c"
        // and "file." both give "".
        return dot > slash && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /** 0 opens the network settings, any other value the system settings. */
    public static void openSetting(int type) {
        // NEW_TASK is needed because the start goes through the application context, not an
        // activity; if no activity handles the intent, the catch logs it.
        Intent intent = new Intent(type == 0 ? Settings.ACTION_WIRELESS_SETTINGS : Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext().startActivity(intent);
        } catch (Exception e) {
            MLog.e("Util", "openSetting " + e);
        }
    }

    /** Opens this app's details screen; the activity hands the result to listener. */
    public static void openAppSetting(CoreActivity activity, ActivityResultListener listener, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The listener is given to the activity before the settings screen starts, and requestCode
        // comes back with the result.
        activity.setActivityResult(listener);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts the system installer for an apk file (through this app's FileProvider on API 24+). */
    public static void openAPK(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // the app declares, or getUriForFile throws. The read grant lets the installer open
            // the content uri.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before API 24 a plain file uri is passed.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Parses every .json file of the unpacked theme package (under WeexUtil.getWeexJsPath()), keyed
     * by file name; files that do not parse are logged and left out.
     */
    public static Map<String, Object> getAnalysisZipJson() {
        Map<String, Object> result = new LinkedHashMap<>();
        // listFiles gives null when the directory cannot be listed, and an empty map is returned
        // then.
        File[] files = new File(WeexUtil.getWeexJsPath()).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            // Subdirectories and non-JSON files are skipped, so only the top level is read.
            if (!file.isFile() || !file.getName().endsWith(".json")) {
                continue;
            }
            try {
                // Keys keep the ".json" suffix, and LinkedHashMap keeps the listing order. An
                // unreadable file gives null bytes, and the String constructor throws on them, so
                // that file is logged and skipped like a parse error.
                result.put(file.getName(), JSON.parse(new String(WeexUtil.loadLocalFileBytes(file.getPath()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                MLog.e("Util", "bad json " + file.getName() + " " + e);
            }
        }
        return result;
    }
}
