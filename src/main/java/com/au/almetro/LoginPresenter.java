/*
 * Runs login requests for a LoginView. loginWithToken sends the one-click token through the user
 * API to loginCallback, which reports a phone number, a logged-in user or an error reason.
 * fetchClientConfig then loads client config; on success it caches or deletes config.dat, stores
 * the config as an app extra and calls onLoginSuccess.
 */
package com.au.almetro;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.io.File;
import java.io.FileOutputStream;

public class LoginPresenter extends SessionPresenter {

    private LoginView view;
    private UserProtocolApi loginController;

    public LoginPresenter(LoginView loginView) {
        this.view = loginView;
        loginController = ControllerManager.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loginWithToken(String token, String phone, String type) {
        // Progress shown here is ended by requestDataFinish in loginCallback.
        view.showProgress();
        loginController.oneClickLogin(token, phone, type, loginCallback);
    }

    public void fetchClientConfig(final User user) {
        ControllerManager.getAppDataService().fetchClientConfig(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onClientConfig((ClientConfigP) object);
            }

            public void onClientConfig(final ClientConfigP configP) {
                // The view hears nothing when the check fails or error is non-zero, so login does
                // not complete.
                if (checkCallbackData(configP, false)) {
                    if (configP.getError() == 0) {
                        // An auth-version config is passed as null, which deletes config.dat
                        // instead of writing it; it is still stored in memory below.
                        cacheClientConfig(configP.isIs_auth_version() ? null : configP);
                        getAppController().putExtra("auth_version", configP);
                        view.onLoginSuccess(user);
                    }
                }
            }
        });
    }

    private RequestDataCallback<User> loginCallback = new RequestDataCallback(this) {

        @Override
        public void dataCallback(Object object) {
            onLoginResult((User) object);
        }

        public void onLoginResult(final User user) {
            // The base callback runs before progress ends and before any routing.
            super.dataCallback(user);
            view.requestDataFinish();
            // error_code -1 with a mobile is routed to the phone form before any error check, so
            // it never shows as a toast.
            if (null != user && user.getError_code() == -1 && !TextUtils.isEmpty(user.getMobile())) {
                view.onPhoneNumber(user.getMobile());
            } else {
                if (checkCallbackData(user, true)) {
                    if (user.isSuccess()) {
                        view.onUserLogin(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        }

    };

    /**
     * Replaces config.dat with the config's full JSON, or deletes it when config is null; any
     * exception is printed and swallowed, so caching never stops login.
     */
    private void cacheClientConfig(final ClientConfigP config) {
        String path = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(path);
        if (config == null) {
            MLog.i("launch", "delete cache");
            file.delete();
        } else {
            String json = JSON.toJSONString(config);
            MLog.i("launch", "add cache:" + json);
            try {
                if (file.exists()) {
                    file.delete();
                }
                // Creates the private directory if needed, since createNewFile fails without it.
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file, false);
                try {
                    // getBytes uses the platform default charset.
                    byte[] bytes = json.getBytes();
                    MLog.i("launch", "len:" + bytes.length);
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
