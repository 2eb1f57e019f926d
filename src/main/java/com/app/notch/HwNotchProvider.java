/*
 * Reads notch data by reflection on a vendor utility class loaded through the activity's class
 * loader. One static method answers whether a notch exists. Another returns an int array, and its
 * first two entries are turned by StatusBarHelper.calculateNotchRect into a single rectangle. Any
 * failure, including a missing class or method, yields false or a null list.
 */
package com.app.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;

import com.app.util.StatusBarHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@TargetApi(26)
public class HwNotchProvider implements NotchProvider {
    @Override
    public boolean hasNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver argument is ignored; a null result throws on
            // unboxing, is caught, and leaves ret false.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public void getNotchRects(Activity activity, RectsCallback callback) {
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] notchSize = (int[]) get.invoke(HwNotchSizeUtil);
            List<Rect> rects = new ArrayList<>();
            // Only entries 0 and 1 of the returned array are used; a shorter array throws and
            // falls through to the null callback.
            Rect rect =StatusBarHelper.calculateNotchRect(activity, notchSize[0], notchSize[1]);
            rects.add(rect);
            callback.onRects(rects);
        } catch (Throwable e) {
            // Unlike the cutout provider, this callback runs synchronously on the calling thread.
            callback.onRects(null);
        }
    }
}
