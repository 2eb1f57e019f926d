/*
 * Presenter for the password widget. It hands the widget back as its view and sends the
 * teenager-mode flag to the user API.
 */
package app.module.teenagers.pwd;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.Collections;

public class PasswordPresenter extends SessionPresenter {

    private PasswordWidgetView view;

    public PasswordPresenter(PasswordWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void updateTeenagersStatus(boolean openTeenagers) {
        // Sends "1" or "0" under teenagers_mode; the bare RequestDataCallback means the reply is
        // not acted on here.
        ControllerManager.getUserApi().updateUserInfo(Collections.singletonMap("teenagers_mode", openTeenagers ? "1" : "0"), new RequestDataCallback<>());
    }
}
