package com.melvetro.beeprobe.common;

import android.util.Log;

/**
 * Switch for the probe's own diagnostics.
 */
public class Debug {

    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
