/*
 * Detects the soft keyboard by watching global layout. On every layout pass it compares the
 * window's visible frame with the screen height, and it treats a covered band larger than a fifth
 * of the screen as the keyboard. The result is stored in keyboardShowing and keyboardHeight and
 * passed to OnKeyboardListener on every pass, whether it changed or not.
 */
package com.braletia.chatinputau.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {

    /**
     * 键盘是否已显示
     */
    private boolean keyboardShowing = false;

    /**
     * Updated only when the keyboard is judged shown, so it keeps the last shown height after the
     * keyboard hides. It is 0 until the keyboard is first shown.
     */
    private int keyboardHeight = 0;

    private OnKeyboardListener keyboardListener;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public void setKeyboardListener(OnKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public OnKeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        int screenHeight = 0;

        private int getScreenHeight() {
            // The display height is read once and reused while it is above zero.
            if (screenHeight > 0) {
                return screenHeight;
            }
            Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            screenHeight = d.getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            //rect.bottom 为屏幕可见区域底部的Y坐标
            Rect r = new Rect();
            Activity activity = (Activity) getContext();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            final int screenHeight = getScreenHeight();
            // For example, a 2000px screen with a visible bottom of 1200 gives 800, which is above
            // the 400 threshold, so the keyboard counts as shown. A bottom of 1880 gives 120,
            // which is below the threshold.
            final int keyboardHeight = screenHeight - r.bottom;//原理：计算被遮挡的高度，即键盘高度
            boolean isShown = false;
            if (Math.abs(keyboardHeight) > screenHeight / 5) {
                // 超过屏幕五分之一则表示弹出了键盘
                isShown = true;
                KeyboardLayout.this.keyboardHeight = keyboardHeight;
            }

            keyboardShowing = isShown;
            if (keyboardListener != null) {
                // The local height is passed even when the keyboard is not shown, so a small gap
                // such as 120 reaches the listener with shown false.
                keyboardListener.onKeyboardStateChanged(isShown, keyboardHeight);
            }
        }
    }

    public interface OnKeyboardListener {
        /**
         * 键盘状态变更回调
         *
         * @param shown          键盘是否已弹出
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardStateChanged(boolean shown, int keyboardHeight);
    }
}
