/*
 * A full-screen, non-cancelable consent dialog whose text resource carries two bracketed titles
 * that become clickable links. The first 《…》 opens the privacy page and the last one opens the
 * user agreement, both through the base controller's openUrl. The dialog closes only through its
 * confirm or cancel button. Each button dismisses the dialog first and then notifies the
 * PolicyCallback given to setListener.
 */
package com.app.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.ControllerManager;
import com.app.util.BaseConst;

public class PrivacyPolicyDialog extends BaseDialog {

    private TextView contentView;
    private PolicyCallback listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                // Dismiss runs before the callback, so the callback sees the dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    public PrivacyPolicyDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_privacy_policy);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        // With cancel disabled, the back key and outside touches leave the dialog open, so the
        // user must pick confirm or cancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        contentView = (TextView) findViewById(R.id.tv_content);

        // policySpan and userAgreementSpan are field initializers, which run before this
        // constructor body. They are already set here even though they are declared further down.
        SpannableString result = new SpannableString(getContext().getString(R.string.simple_privacy_policy));
        // The range runs from the first 《 to just past the first 》. The resource must contain
        // both, because indexOf returns -1 otherwise and setSpan rejects the resulting range.
        result.setSpan(policySpan,
                result.toString().indexOf("《"),
                result.toString().indexOf("》") + 1,
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        result.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_text_color)),
                result.toString().indexOf("《"),
                result.toString().indexOf("》") + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf picks the final 《…》 pair. If the text holds only one pair, both links cover
        // the same range.
        result.setSpan(userAgreementSpan,
                result.toString().lastIndexOf("《"),
                result.toString().lastIndexOf("》") + 1,
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        result.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_text_color)),
                result.toString().lastIndexOf("《"),
                result.toString().lastIndexOf("》") + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (contentView != null) {
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick
            // methods.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(result);
        }

        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
    }

    protected ClickableSpan policySpan = new ClickableSpan() {
        // Overrides without calling super, so the underline is turned off and the default link
        // color is not applied. The color comes from the ForegroundColorSpan set over the same
        // range.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerManager.getBaseController().openUrl(BaseConst.H5.M_PRODUCT_CHANNELS_PRIVACY);
        }
    };


    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerManager.getBaseController().openUrl(BaseConst.H5.M_PRODUCT_CHANNELS_AGREE);
        }
    };

    public void setListener(PolicyCallback listener) {
        this.listener = listener;
    }

    public interface PolicyCallback {
        void onConfirm();

        void onCancel();
    }
}
