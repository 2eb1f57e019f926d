/*
 * Callbacks through which LoginPresenter reports login results to the screen.
 */
package com.au.almetro;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface LoginView extends BaseView {

    void onUserLogin(User user);

    void onPhoneNumber(String number);

    void onLoginSuccess(User user);
}
