package com.app.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;

import com.app.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * OPPO notch (Android 8): the system feature flag, and the notch size OPPO documents (324 x 80 px,
 * centred at the top).
 */
@TargetApi(26)
public class OppoNotchProvider implements NotchProvider {

    @Override
    public boolean hasNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public void getNotchRects(Activity activity, RectsCallback callback) {
        List<Rect> rects = new ArrayList<>();
        rects.add(StatusBarHelper.calculateNotchRect(activity, 324, 80));
        callback.onRects(rects);
    }
}
