/*
 * Contract each notch source implements, with one callback for raw rectangles and another for the
 * combined NotchResult that NotchManager fills in.
 */
package com.app.notch;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * 刘海接口， 不同品牌 代码不一样
 */
public interface NotchProvider {
    boolean hasNotch(Activity activity);

    /**
     * Implementations pass null when no rectangles can be read.
     */
    void getNotchRects(Activity activity, RectsCallback callback);

    interface RectsCallback {
        void onRects(List<Rect> rects);
    }


    interface ResultCallback {
        void onResult(NotchResult result);
    }

    class NotchResult {
        public boolean hasNotch;
        public List<Rect> rects;
    }
}
