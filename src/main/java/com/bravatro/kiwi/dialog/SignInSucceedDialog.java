/*
 * Shows the outcome of a sign-in: an HTML title and tip, an icon loaded through an ImagePresenter,
 * and buttons to close the dialog or to go and invite. It cannot be cancelled by the back key or
 * by touching outside, so it closes only through its buttons. When the sign-in carries a URL, the
 * invite button closes any showing parent dialog and this one, then opens the URL through the base
 * controller. Every dismissal also destroys the image presenter.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerManager;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImagePresenter;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

public class SignInSucceedDialog extends BaseDialog {

    private ImageView closeButton;
    private ImagePresenter imagePresenter;
    private HtmlTextView topTipView;
    private HtmlTextView bottomTipView;

    /**
     * Optional; the invite path dismisses it only if it is still showing, and then drops the
     * reference.
     */
    private BaseDialog parentDialog;
    private TextView inviteButton;
    private SignIn signIn;

    public SignInSucceedDialog(Context context, SignIn signIn,BaseDialog parentDialog) {
        super(context, R.style.base_dialog);
        this.signIn = signIn;
        this.parentDialog = parentDialog;
        setContentView(R.layout.dialog_sign_in_succeed);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        inviteButton = (TextView) findViewById(R.id.tv_invite);
        topTipView = (HtmlTextView) findViewById(R.id.tv_top_tip);
        bottomTipView = (HtmlTextView) findViewById(R.id.tv_bottom_tip);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);
        // signIn must be non-null here, since its texts and icon are read directly during
        // construction.
        bottomTipView.setHtmlText(signIn.getTip_text());
        topTipView.setHtmlText(signIn.getTitle());

        imagePresenter = new ImagePresenter(R.mipmap.icon_sign_succeed);
        imagePresenter.load(signIn.getActive_icon(), (ImageView) findViewById(R.id.iv_img));
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    @Override
    public synchronized void dismiss() {
        // The image presenter is destroyed after the window closes, on every close path, whether
        // close, cancel or invite.
        super.dismiss();
        if (imagePresenter != null) {
            imagePresenter.onDestroy();
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_invite) {//去邀请
                // With no sign-in or an empty URL, the invite button does nothing and the dialog
                // stays open.
                if (signIn != null && !TextUtils.isEmpty(signIn.getUrl())) {
                    if (parentDialog != null && parentDialog.isShowing()) {//将点击签到弹窗dismiss掉
                        parentDialog.dismiss();
                        parentDialog = null;
                    }
                    // This dialog is closed, and its image presenter destroyed, before the URL is
                    // opened.
                    dismiss();
                    ControllerManager.getBaseController().openUrl(signIn.getUrl());
                }
            }
        }
    };
}
