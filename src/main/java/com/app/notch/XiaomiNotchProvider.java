/*
 * Finds a notch through the ro.miui.notch system property, read by reflection, and reports its
 * rectangle from the notch_width and notch_height dimens in the android package, sized by
 * StatusBarHelper.calculateNotchRect.
 */
package com.app.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;

import com.app.util.StatusBarHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * MIUI notch (Android 8): the "ro.miui.notch" system property, and the notch_width / notch_height
 * sizes MIUI puts in the framework resources.
 */
@TargetApi(26)
public class XiaomiNotchProvider implements NotchProvider {

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method getInt = props.getMethod("getInt", String.class, int.class);
            // SystemProperties is a hidden class, so reflection reaches it; the default 0 makes an
            // unset property read as no notch, and any reflection failure also gives false.
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void getNotchRects(Activity activity, RectsCallback callback) {
        Resources res = activity.getResources();
        int widthId = res.getIdentifier("notch_width", "dimen", "android");
        int heightId = res.getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so if either dimen is missing the callback
        // gets null instead of a list.
        if (widthId <= 0 || heightId <= 0) {
            callback.onRects(null);
            return;
        }
        List<Rect> rects = new ArrayList<>();
        rects.add(StatusBarHelper.calculateNotchRect(activity,
                res.getDimensionPixelSize(widthId), res.getDimensionPixelSize(heightId)));
        callback.onRects(rects);
    }
}
