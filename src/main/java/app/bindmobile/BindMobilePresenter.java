/*
 * Runs phone binding in two steps. sendCode asks for an SMS code for a number and keeps the
 * returned token. bindMobile then submits that token together with the typed code and number.
 * Results go back through BindMobileView, and on a successful bind the cached session user is
 * updated to the new number. bindMobile will not send a request until a send has succeeded,
 * because the token is stored only when the send response has error 0.
 */
package app.bindmobile;

import app.mysetting.R;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class BindMobilePresenter extends SessionPresenter {

    private BindMobileView view;
    private UserProtocolApi requestController;
    /**
     * Token from the latest successful send. It is null until then and is never cleared, so a
     * later failed send keeps the earlier token.
     */
    private SmsToken smsToken;

    public BindMobilePresenter(BindMobileView view) {
        this.view = view;
        requestController = ControllerManager.getUserApi();
    }

    public void sendCode(String phone) {
        // Requests the code with purpose "auth_mobile" and country code "86". The untyped callback
        // casts the raw result to SmsToken.
        requestController.sendAuthCode("auth_mobile", phone, "86", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                SmsToken smsToken = (SmsToken) object;
                onSendCodeResult(smsToken);
            }

            public void onSendCodeResult(SmsToken smsToken) {
                // When the response passes checkCallbackData, the server's error_reason is shown
                // as a toast whether or not the send worked. Otherwise a generic failure toast is
                // shown and the view resets its send button.
                if (checkCallbackData(smsToken, true)) {
                    view.showToast(smsToken.getError_reason());
                    // Only error 0 stores the token. Any other code leaves the previous token in
                    // place and tells the view to unlock its send button.
                    if (smsToken.getError() == 0) {
                        BindMobilePresenter.this.smsToken = smsToken;
                        view.onSendCodeSuccess();
                    } else {
                        view.onSendCodeFailed();
                    }
                } else {
                    view.showToast(R.string.get_verification_code_fail);
                    view.onSendCodeFailed();
                }
            }
        });
    }

    public void bindMobile(String verifyCode, String phone) {
        // Without a stored token the code cannot be matched to a send, so the user is asked to
        // send a code first and no request is made.
        if (smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }
        requestController.bindMobile(smsToken.getSms_token(), verifyCode, phone, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                onBindResult(object);
            }

            public void onBindResult(User user) {
                // If checkCallbackData rejects the response, nothing is shown here, unlike the
                // send path.
                if (checkCallbackData(user, true)) {
                    if (user.getError() == 0) {
                        // The number stored is the one passed to bindMobile, not one read from the
                        // response.
                        getSessionUser().setMobile(phone);
                        getSessionUser().setIs_bind_mobile(true);
                        view.onBindSuccess(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }


    @Override
    public BaseView getIView() {
        return view;
    }
}
