/*
 * Shows a full-width recharge prompt. setRecharge fills its icon, text and two buttons from a
 * Recharge. Each button carries its client URL as its tag. A click opens that URL unless the
 * Callback claims it through matches(), then dismisses and hangs up any unanswered outgoing call.
 * dismiss() also passes null to the Callback's handle(). Back press and outside touches are
 * disabled, so only the two buttons close it for the user.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.callback.Callback;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.ImagePresenter;
import com.bravatro.kiwi.R;

/**
 * 充值提示的弹窗
 */
public class WebRechargeDialog extends BaseDialog {

    /**
     * Checked on each click through matches() and notified on dismiss through handle(null).
     */
    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Stored by setRecharge; the click path reads URLs from the view tags, not from this field.
     */
    private Recharge recharge;

    private ImagePresenter imageLoader;

    private AnsenTextView rechargeButton;
    private AnsenTextView cancelButton;
    private AnsenImageView iconView;
    private AnsenTextView contentText;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View paramView) {
            Object tag = paramView.getTag();
            if (tag != null) {
                String url = (String) tag;
                // Here matches() runs before dismiss(), so the listener sees the URL before its
                // handle(null). An empty tag or a matched URL skips navigation, but the dialog
                // still closes.
                if (!TextUtils.isEmpty(url) && (listener == null || !listener.matches(tag))) {
                    ControllerManager.getBaseController().openUrl(url);
                }
            }
            // This dialog is dismissed first, then an outgoing call that is still ringing is hung
            // up.
            dismiss();
            CallDialogManager.getInstance().hangUpUnansweredCall();
        }
    };

    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        initViews(R.layout.dialog_web_recharge);
    }


    private void initViews(int res) {
        setContentView(res);
        // Must exist before setRecharge loads the icon, which is why the constructor creates it.
        imageLoader = new ImagePresenter(-1);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        // Neither back nor outside touch closes the dialog.
        setCancelable(false);
        contentText = (AnsenTextView) findViewById(R.id.tv_content);
        rechargeButton = (AnsenTextView) findViewById(R.id.tv_recharge);
        cancelButton = (AnsenTextView) findViewById(R.id.tv_cancel);
        iconView = (AnsenImageView) findViewById(R.id.iv_icon);
        rechargeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }


    @Override
    public synchronized void dismiss() {
        // Releases the image loader before notifying the listener and dismissing.
        imageLoader = null;
        if(listener!=null){
            listener.handle(null);
        }
        super.dismiss();
    }

    /**
     * Call after construction. A null recharge is stored but changes no view.
     */
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        if (recharge == null) {
            return;
        }
        // With no icon URL, the icon view keeps whatever the layout shows.
        if (!TextUtils.isEmpty(recharge.getIcon())) {
            imageLoader.load(recharge.getIcon(), iconView);
        }
        contentText.setText(recharge.getContent());
        // The first button fills the recharge button's label and URL tag.
        if (recharge.getButtons() != null && recharge.getButtons().size() > 0) {
            Button button = recharge.getButtons().get(0);
            rechargeButton.setTag(button.getClient_url());
            rechargeButton.setText(button.getContent());
        }

        // The second button fills the cancel button. With fewer buttons, cancel keeps no tag and
        // only closes the dialog.
        if (recharge.getButtons() != null && recharge.getButtons().size() > 1) {
            Button button = recharge.getButtons().get(1);
            cancelButton.setTag(button.getClient_url());
            cancelButton.setText(button.getContent());
        }
    }


}
