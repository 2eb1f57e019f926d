// Stand-in for AndroidPicker (cn.qqtheme.framework; not served on any registry): only what this app calls.
package cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {
    /** Verbose log, tagged with the caller's class. */
    public static void verbose(Object caller, String message) {
        Log.v(caller == null ? "AndroidPicker" : caller.getClass().getSimpleName(), message);
    }
}
