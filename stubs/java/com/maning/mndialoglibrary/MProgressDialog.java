// Stand-in for MNProgressHUD (com.maning.mndialoglibrary; not served on any registry): only what this app calls.
package com.maning.mndialoglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The progress dialog: one shared dialog with a spinner and a message. */
public class MProgressDialog {
    private static Dialog dialog;

    /** Shows the progress dialog with a message over the given activity. */
    public static void showProgress(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        dismissProgress();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        if (message != null && !message.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(0xffffffff);
            text.setPadding(0, (int) (10 * density), 0, 0);
            layout.addView(text);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0);
        }
        dialog.show();
    }

    /** Dismisses the progress dialog. */
    public static void dismissProgress() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // its window has already gone with its activity
            }
            dialog = null;
        }
    }

    /** Whether the progress dialog is showing. */
    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
