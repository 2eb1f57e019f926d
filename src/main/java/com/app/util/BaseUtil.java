package com.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Size;

import com.app.base.R;
import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the chat and profile screens: default avatars, chat times, image sizes and
 * the app's place among running tasks.
 */
public class BaseUtil {

    private static final Pattern SIZE_PARAM = Pattern.compile("[?&](?:w|width)=(\\d+)&(?:h|height)=(\\d+)");
    private static final Pattern SIZE_NAME = Pattern.compile("(\\d+)[xX*](\\d+)");

    /** The placeholder avatar for a sex (1 is a man). */
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.mipmap.icon_default_avatar : R.mipmap.icon_default_avatar_woman;
    }

    /**
     * A chat time (unix seconds, or milliseconds) as "HH:mm" today, "MM-dd HH:mm" this year and
     * "yyyy-MM-dd HH:mm" before.
     */
    public static String getP2PChatTime(long time, Context context) {
        if (time <= 0) {
            return "";
        }
        long millis = time < 100000000000L ? time * 1000 : time;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Width and height from an image's "WxH" size text; a square of 100 dp when it has none. */
    public static int[] getSize(Image image) {
        if (image != null && !TextUtils.isEmpty(image.getSize())) {
            Matcher m = SIZE_NAME.matcher(image.getSize());
            if (m.find()) {
                return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            }
        }
        int side = DisplayHelper.dp2px(100);
        return new int[]{side, side};
    }

    /**
     * The image size carried in a url (or in html holding one) as "w=..&h=.." / "width=..&height=..",
     * or as "WxH" in the file name; null when there is none.
     */
    public static Size getImageSizeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher m = SIZE_PARAM.matcher(url);
        if (!m.find()) {
            m = SIZE_NAME.matcher(url);
            if (!m.find()) {
                return null;
            }
        }
        try {
            return new Size(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** True while one of this app's processes is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings this app's task to the front; with launchIfNoTask the launcher activity is started
     * when the app has no task left.
     */
    public static void setTopApp(Context context, boolean launchIfNoTask) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
            return;
        }
        if (launchIfNoTask) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /** True when the app is exempt from battery optimisation. */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 23) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openNotificationSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
