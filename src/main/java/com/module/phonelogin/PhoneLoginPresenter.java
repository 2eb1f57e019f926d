/*
 * Drives phone-number login: sendVerifyCode asks the user API for an SMS code and keeps the
 * returned token, and login sends the phone number, typed code and that token back to the API.
 * Both calls are asynchronous, and their callbacks report to the PhoneLoginView as toasts, button
 * resets or a login success. The stored token is the only state the two steps share, and outside
 * debug config login refuses to run until a code request has succeeded.
 */
package com.module.phonelogin;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.module.login.R;

public class PhoneLoginPresenter extends SessionPresenter {

    private UserProtocolApi   userApi;
    private PhoneLoginView view;
    /**
     * Token from the last successful code request. It stays null until the server answers with
     * error 0 and is replaced on each later success.
     */
    private SmsToken smsToken;
    public PhoneLoginPresenter(PhoneLoginView v) {
        view =v;
        if(userApi ==null){
            userApi = ControllerManager.getUserApi();
        }
    }

    public void sendVerifyCode(String phone){
        // 发送验证码
        userApi.sendAuthCode("login", phone, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken obj) {
                onSmsTokenResult(obj);
            }

            public void onSmsTokenResult(SmsToken smsToken) {
                // When checkCallbackData accepts the reply, the server's error_reason is shown
                // whether or not the request succeeded. Only error 0 keeps the token; any other
                // error re-enables send-code at once.
                if (checkCallbackData(smsToken, true)) {
                    view.showToast(smsToken.getError_reason());
                    if (smsToken.getError() == 0) {
                        PhoneLoginPresenter.this.smsToken = smsToken;
                        view.showSendCodeSuccess();
                    }else{
                        view.resetSendCodeButton();
                    }
                } else {
                    view.showToast(R.string.get_verification_code_fail);
                    view.resetSendCodeButton();
                }
            }
        });
    }

    /**
     * 手机号码快捷登录
     */
    public void login(String phoneNum,String smsCode){
        // Outside debug config a login needs a stored token. In debug config it goes ahead and
        // sends an empty token instead.
        if (!RuntimeData.getInstance().getAppConfig().getDebug() && smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }
        view.showProgress(R.string.logining,false,true);
        userApi.loginByPhone(phoneNum, smsCode, (smsToken == null) ? "" : smsToken.getSms_token(), "86", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                onLoginResult(obj);
            }
            public void onLoginResult(User user) {
                // Progress is cleared before any branch, so the dialog closes on success, on a
                // server error and on a rejected reply alike.
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    if (user.isErrorNone()) {
                        view.onLoginSuccess(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                } else {
                    view.showToast(R.string.login_fail);
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }


}
