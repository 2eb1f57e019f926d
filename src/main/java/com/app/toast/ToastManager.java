package com.app.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new toast cancels the one before. Toasts with a layout inflate it
 * and put the text in the given TextView; a negative offset keeps the toast's own offset on that
 * axis. Calls off the main thread are posted to it.
 */
public class ToastManager {

    private static ToastManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        post(() -> {
            cancel();
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public void show(Context context, String text, int layoutId, int textViewId, int gravity, int xOffset, int yOffset) {
        showWithDrawable(context, text, layoutId, textViewId, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    /**
     * Like show, for layouts that carry an image beside the text, with a chosen duration.
     */
    public void showWithDrawable(Context context, String text, int layoutId, int textViewId, int gravity, int xOffset, int yOffset, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        post(() -> {
            cancel();
            Context appContext = context.getApplicationContext();
            View view = LayoutInflater.from(appContext).inflate(layoutId, null);
            TextView textView = view.findViewById(textViewId);
            if (textView != null) {
                textView.setText(text);
            }
            Toast t = new Toast(appContext);
            t.setView(view);
            t.setDuration(duration);
            t.setGravity(gravity == 0 ? Gravity.CENTER : gravity,
                    xOffset < 0 ? t.getXOffset() : xOffset,
                    yOffset < 0 ? t.getYOffset() : yOffset);
            toast = t;
            t.show();
        });
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
