/*
 * Full-screen confirm dialog built from dialog_custom_confirm, with an optional title, HTML
 * content, a confirm button and a cancel button that starts hidden unless requested. One click
 * listener serves the two buttons and the background view. Confirm and cancel call the
 * ConfirmCallback first and then dismiss, while background taps dismiss only if
 * setCanceledOnTouchOutside(true) was called. The back key and the platform outside-touch cancel
 * are switched off, so the dialog closes through these clicks or an explicit dismiss.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.core.R;
import com.app.listener.ConfirmCallback;

public class CustomConfirmDialog extends BaseDialog {
    private ConfirmCallback callback;
    /**
     * Holds the caller's outside-touch choice. The platform flag itself is kept false.
     */
    private boolean cancelableOnTouchOutside;

    protected TextView contentView;
    protected TextView cancelButton;
    protected TextView confirmButton;
    protected TextView titleView;

    private View backgroundView;

    public CustomConfirmDialog(Context context, String content) {
        this(context, R.style.base_dialog, content, false);
    }

    public CustomConfirmDialog(Context context, String title, String content) {
        this(context, R.style.base_dialog,title, content, false);
    }

    public CustomConfirmDialog(Context context, String content, boolean cancel) {
        this(context, R.style.base_dialog, content, cancel);
    }

    public CustomConfirmDialog(Context context, int themeResId, String content, boolean cancel) {
        this(context, R.style.base_dialog,"", content, cancel);
    }

    public CustomConfirmDialog(Context context, int themeResId, String title, String content, boolean cancel) {
        // When cancel is true, the cancel button and its divider line are revealed. Empty title or
        // content leaves those views at their layout visibility.
        super(context, themeResId);
        setContentView(R.layout.dialog_custom_confirm);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen so backgroundView receives the taps that would otherwise
        // land outside the dialog.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        backgroundView = findViewById(R.id.dialog_view_bg);
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        //需要提供取消按钮
        if (cancel) {
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }
        setTitle(title);
        setContent(content);


        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        backgroundView.setOnClickListener(clickListener);
        // Disables the back key. The next call goes through the override below and stores false.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelableOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(false);
    }

    public void setCancelText(String text) {
        // Non-empty text also reveals the cancel button and divider, even if the dialog was built
        // with cancel false.
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
    }

    public void setTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    public void setContent(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        // The text is parsed as HTML, so markup in it is rendered rather than shown literally.
        contentView.setText(Html.fromHtml(text));
    }

    public void setContentTextSize(int textSize){
        // Size is in sp, and the content is centred as a side effect.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        contentView.setGravity(Gravity.CENTER);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Background taps close the dialog only when outside-touch cancel was requested.
            if (v.getId() == R.id.dialog_view_bg) {
                if (cancelableOnTouchOutside) {
                    CustomConfirmDialog.this.dismiss();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                // The callback runs before dismiss, and dismiss still happens when no callback is
                // set.
                if (callback != null) {
                    callback.confirm(CustomConfirmDialog.this);
                }
                CustomConfirmDialog.this.dismiss();
            } else if (v.getId() == R.id.tv_cancel) {
                if (callback != null) {
                    callback.cancel(CustomConfirmDialog.this);
                }
                CustomConfirmDialog.this.dismiss();
            }
        }
    };



}
