/*
 * Bottom-anchored, full-width confirmation sheet. The constructor inflates the layout, pins the
 * window to the bottom edge and wires both buttons to one shared click listener. OK dismisses
 * first and then hands this dialog to the ConfirmCallback set through setConfirmListener; cancel,
 * back or an outside tap only dismiss.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.base.R;
import com.app.listener.ConfirmCallback;
import com.app.listener.OnNormalClickListener;

public class AvatarTipDialog extends BaseDialog {

    /**
     * Optional; while it is null, OK simply dismisses like cancel.
     */
    private ConfirmCallback listener;

    public AvatarTipDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public AvatarTipDialog(Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_editinfo_avatartip);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * Declared below the constructor, but field initializers run before the constructor body, so
     * the buttons are never given a null listener.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_ok) {
                dismiss();
                if (listener != null) {
                    listener.confirm(AvatarTipDialog.this);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
            }
        }
    };

    public void setConfirmListener(ConfirmCallback listener) {
        this.listener = listener;
    }
}
