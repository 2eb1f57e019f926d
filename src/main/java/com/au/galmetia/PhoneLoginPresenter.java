/*
 * Runs the phone login requests for a PhoneLoginView. sendVerificationCode stores the returned
 * SmsToken, and login requires it unless the app config is in debug mode. A successful login,
 * whether by phone or by the widget's WeChat callback, goes through handleLoginSuccess. That
 * method fetches the client config, caches it to a private file or deletes the cached copy, stores
 * it as an extra, and only then tells the view. Code-sending outcomes reach the view through
 * onCodeSent and onSendCodeFailed.
 */
package com.au.galmetia;

import com.alibaba.fastjson.JSON;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.au.almetro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PhoneLoginPresenter extends SessionPresenter {
    private PhoneLoginView view;
    private UserProtocolApi userController;
    private SmsToken smsToken;

    public PhoneLoginPresenter(PhoneLoginView view) {
        this.view = view;
        // Always null in a fresh instance, so the user API is fetched once per presenter.
        if (userController == null) {
            userController = ControllerManager.getUserApi();
        }
    }

    public void sendVerificationCode(String phone) {

        userController.sendAuthCode("login", phone, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken st) {
                if (checkCallbackData(st, true)) {
                    // The server's reason text is shown whether or not the error code is 0.
                    view.showToast(st.getError_reason());
                    if (st.getError() == 0) {
                        // Kept for login; a later successful send replaces it.
                        smsToken = st;
                        view.onCodeSent();
                    } else {
                        view.onSendCodeFailed();
                    }
                } else {
                    // A response that fails checkCallbackData also resets the widget's countdown
                    // through onSendCodeFailed.
                    view.showToast(R.string.get_verification_code_fail);
                    view.onSendCodeFailed();
                }
            }
        });
    }

    public void login(final String phoneNumber, String code) {
        // Outside debug config, no request is made until a code has been sent successfully. In
        // debug, an empty token string is sent instead.
        if (!RuntimeData.getInstance().getAppConfig().getDebug() && smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }
        view.showProgress(R.string.logining, false, true);
        userController.loginByPhone(phoneNumber, code, smsToken == null ? "" : smsToken.getSms_token(), "86", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // The progress indicator is dismissed before the response is checked, so it also
                // closes on failure.
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    if (user.isErrorNone()) {
                        handleLoginSuccess(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });

    }

    @Override
    public BaseView getIView() {
        return this.view;
    }


    public void handleLoginSuccess(final User user) {
        // The view is told of success only after the config fetch returns error 0; any other
        // result leaves it unnotified.
        ControllerManager.getAppDataService().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP config) {
                if (checkCallbackData(config, false)) {
                    if (config.getError() == 0) {
                        // An auth-version config deletes the cached file instead of writing it,
                        // but it is still stored as the extra.
                        cacheClientConfig(config.isIs_auth_version() ? null : config);
                        getAppController().putExtra("auth_version", config);
                        view.onLoginSuccess(user); // 配置加载完成后跳转
                    }
                }
            }
        });
    }

    /**
     * A null config removes the cache file. Otherwise the file is rewritten from scratch with the
     * config's JSON.
     */
    private void cacheClientConfig(ClientConfigP config) {
        String cacheFile = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(cacheFile);
        if (config == null) {
            MLog.i("launch","delete cache");
            file.delete();
            return;
        }
        String configStr = JSON.toJSONString(config);
        MLog.i("launch","add cache:"+configStr);
        try {
            if (file.exists())
                file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
            OutputStream outputStream = new FileOutputStream(file, false);
            try {
                // getBytes() uses the platform default charset.
                byte[] bytes = configStr.getBytes();
                MLog.i("launch","len:"+bytes.length);
                outputStream.write(bytes);
            } finally {
                // Closing in finally releases the stream even if write fails. Exceptions are
                // printed and not rethrown.
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
