package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour, icon mode and full-screen helpers for an activity's window.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes, true);
    }

    /**
     * Sets the status bar colour from a colour resource; with layoutBehind the content is laid out
     * under the status bar, as a transparent bar over a header image needs.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean layoutBehind) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (layoutBehind) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Light (white) status bar icons, for dark bar backgrounds. */
    public static void setStatusBarDarkMode(Activity activity) {
        setLightIcons(activity, true);
    }

    /** Dark status bar icons, for light bar backgrounds. */
    public static void setStatusBarLightMode(Activity activity) {
        setLightIcons(activity, false);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Hides the status bar and lays the content over the whole screen. */
    public static void fullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** A notch of the given size, centred at the top edge of the screen. */
    public static Rect calculateNotchRect(Activity activity, int width, int height) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int left = (screenWidth - width) / 2;
        return new Rect(left, 0, left + width, height);
    }
}
