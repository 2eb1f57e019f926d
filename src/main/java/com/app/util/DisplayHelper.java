/*
 * Converts dp and sp to pixels and reads screen sizes, mostly from the system display metrics, so
 * no Context is needed. The status bar height and the keyboard check build on these conversions.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen sizes and unit conversions from the system display metrics.
 */
public class DisplayHelper {

    /**
     * Resources.getSystem() needs no Context, which lets every static helper here run anywhere.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5, then 5.0, then 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
    }

    public static int sp2Px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    public static int getDensityDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is not found, and then 24 dp is used instead.
        return id > 0 ? res.getDimensionPixelSize(id) : dp2px(24);
    }

    /** True when the soft keyboard covers more than the navigation bar at the window's bottom. */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // The height hidden below the visible frame: a root of 2340 px with a visible bottom of
        // 1500 px gives 840 px.
        int covered = decor.getRootView().getHeight() - visible.bottom;
        // The margin of 50 dp keeps a bare navigation bar from counting as a keyboard: with a 126
        // px bar at density 3, the limit is 276 px.
        return covered > StatusBarHelper.getNavigationBarHeight(activity) + dp2px(50);
    }
}
