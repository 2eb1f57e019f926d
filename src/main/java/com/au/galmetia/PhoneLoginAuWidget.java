/*
 * Builds the phone login form and drives it: text watchers enable the send-code and login buttons,
 * one shared click listener validates input and forwards requests to PhoneLoginPresenter, and the
 * presenter answers through the PhoneLoginView callbacks. A 60-second countdown held in
 * countDownTimer locks the send-code view after each request. A failed send cancels the countdown
 * early, and phoneTextWatcher re-enables sending only while no countdown exists. WeChat login goes
 * through WeChatShareHelper, and its callback reuses the presenter's success path. Navigator
 * extras can prefill the phone and request a code at once, or open an account-restore dialog.
 */
package com.au.galmetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.wechat.WeChatShareHelper;
import com.app.activity.BaseWidget;
import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.weex.WeexCallback;
import com.au.almetro.R;

public class PhoneLoginAuWidget extends BaseWidget implements PhoneLoginView {

    protected EditText phoneEdit;
    protected EditText verifyCodeEdit;
    protected TextView sendCodeView;
    protected TextView loginButton;
    protected AnsenTextView agreementView;
    protected AnsenTextView noCheckAgreementView;
    private PhoneLoginPresenter presenter;
    private CountDownTimer countDownTimer;
    private WeChatShareHelper weixinLoginHelper;
    /**
     * When true, both login paths refuse to proceed until agreementView is in the selected state,
     * and agreementView is shown instead of noCheckAgreementView.
     */
    private boolean agreementRequired = false;

