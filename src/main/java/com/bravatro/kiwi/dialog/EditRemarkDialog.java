/*
 * Shows a full-width dialog with a user's avatar, nickname and an editable remark field prefilled
 * from the user's current remark, and reports the outcome to a RemarkListener. The constructor
 * binds the views and the shared click handler. show() asks for the soft keyboard 200 ms after the
 * window appears. Cancel and close both call onCancel and dismiss, while confirm passes the
 * field's text to onConfirm. The cancel and close paths call the listener without a null check, so
 * setListener must run before the user can press them.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.bravatro.kiwi.R;

/**
 * 给对方添加备注的弹窗
 */

public class EditRemarkDialog extends BaseDialog {

    private TextView nameText;
    private TextView cancelButton;
    private ImageView avatarView;

    private ImagePresenter imageLoader;

    /**
     * Callback contract for the dialog's two outcomes; onCancel fires for both the cancel text and
     * the close icon.
     */
    public interface RemarkListener {
        //取消事件
        public void onCancel();

        // remark备注的返回备注信息
        public void onConfirm(String remark);
    }

    private RemarkListener listener;

    private ImageView closeButton;

    private EditText remarkEdit;
    private TextView confirmButton;

    /**
     * One handler serves all three buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This check stands apart from the chain below, so a cancel click is also tested there
            // but matches neither branch.
            if (v.getId() == R.id.tv_cancel) {
                listener.onCancel();
                dismiss();
            }

            if (v.getId() == R.id.iv_close) {
                listener.onCancel();
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                // The raw field text is passed on, so it may be empty; confirm leaves the dialog
                // open, unlike cancel and close.
                String remark = remarkEdit.getText().toString();
                if(listener!=null)
                listener.onConfirm(remark);
            }
        }
    };


    public EditRemarkDialog(@NonNull Context context, User u) {
        this(context, R.style.base_dialog, u);
    }

    public EditRemarkDialog(@NonNull Context context, int themeResId, User u) {
        super(context, themeResId);
        setContentView(R.layout.dialog_edit_remark);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Back press and outside touches are both disabled, so only the three buttons end the
        // interaction.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        nameText = (TextView) findViewById(R.id.tv_name);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        imageLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
        imageLoader.loadCenterInside(u.getAvatar_url(), avatarView);
        nameText.setText(u.getNickname());
        // Prefill only when a remark exists; otherwise the field keeps its layout hint or default.
        if (!TextUtils.isEmpty(u.getRemark())) {
            remarkEdit.setText(u.getRemark());
            // Puts the caret after the prefilled text so typing appends instead of inserting at
            // the start.
            remarkEdit.setSelection(remarkEdit.getText().length());
        }
    }


    @Override
    public synchronized void show() {
        super.show();
        // remarkEdit is set in the constructor, so it is null only if the layout lacks et_remark.
        if (remarkEdit == null) {
            return;
        }
        // The request is delayed so the dialog window has time to be shown before the keyboard is
        // requested.
        remarkEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);

    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(getContext().INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case no keyboard is requested.
        if (imm == null) {
            return;
        }
        imm.showSoftInput(remarkEdit, 0);
    }

    @Override
    public synchronized void dismiss() {
        // Drops the image loader reference before the normal dismissal.
        if (imageLoader != null) {
            imageLoader = null;
        }
        super.dismiss();
    }

    public void setListener(RemarkListener listener) {
        this.listener = listener;
    }
}
