/*
 * View contract the bind presenter reports to: send-code success or failure, and bind success.
 */
package app.bindmobile;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface BindMobileView extends BaseView {

    void onSendCodeSuccess();

    void onSendCodeFailed();

    void onBindSuccess(User user);
}
