/*
 * Shows a full-screen dialog with a cancel button and a confirm button. It cannot be closed by the
 * back key or by touching outside. Each button first tells the optional ExitListener which one was
 * chosen and then closes the dialog.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.presenter.ImagePresenter;
import com.bravatro.kiwi.R;

/**
 * 退出完善资料弹窗
 */
public class PerfectExitDialog extends BaseDialog {

    private TextView cancelButton;
    private TextView confirmButton;
    private ImagePresenter presenter;
    private ExitListener listener;


    public PerfectExitDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public PerfectExitDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_perfect_exit);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Because both flags are off, the dialog closes only through one of its two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button reports to the listener only when one is set, then always dismisses;
            // with no listener the buttons just close the dialog.
            if (v.getId() == R.id.tv_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        // Drops the image presenter reference before the normal dismissal.
        if (presenter != null) {
            presenter = null;
        }
        super.dismiss();
    }


    /**
     * 完善资料回调
     */
    public interface ExitListener {

        //取消
        void onCancel();

        //确定
        void onConfirm();
    }
}
