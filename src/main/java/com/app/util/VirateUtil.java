package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Vibration through the activity's Vibrator; a null activity does nothing.
 */
public class VirateUtil {

    private static Vibrator vibrator(Activity activity) {
        return activity == null ? null : (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator v = vibrator(activity);
        if (v != null) {
            v.vibrate(milliseconds);
        }
    }

    /** pattern alternates off and on times in ms; repeat is the index to repeat from, or -1 for once. */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        Vibrator v = vibrator(activity);
        if (v != null) {
            v.vibrate(pattern, repeat);
        }
    }
}
