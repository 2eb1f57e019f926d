/*
 * Sends the settings screen's server calls through the user API and updates the cached session
 * user before telling the view to redraw. WeChat binding marks the session user bound and copies
 * the returned nickname, then refreshView rebinds the menu rows. Logout shows progress, ends it on
 * any reply and hands off to the login flow on success. Menu clicks only pass through to the view.
 */
package app.mysetting;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class MySettingPresenter extends SessionPresenter {

    private MySettingView view;
    private UserProtocolApi controller;

    public MySettingPresenter(MySettingView view) {
        this.view = view;
        controller = ControllerManager.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    // 微信登录
    public void weixinLogin(String access_token, String appid, String openId) {
        controller.bindWeixin(access_token, appid, openId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleWeixinLogin((User) object);
            }

            private void handleWeixinLogin(User p) {
                // On success the cached user is marked bound and takes the WeChat nickname.
                if (checkCallbackData(p, true)) {
                    // The server's reason text is toasted whenever the check passes, on success as
                    // well as on failure.
                    view.showToast(p.getError_reason());
                    if (p.isSuccess()) {
                        getSessionUser().setIs_bind_weixin(true);
                        getSessionUser().setWeixin_nickname(p.getWeixin_nickname());
                        view.refreshView();
                    }
                }
            }
        });
    }

    public void logout() {
        view.showProgress(R.string.please_wait, true, true);
        ControllerManager.getUserApi().logout(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleLogout((GeneralResultP) object);
            }

            protected void handleLogout(GeneralResultP p) {
                // Runs before the null check so the progress shown by logout ends on every reply.
                view.requestDataFinish();
                if (p == null) {
                    view.showToast("退出登录失败");
                    return;
                }
                if (p.isSuccess()) {
                    getDataController().onLoginRequired();
                }
                // Reached on both success and failure, after any login hand-off.
                view.showToast(p.getError_reason());
            }

        });
    }

    /**
     * Lets MenuAdapter route clicks without holding a view reference.
     */
    public void onMenuClick(Menu menu) {
        view.onMenuClick(menu);
    }

    public void openBeauty() {
        getDataController().showBeautySetting();
    }
}
