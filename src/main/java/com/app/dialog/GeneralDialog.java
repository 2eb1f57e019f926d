/*
 * Full-screen dialog built from dialog_general, with title, content, confirm and cancel views.
 * Every constructor calls initView first and then sets text and visibility on those views. The tag
 * given at construction is passed back in each ConfirmListener callback, so one listener can tell
 * several dialogs apart. Confirm reports the trimmed content text, cancel reports only the tag,
 * and both then dismiss. dismiss() itself calls onDismiss, so onDismiss follows every dismiss
 * call, including back-key and outside-touch cancellation.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

public class GeneralDialog extends Dialog {

    private Context ownerContext;
    /**
     * 点击确定按钮的回调
     */
    private ConfirmListener listener;
    /**
     * 回调用的tag
     */
    private String tag;

    /**
     * Content plus a single confirm button: the title, the cancel button and the split line are
     * hidden.
     */
    public GeneralDialog(Context ownerContext, ConfirmListener listener, String content, String btnConfirmText, String tag) {
        super(ownerContext, R.style.base_dialog);
        initView(R.layout.dialog_general, ownerContext, tag, listener);
        setVisibilityById(R.id.tv_title, View.GONE);
        setVisibilityById(R.id.tv_cancel, View.GONE);
        setVisibilityById(R.id.view_line_split, View.GONE);
        setTextById(R.id.tv_content, content);
        setTextById(R.id.tv_confirm, btnConfirmText);
    }

    /**
     * The title argument is shown as the content text, the title view is hidden, and both buttons
     * keep their layout text.
     */
    public GeneralDialog(Context ownerContext, String title, String tag, ConfirmListener listener) {
        super(ownerContext, R.style.base_dialog);
        initView(R.layout.dialog_general, ownerContext, tag, listener);
        setVisibilityById(R.id.tv_title, View.GONE);
        setTextById(R.id.tv_content, title);
    }

    public GeneralDialog(Context context, String title, String content, String tag, ConfirmListener listener) {
        // Passes empty button texts, so both buttons keep the labels from the layout.
        this(context, title, content, "", "", tag, listener);
    }

    /**
     * An empty title or content hides that view. An empty button text leaves the layout's label in
     * place.
     */
    public GeneralDialog(Context context, String title, String content, String confirmText, String cancelText, String tag, ConfirmListener listener) {
        super(context, R.style.base_dialog);
        initView(R.layout.dialog_general, context, tag, listener);
        if (!TextUtils.isEmpty(title)) {
            setTextById(R.id.tv_title, title);
            setVisibilityById(R.id.tv_title, View.VISIBLE);
        } else {
            setVisibilityById(R.id.tv_title, View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            setTextById(R.id.tv_content, content);
            setVisibilityById(R.id.tv_content, View.VISIBLE);
        } else {
            setVisibilityById(R.id.tv_content, View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            setTextById(R.id.tv_confirm, confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            setTextById(R.id.tv_cancel, cancelText);
        }
    }

    public GeneralDialog(Context context, String title, String content, String confirmText, String tag, ConfirmListener listener) {
        // Texts are set without emptiness checks, and the cancel button with its split line is
        // hidden.
        super(context, R.style.base_dialog);
        initView(R.layout.dialog_general, context, tag, listener);
        setTextById(R.id.tv_title, title);
        setTextById(R.id.tv_content, content);
        setTextById(R.id.tv_confirm, confirmText);
        setVisibilityById(R.id.tv_cancel, View.GONE);
        setVisibilityById(R.id.view_line_split, View.GONE);
    }

    /**
     * 根据传入的xml布局初始化dialog
     */
    private void initView(int xmlId, Context ownerContext, String tag, ConfirmListener listener) {
        // Must run before any setTextById or setVisibilityById call, since those look views up in
        // the content set here.
        setContentView(xmlId);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        //点击外部可以取消
        setCanceledOnTouchOutside(true);
        //返回键可以取消
        setCancelable(true);
        this.ownerContext = ownerContext;
        this.tag = tag;
        this.listener = listener;
        // buttonClickListener is a field initializer, so it has already been assigned when a
        // constructor body reaches initView.
        setClickListenerById(R.id.tv_confirm, buttonClickListener);
        setClickListenerById(R.id.tv_cancel, buttonClickListener);
    }

    public void setContent(String text) {
        setTextById(R.id.tv_content, text);
    }

    public void setTitle(String text) {
        setTextById(R.id.tv_title, text);
    }

    public void setConfirmText(String text) {
        setTextById(R.id.tv_confirm, text);
    }

    public void setTag(String text) {
        this.tag = text;
    }

    public void setCancelText(String text) {
        setTextById(R.id.tv_cancel, text);
    }

    /**
     * Affects only the cancel button and split line. The confirm button stays as it is.
     */
    public void setButtonsVisibility(int visibility) {
        setVisibilityById(R.id.tv_cancel, visibility);
        setVisibilityById(R.id.view_line_split, visibility);
    }

    public void setConfirmTextColor(int color) {
        setTextColorById(R.id.tv_confirm, color);
    }

    public void setCancelTextColor(int color) {
        setTextColorById(R.id.tv_cancel, color);
    }

    public void setContentTextColor(int color) {
        setTextColorById(R.id.tv_content, color);
    }

    public void setTextById(int resId, String text) {
        // Ignores ids that are missing from the layout. The cast assumes the id, if present, names
        // a TextView.
        TextView tv = (TextView) findViewById(resId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setTextColorById(int resId, int color) {
        TextView tv = (TextView) findViewById(resId);
        if (tv != null) {
            tv.setTextColor(color);
        }
    }

    public void setVisibilityById(int resId, int visibility) {
        View tv = findViewById(resId);
        if (tv != null) {
            tv.setVisibility(visibility);
        }
    }

    /**
     * 设置文字对齐方式
     * Gravity.LEFT
     * Gravity.CENTER
     */
    public void setContentGravity(int gravity) {
        // Expects a Gravity constant such as Gravity.LEFT or Gravity.CENTER.
        TextView tv = (TextView) findViewById(R.id.tv_content);
        if (tv != null) {
            tv.setGravity(gravity);
        }

    }

    protected void setClickListenerById(int resId, View.OnClickListener listener) {
        View view = findViewById(resId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, a button tap still dismisses the dialog.
            if (null != listener) {
                if (v.getId() == R.id.tv_confirm) {
                    TextView tvContent = findViewById(R.id.tv_content);
                    // The confirm value is the content text trimmed of surrounding whitespace, or
                    // "" if the content view is absent.
                    listener.onConfirm(tag, tvContent == null ? "" : tvContent.getText().toString().trim());
                } else if (v.getId() == R.id.tv_cancel) {
                    listener.onCancel(tag);
                }
            }
            // After onConfirm or onCancel, this dismiss triggers onDismiss, so a listener sees two
            // calls per button tap.
            GeneralDialog.this.dismiss();
        }
    };

    @Override
    public void dismiss() {
        // onDismiss runs before the window closes, on every call, even if the dialog was already
        // dismissed.
        if (listener != null) {
            listener.onDismiss(tag);
        }
        super.dismiss();
    }

    /**
     * onDismiss and onCancel have empty defaults, so implementers need only onConfirm.
     */
    public interface ConfirmListener {
        void onConfirm(String tag, String value);

        default void onDismiss(String tag) {
        }

        default void onCancel(String tag) {
        }
    }

}
