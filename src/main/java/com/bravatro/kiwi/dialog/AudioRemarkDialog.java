/*
 * A full-screen, non-cancelable dialog collects a voice remark tied to a chat message and a quick
 * reply. While the user types, a text watcher strips spaces and caps the length. Submit enforces a
 * minimum length and hands the text to the listener, and dismiss empties the box. The watcher and
 * submit both read the limits, message and reply fields, so callers should set these through
 * configure and the setters before the user starts typing.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.kiwi.R;

public class AudioRemarkDialog extends BaseDialog {

    private RemarkListener listener;
    private AnsenEditText editText;
    private TextView confirmButton;
    private TextView titleView;
    private ImageView dismissButton;
    /**
     * Both limits stay 0 until configure runs, and with maxLength 0 any non-blank input is cut
     * back to empty.
     */
    private int maxLength;
    private int minLength;
    private ChatMsgDM chatMsg;
    private QuickReply quickReply;

    public AudioRemarkDialog(Context context, RemarkListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_edit_audio_remark);

        this.listener = listener;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        confirmButton = findViewById(R.id.tv_confirm);
        editText = findViewById(R.id.edit);
        dismissButton = findViewById(R.id.iv_dismiss);
        titleView = findViewById(R.id.tv_title);

        editText.addTextChangedListener(textWatcher);

        confirmButton.setOnClickListener(clickListener);
        dismissButton.setOnClickListener(clickListener);
        // The background gets the click listener but matches no branch in it, so taps there do
        // nothing.
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.iv_clear_text).setOnClickListener(clickListener);
    }

    public void configure(String hint, int maxLength, int minLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_dismiss) {
                dismiss();
            } else if (view.getId() == R.id.iv_clear_text) {
                editText.setText("");
            } else if (view.getId() == R.id.tv_confirm) {
                submit();
            }
        }
    };

    /**
     * The minimum is checked on the trimmed text, yet the listener receives the untrimmed text.
     * With minLength 3, " ab " trims to "ab" of length 2, so only the toast is shown. Blank input
     * gets a separate prompt toast instead. Submit itself never dismisses the dialog.
     */
    public void submit() {
        String s = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(s) && s.length() < minLength) {
            showToast(String.format("最少输入%d个字", minLength));
            return;
        }
        if (!TextUtils.isEmpty(s)) {
            listener.onSubmit(editText.getText().toString(), chatMsg, quickReply);
        } else {
            showToast("请输入语音备注");
        }
    }

    public void setTitle(String title) {
        if (titleView != null) titleView.setText(title);
    }

    public void setContent(String content) {
        if (editText != null) editText.setText(content);
    }

    /**
     * 监听 输入内容
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            //去除空格
            if (charSequence.toString().contains(" ")) {
                // Splitting on single spaces and joining the pieces drops every space, so "a b c"
                // becomes "abc".
                String[] str = charSequence.toString().split(" ");
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < str.length; j++) {
                    sb.append(str[j]);
                }
                // Setting the text here fires the watcher again, but the new text has no spaces,
                // so the nested call stops at the contains check. The cursor then returns to where
                // the edit began.
                editText.setText(sb.toString());
                editText.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Length is measured after trimming, but the cut keeps the first maxLength characters
            // of the raw text. With maxLength 10 and 12 characters typed, the first 10 remain and
            // the cursor moves to the end.
            String contents = editable.toString().trim();
            if (contents != null && contents.length() > maxLength) {
                editText.setText(editable.subSequence(0, maxLength));
                showToast(String.format("最多输入%d个字", maxLength));
                editText.setSelection(editText.getText().length());
            }
        }
    };

    public void setQuickReply(QuickReply quickReply) {
        this.quickReply = quickReply;
    }

    public void setChatMsg(ChatMsgDM chatMsg) {
        this.chatMsg = chatMsg;
    }

    /**
     * The text is cleared only when a listener is set, so a reopened dialog starts empty. The
     * clear passes through the watcher like any other edit.
     */
    @Override
    public synchronized void dismiss() {
        if (listener != null) {
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.setText("");
            }
        }
        super.dismiss();
    }

    public interface RemarkListener {

        /**
         * The no-op default lets implementers leave this method out.
         */
        default void onSubmit(String content, ChatMsgDM chatMsg, QuickReply quickReply) {
        };
    }
}
