/*
 * Callbacks the presenter uses to report code-sending and login results to the screen.
 */
package com.module.phonelogin;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface PhoneLoginView extends BaseView{
     void showSendCodeSuccess();                 // 发送验证码成功

     void onLoginSuccess(User user);

     void resetSendCodeButton();
}
