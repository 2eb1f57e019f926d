/*
 * Callbacks the presenter uses to report code sends and finished logins.
 */
package com.au.galmetia;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface PhoneLoginView extends BaseView {

    void onLoginSuccess(User user);

    void onCodeSent();

    void onSendCodeFailed();
}
