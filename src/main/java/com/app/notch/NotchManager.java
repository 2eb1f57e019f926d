/*
 * Central entry point for notch handling. A process-wide instance picks one NotchProvider from the
 * API level and device brand when the class loads. It then uses that provider either to report a
 * NotchResult or to move a view's top margin below the notch. Both public flows call hasNotch
 * first, then getNotchRects, and finish inside the provider's callback, which may run later.
 * Callers therefore cannot rely on a synchronous result. With no provider, which happens below API
 * 26 or on an unlisted brand, every result reports no notch.
 */
package com.app.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.util.DeviceHelper;
import com.app.util.DisplayHelper;

import java.util.Iterator;
import java.util.List;

public class NotchManager {
    /**
     * 单例
     */

    private final static NotchManager instance = new NotchManager();

    /**
     * Built once; null when no branch in createProvider matches, which every caller checks before
     * use.
     */
    private final NotchProvider provider = createProvider();

    private NotchManager() {
    }

    public static NotchManager getInstance() {
        return instance;
    }

    /**
     * 检查刘海
     */
    public void checkNotch(final Activity activity, final NotchProvider.ResultCallback callback) {
        // Starts as hasNotch false with null rects; only a non-empty rectangle list changes it.
        final NotchProvider.NotchResult result = new NotchProvider.NotchResult();
        if (provider != null && provider.hasNotch(activity)) {
            provider.getNotchRects(activity, new NotchProvider.RectsCallback() {
                @Override
                public void onRects(List<Rect> rects) {
                    // An empty list counts as no notch, so result.rects stays null and
                    // getTopMarginPx never iterates it.
                    if (rects != null && rects.size() > 0) {
                        result.hasNotch = true;
                        result.rects = rects;
                    }
                    callback.onResult(result);
                }
            });
        } else {
            callback.onResult(result);
        }
    }

    /**
     * 适配刘海后调整view边距的方法
     */
    public void adjustViewForNotch(final Activity activity, final View view) {
        // Same decision as checkNotch, but the outcome goes straight to applyNotchMargin instead
        // of a callback.
        final NotchProvider.NotchResult result = new NotchProvider.NotchResult();
        if (provider != null && provider.hasNotch(activity)) {
            provider.getNotchRects(activity, new NotchProvider.RectsCallback() {
                @Override
                public void onRects(List<Rect> rects) {
                    if (rects != null && rects.size() > 0) {
                        result.hasNotch = true;
                        result.rects = rects;
                    }
                    applyNotchMargin(activity, view, result);
                }
            });
        } else {
            applyNotchMargin(activity, view, result);
        }
    }

    /**
     * 根据刘海结果设置view的顶部边距
     */
    public void applyNotchMargin(Activity activity, View view, NotchProvider.NotchResult result) {
        // A view without layout params, for example one not yet added to a parent, is left
        // unchanged.
        if (view.getLayoutParams() == null) {
            return;
        }

        // Each supported params type is cast on its own branch; views with any other params type
        // keep their margin.
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = getTopMarginPx(activity, result);
            // Setting the params again makes the view request a new layout, so the margin change
            // takes effect.
            view.setLayoutParams(layoutParams);
        } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = getTopMarginPx(activity, result);
            view.setLayoutParams(layoutParams);
        } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = getTopMarginPx(activity, result);
            view.setLayoutParams(layoutParams);
        } else if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = getTopMarginPx(activity, result);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the first rectangle is used. The margin is its bottom edge plus 5 dp, or the status bar
     * height plus 5 dp when bottom is 0. Without a notch the bare status bar height is returned.
     * Example: a bottom of 80 px gives 80 px plus the pixel value of 5 dp.
     */
    public int getTopMarginPx(Activity activity, NotchProvider.NotchResult result) {
        if (result.hasNotch) {
            Iterator<Rect> iterator = result.rects.iterator();
            if (iterator.hasNext()) {
                Rect next = iterator.next();
                if (next != null) {
                    int margin;
                    if (next.bottom != 0) {
                        margin = next.bottom;
                    } else {
                        margin = DisplayHelper.getStatusBarHeight(activity);
                    }
                    return margin + DisplayHelper.dp2px(5);
                }
            }
        }
        return DisplayHelper.getStatusBarHeight(activity);
    }

    /**
     * 创建提供器，华为 和 VIVO 公用
     */
    private NotchProvider createProvider() {
        NotchProvider provider = null;
        // From API 28 on, the platform cutout API is used on every brand; vendor providers are
        // chosen only on API 26 and 27.
        if (Build.VERSION.SDK_INT >= 28) {
            //9.0
            provider = new DisplayCutoutProvider();
        } else if (Build.VERSION.SDK_INT >= 26) {
            if (DeviceHelper.isHuawei()) {
                provider = new HwNotchProvider();
            } else if (DeviceHelper.isOppo()) {
                provider = new OppoNotchProvider();
            } else if (DeviceHelper.isVivo()) {
                // Vivo devices reuse the same reflection provider as Huawei.
                provider = new HwNotchProvider();
            } else if (DeviceHelper.isXiaomi()) {
                provider = new XiaomiNotchProvider();
            }
        }
        return provider;
    }
}
