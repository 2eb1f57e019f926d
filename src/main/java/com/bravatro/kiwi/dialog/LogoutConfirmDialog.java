/*
 * A full-screen, non-cancelable confirmation dialog whose cancel label, close icon and HTML
 * message depend on flags of a User. The constructor inflates the layout, wires one click listener
 * to three buttons and binds the user. Clicks are then routed to a LogoutListener supplied
 * afterwards through setListener.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

public class LogoutConfirmDialog extends BaseDialog {

    private AnsenTextView cancelButton;
    private AnsenTextView confirmButton;
    private ImageView closeButton;
    private HtmlTextView contentText;
    private LogoutListener listener;
    private User user;

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    public LogoutConfirmDialog(Context context, User user) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_logout_confirm, user);
    }

    private void init(int layoutId, User u) {
        setContentView(layoutId);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.user = u;

        contentText = (HtmlTextView) findViewById(R.id.tv_content);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        cancelButton = (AnsenTextView) findViewById(R.id.tv_cancel);
        confirmButton = (AnsenTextView) findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        bindUser(u);
    }

    /**
     * When the user can cancel, the cancel button gets an immediate-action label and the close
     * icon shows. Otherwise it reads as a plain cancel and the icon becomes invisible, which keeps
     * its space in the layout. The message is replaced only when an error reason is present, so
     * otherwise the current text stays. A null user leaves the views untouched.
     */
    public void bindUser(User u) {
        if (u == null) {
            return;
        }
        if (u.isCan_cancellation()) {
            cancelButton.setText("立即注销");
            setVisibilityById(R.id.iv_close, View.VISIBLE);
        } else {
            cancelButton.setText("取消");
            setVisibilityById(R.id.iv_close, View.INVISIBLE);
        }
        if (! TextUtils.isEmpty(u.getError_reason())) {
            contentText.setHtmlText(u.getError_reason());
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(android.view.View v) {
            // Without a listener every button, close included, does nothing, so setListener must
            // be called before the user taps.
            if (listener == null) {
                return;
            }
            if (v.getId() == R.id.tv_cancel) {
                // This reads the user given to the constructor, since bindUser does not change
                // this field. When cancellation is allowed, the dialog stays open and the listener
                // decides what follows.
                if (user.isCan_cancellation()) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                // The listener is notified before the dialog closes.
                listener.onConfirm();
                dismiss();
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            }
        }
    };

    public interface LogoutListener {

        default void onCancel() {

        }

        default void onConfirm() {

        }
    }
}
