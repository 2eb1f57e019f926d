/*
 * Holds the account setting view and the user API and sends the WeChat bind request. On success it
 * updates the session user and asks the view to refresh its list. Menu clicks coming from the
 * adapter are passed back to the view through openMenu.
 */
package cmm.accountsetting;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class AccountSettingPresenter extends SessionPresenter {

    private AccountSettingView view;
    private UserProtocolApi controller;

    public AccountSettingPresenter(AccountSettingView view) {
        this.view = view;
        controller = ControllerManager.getUserApi();
    }

    public void bindWeixin(String access_token, String appid, String openid) {
        controller.bindWeixin(access_token, appid, openid, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                User user = (User) object;
                // checkCallbackData decides whether the response can be used; when it returns
                // false, nothing is shown or changed.
                if (!checkCallbackData(user, true)) {
                    return;
                }
                // The server's error_reason is shown as a toast before the success check, so it
                // appears on both success and failure.
                view.showToast(user.getError_reason());
                if (user.isSuccess()) {
                    // The session user is marked bound and takes the nickname; the list is
                    // refreshed so the WeChat row shows it.
                    getSessionUser().setIs_bind_weixin(true);
                    getSessionUser().setWeixin_nickname(user.getWeixin_nickname());
                    view.refreshList();
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void openMenu(Menu menu) {
        view.onMenuClick(menu);
    }
}
