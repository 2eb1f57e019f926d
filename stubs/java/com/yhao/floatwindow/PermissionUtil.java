// Stand-in for FloatWindow (com.yhao.floatwindow; not served on any registry): only what this app calls.
package com.yhao.floatwindow;

import android.content.Context;
import android.provider.Settings;

/** Permission check. */
public class PermissionUtil {
    /** Whether the app may draw windows over other apps. */
    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
