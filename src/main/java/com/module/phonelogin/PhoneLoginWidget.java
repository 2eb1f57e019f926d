/*
 * Phone-and-SMS-code login screen: clicks and text watchers check the phone number and code, then
 * hand them to PhoneLoginPresenter, whose callbacks come back through the PhoneLoginView methods.
 * A 60-second CountDownTimer, held in countDownTimer, locks the send-code button after each
 * request. The phone watcher, resetSendCodeButton and onDestroy all read or clear that field, and
 * a null field means the button may be enabled again. On setup, a phone number passed through the
 * navigator triggers an automatic code request, while a passed user with a positive id opens the
 * restore-account dialog instead.
 */
package com.module.phonelogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.wechat.WeChatShareHelper;
import com.app.weex.WeexCallback;
import com.app.concurrent.ThreadPoolManager;
import com.app.chat.WebSocketManager;
import com.app.activity.BaseWidget;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.module.login.R;

/**
 * 手机号验证码登录界面
 *
 */
public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {

    protected EditText     phoneInput;
    protected ImageView    clearButton;
    protected EditText     verifyCodeInput;
    protected TextView  sendCodeButton;
    protected TextView     loginButton;

    private   TextView         recommendNumText;      // 推荐人数

    private PhoneLoginPresenter  presenter;
    private WeChatShareHelper wechatApi;

    /**
     * One listener serves every clickable view and branches on the view id. Login and send-code
     * both reject an empty phone number or one whose trimmed length is not 11, so a 10-character
     * entry shows the length error and sends nothing.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener(false) {

        @Override
        public void onNormalClick(View v) {
           int id_ = v.getId();
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (id_ == R.id.iv_cancel_input) {
                if (phoneInput != null) {
                    phoneInput.setText("");
                }
            } else if (v.getId() == R.id.tv_phone_login) {
                // 手机号码登录
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }

                // The code is only checked for being non-empty; no length or format check is made
                // here.
                String smsCode = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }

                // 验证码登录
                presenter.login(phone,smsCode);
            } else if (v.getId() == R.id.tv_send_verifycode) {
                // 发送验证码
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request is sent, so the button locks at once. A
                // failed request unlocks it again through resetSendCodeButton.
                startCountDown();
                // 发送验证码
                presenter.sendVerifyCode(phone);
                verifyCodeInput.requestFocus();
            } else if (v.getId() == R.id.iv_weixin_login){
                // 微信登录
                startWeChatLogin();
            }

        }
    };

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        clearButton = (ImageView) findViewById(R.id.iv_cancel_input);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_verifycode);
        recommendNumText = (TextView) findViewById(R.id.tv_recommend_num);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        // Login stays disabled until updateLoginButton sees both fields filled.
        loginButton.setSelected(false);
        loginButton.setEnabled(false);

        // Reads presenter, so getPresenter() must already have created it. 3000 is used only when
        // no client config is present.
        int num = 3000;
        if (presenter.getClientConfig()!=null) {
            num = presenter.getClientConfig().getUser_num();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(String.format(getResources().getString(R.string.recommend_num), num));
        // Both spans cover indices 1 to digit count + 1, so they assume the formatted number
        // starts at the second character. For num 3000 the range is [1, 5), the four digits, drawn
        // in the fixed colour at 21 dip.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2E2E")), 1, String.valueOf(num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(21, true), 1, String.valueOf(num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendNumText.setText(style);
    }

    @Override
    protected void addViewAction() {
        // Listeners and watchers are attached before the cached phone is filled in below, so
        // setText runs phoneTextWatcher and performClick reaches clickListener. Reordering these
        // steps would skip the automatic code request.
        clearButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        verifyCodeInput.addTextChangedListener(codeTextWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);

        // 取缓存的手机号码
        String phone = (String) ControllerManager.getNavigator().getExtra("phone", true);
        // 取缓存的微信用户
        User user = (User) ControllerManager.getNavigator().getExtra("weixin_user", true);
        if (!TextUtils.isEmpty(phone)) {
            // 填入手机号并发送验证码
            ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            },1000);
            phoneInput.setText(phone);
           // Simulates a tap on send-code, running the same checks, countdown and request as a
           // manual click.
           sendCodeButton.performClick();
        }else if(user !=null&&user.getId()>0){
            //执行自动登录
            ControllerManager.getBaseController().showRestoreAccountDialog(user);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }


    /**
     * Any running timer is cancelled before a new one is made, so two countdowns never write to
     * the button at once.
     */
    private void startCountDown() {
        sendCodeButton.setEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs 60 s in total and ticks every second. onFinish clears the field so the phone
        // watcher may enable the button again.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setEnabled(true);
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Integer division floors the remaining time, so 59400 ms shows "59s".
     */
    protected void setCountDownText(long millisUntilFinished){
        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * 手机号码输入监听
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A valid number highlights send-code but enables it only when no countdown is
            // running. An invalid number just removes the highlight and leaves the enabled state
            // as it was. The clear icon shows whenever the trimmed text is non-empty.
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                sendCodeButton.setSelected(false);
            } else {
                sendCodeButton.setEnabled(countDownTimer == null);
                sendCodeButton.setSelected(true);
            }
            updateLoginButton();
            clearButton.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * 验证码输入监听
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code field affects only the login button.
            updateLoginButton();
        }
    };

    /**
     * Null when no countdown is running; several methods use that null as the signal that
     * send-code may be enabled.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from writing to the button after the widget is
        // destroyed.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call and then reused, so every caller gets the same presenter tied to
        // this view.
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }

    protected void startWeChatLogin() {
        // Stops with a toast when the WeChat app is not installed. Otherwise the shared helper is
        // fetched once, put in debug mode and given loginCallback.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (wechatApi == null) {
            wechatApi = WeChatShareHelper.getInstance(getContext());
        }
        wechatApi.setDebug(true);
        wechatApi.setCallback(loginCallback);
    }


    private WeexCallback loginCallback = new WeexCallback() {
        // The callback's url is only logged and param is not read. The session user held by the
        // presenter is passed to onLoginSuccess.
        @Override
        public void weexCallback(String url, JSONObject param) {
            MLog.i("PhoneLogin","uri:"+url);
            User user = presenter.getSessionUser();
            onLoginSuccess(user);
        }
    };

    @Override
    public void onLoginSuccess(User user) {
        // The socket manager is flushed and stopped before leaving the login screen.
        WebSocketManager.getInstance().stop();
        // Only an exact match of this redirect URL opens profile completion. Any other value,
        // including null, starts the main activity with NEW_TASK and CLEAR_TASK, which removes
        // earlier activities from the back stack. Either way this screen finishes, and user itself
        // must not be null.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            // 到完善资料页
            presenter.getDataController().showPerfectInfo();
        } else {
            ControllerManager.getBaseController().startActivityWithFlags(presenter.getMainActivityClass(), Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void showSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void resetSendCodeButton() {
        // Cancelling and nulling the timer keeps a pending tick from overwriting fetch_again and
        // lets the phone watcher enable the button later.
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void updateLoginButton() {
        String inputCode = verifyCodeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        // Both fields only need to be non-empty after trimming; the 11-digit rule is enforced when
        // login is clicked.
        if (TextUtils.isEmpty(inputCode)|| TextUtils.isEmpty(phone)) {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
        } else {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
        }
    }

}
