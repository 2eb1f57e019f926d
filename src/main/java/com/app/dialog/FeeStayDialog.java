/*
 * Centered, wrap-sized dialog that ignores back presses and outside taps, so it closes through its
 * two buttons. Callers fill the message with setContent and learn the choice through a
 * FeeStayListener. Each button dismisses first and then reports onConfirm or onCancel.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

public class FeeStayDialog extends BaseDialog {

    private TextView contentView;
    private FeeStayListener listener;

    public FeeStayDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public FeeStayDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_fee_stay);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // With both off, the two buttons are the dialog's own ways to close, and each of them
        // reaches the listener when one is set.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        contentView = findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissal comes before either callback, so the listener runs with this dialog
            // already closing; with no listener set, a press just closes it.
            dismiss();
            if (v.getId() == R.id.tv_confirm) {
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    public void setListener(FeeStayListener listener) {
        this.listener = listener;
    }

    /**
     * contentView is resolved in the constructor, so this can be called any time after creating
     * the dialog, before or after show.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public interface FeeStayListener {
        void onCancel();

        void onConfirm();
    }
}