    /**
     * Attached to the first bracketed title in the agreement text; underline is suppressed so only
     * the colour span marks it as a link.
     */
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Reads the presenter field directly, so it relies on getPresenter having already
            // created it.
            presenter.getDataController().openUrl("url://m/product_channels/agree", true);
        }
    };

    /**
     * Attached to the last bracketed title in the agreement text; it opens through the base
     * controller rather than through the presenter.
     */
    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerManager.getBaseController().openUrl("url://m/product_channels/privacy", true);
        }
    };

    public PhoneLoginAuWidget(Context context) {
        super(context);
    }

    public PhoneLoginAuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginAuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_phone_login_au);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeView = (TextView) findViewById(R.id.tv_send_verifycode);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        // The login button starts inactive; updateLoginButton turns it on once both fields hold
        // text.
        loginButton.setSelected(false);
        loginButton.setEnabled(false);
        agreementView = (AnsenTextView) findViewById(R.id.tv_agreement);
        noCheckAgreementView = (AnsenTextView) findViewById(R.id.tv_agreement_no_check);
    }

    @Override
    protected void addViewAction() {
        // The same listener serves login, send-code, WeChat and agreement clicks and tells them
        // apart by view id.
        loginButton.setOnClickListener(clickListener);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        verifyCodeEdit.addTextChangedListener(codeTextWatcher);
        sendCodeView.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        setViewOnClick(agreementView, clickListener);
        SpannableString string = new SpannableString(getString(R.string.login_express_agreement));
        // indexOf finds the first opening bracket and the first closing one; adding 1 makes the
        // end exclusive bound cover the closing bracket. For "x《A》y《B》" the range is 1 to 4.
        string.setSpan(userAgreementSpan, string.toString().indexOf("《"), string.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), string.toString().indexOf("《"), string.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf picks the final bracket pair, so with "x《A》y《B》" the privacy link covers 5
        // to 8. With only one pair, both links cover the same range.
        string.setSpan(privacySpan, string.toString().lastIndexOf("《"), string.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), string.toString().lastIndexOf("《"), string.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setVisibility(agreementView, agreementRequired);
        setVisibility(noCheckAgreementView, !agreementRequired);
        if (this.agreementView != null) {
            this.agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            this.agreementView.setText(string);
        }
        // Extras are read once here; a non-empty phone takes priority over a WeChat user.
        String bindPhone = (String) ControllerManager.getNavigator().getExtra("phone", true);
        User bindWeixiUser = (User) ControllerManager.getNavigator().getExtra("weixin_user", true);
        /*记录界面活动*/
        if (!TextUtils.isEmpty(bindPhone)) {
            // Registers this activity as current after a one-second delay on the main executor
            // rather than at once.
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000);
            phoneEdit.setText(bindPhone);
            // Runs the normal send-code click path, so the prefilled number is still checked for
            // emptiness and 11 characters before the countdown and request start.
            sendCodeView.performClick();
        } else if (bindWeixiUser != null && bindWeixiUser.getId() > 0) {
            ControllerManager.getBaseController().showRestoreAccountDialog(bindWeixiUser);
        }
        // The same spannable text is set on both agreement views, so the links work whichever one
        // is visible.
        if (this.noCheckAgreementView != null) {
            this.noCheckAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
            this.noCheckAgreementView.setText(string);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Clears the agreement requirement after creation, so neither login path checks the
        // agreement selection.
        agreementRequired = false;
    }

    private void startCountDown() {
        // Disabled before the timer is created, so a second tap cannot start a second request
        // while the countdown runs.
        sendCodeView.setEnabled(false);
        // Any earlier timer is cancelled so only one countdown ever drives sendCodeView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down 60 seconds in 1-second ticks. onFinish nulls the field, which lets
        // phoneTextWatcher enable sending again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeView.setText(R.string.fetch_again);
                sendCodeView.setEnabled(true);
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long millisUntilFinished) {
        // Whole seconds, rounded down: 59400 ms left shows "59s".
        sendCodeView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops the timer so its ticks no longer update the view after destruction. Any
            // exception from cancelling is ignored.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily and once; the click listener, spans and callbacks all use this single
        // instance.
        if (null == presenter) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }

    protected void launchWeixinLogin() {
        // Stops with a toast when the WeChat app is absent, so no login attempt is made.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (weixinLoginHelper == null)
            weixinLoginHelper = WeChatShareHelper.getInstance(getContext());
        // Login mode is set before each login call on the shared helper, and the result arrives in
        // loginCallback.
        weixinLoginHelper.setLoginMode(true);
        weixinLoginHelper.login(loginCallback);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener(false) {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.tv_phone_login) {// 手机登录
                // Checks run in a fixed order: agreement, non-empty phone, exact length of 11,
                // non-empty code. The first failure shows its toast and stops.
                if (agreementRequired && !agreementView.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    return;
                }
                String phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phoneNumber.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.login(phoneNumber, verifyCode);
            } else if (v.getId() == R.id.tv_send_verifycode) {
                // 获取验证码
                String phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phoneNumber.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request is sent; onSendCodeFailed undoes it if
                // the presenter reports a failure.
                startCountDown();
                presenter.sendVerificationCode(phoneNumber);
                // Moves the cursor to the code field so the user can type the received code.
                verifyCodeEdit.requestFocus();
            } else if (v.getId() == R.id.iv_weixin_login) {// 微信登录
                if (agreementRequired && !agreementView.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    return;
                }
                launchWeixinLogin();
            } else if (v.getId() == R.id.tv_agreement) {
                // Toggles the selected state that the login paths check when the agreement is
                // required.
                agreementView.setSelected(!agreementView.isSelected());
            }
        }
    };

    /**
     * The uri is only logged and the JSON payload is unused; success is taken from the presenter's
     * session user.
     */
    private WeexCallback loginCallback = new WeexCallback() {

        @Override
        public void weexCallback(String uri, JSONObject jo) {
            MLog.i("login", "uri:" + uri);

            User user = presenter.getSessionUser();
            presenter.handleLoginSuccess(user);

        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneStr = phoneEdit.getText().toString().trim();
            // Enables sending once the trimmed input is exactly 11 characters, unless a countdown is
            // running. Shorter input only clears the selected state and does not disable the button,
            // so a running countdown keeps control of it.
            if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11) {
                sendCodeView.setEnabled(countDownTimer == null);
                sendCodeView.setSelected(true);
            } else {
                sendCodeView.setSelected(false);
            }
            // Every phone edit also re-evaluates the login button, since it needs both fields.
            updateLoginButton();
        }
    };
    private TextWatcher codeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Code edits affect only the login button; the send-code state depends on the phone
            // field alone.
            updateLoginButton();
        }
    };

    @Override
    public void onLoginSuccess(User user) {
        // Stops the existing WebSocket connection before leaving the login screen.
        WebSocketManager.getInstance().stop();
        // A redirect equal to the complete-profile URI sends the user to profile completion; any
        // other value opens the main activity.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getDataController().showPerfectInfo();
        } else {
            // NEW_TASK with CLEAR_TASK removes the existing back stack, so back does not return to
            // login.
            ControllerManager.getBaseController().startActivityWithFlags(presenter.getMainActivityClass(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void onCodeSent() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onSendCodeFailed() {
        // Restores the send-code view at once instead of waiting out the countdown.
        sendCodeView.setText(R.string.fetch_again);
        sendCodeView.setEnabled(true);
        // Nulling the timer lets phoneTextWatcher enable sending again on the next edit.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Only checks that both trimmed fields are non-empty; phone length is validated later, in the
     * click handler.
     */
    private void updateLoginButton() {
        String code = verifyCodeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
        } else {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
        }
    }

}
