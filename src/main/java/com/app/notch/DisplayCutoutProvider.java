/*
 * Supplies notch data on Android P and later from the platform DisplayCutout. It reports every
 * activity as having a notch and leaves the real check to getNotchRects, which reads the decor
 * view's root insets in a posted task and passes the cutout's bounding rectangles, or null when
 * insets or cutout are absent.
 */
package com.app.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/**
 * 刘海提供器
 */
@TargetApi(Build.VERSION_CODES.P)
public class DisplayCutoutProvider implements NotchProvider {
    @Override
    public boolean hasNotch(Activity activity) {
        // Always true, so callers always go on to getNotchRects, where a missing cutout becomes a
        // null list.
        return true;
    }

    @Override
    public void getNotchRects(Activity activity, final RectsCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() { //post到decorView的消息队列，等视图附加后再读取insets
            @Override
            public void run() {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        // The list can be empty, and NotchManager treats an empty list the same as
                        // null.
                        List<Rect> rects = displayCutout.getBoundingRects();
                        callback.onRects(rects);
                        return;
                    }
                }
                callback.onRects(null);
            }
        });
    }
}
