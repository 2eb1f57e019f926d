/*
 * Saves one notification setting at a time through the user API and tells NotificationSettingView
 * whether to keep or undo the switch change. Success and failure go to separate view methods. Each
 * method receives the key and the value that was sent.
 */
package app.notificationsetting;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.Hashtable;

public class NotificationSettingPresenter extends SessionPresenter {

    private NotificationSettingView view;
    private UserProtocolApi controller;
    private Hashtable<String, String> settingsMap;

    public NotificationSettingPresenter(NotificationSettingView iView) {
        super();
        this.view = iView;
        this.controller = ControllerManager.getUserApi();
    }

    /**
     * 保存设置
     */
    public void saveSetting(final String key, final boolean enable) {
        // The map is made on the first save and emptied on later ones, so each request carries
        // only the one key.
        if (settingsMap == null) {
            settingsMap = new Hashtable<String, String>();
        } else {
            settingsMap.clear();
        }
        settingsMap.put(key, enable ? "1" : "0");
        controller.updateUserInfo(settingsMap, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                User user = (User) object;
                // A rejected response or a false isSuccess both lead to onSettingReverted; an
                // error reason, if any, is toasted first.
                if (checkCallbackData(user, true)) {
                    if (!TextUtils.isEmpty(user.getError_reason()))
                        view.showToast(user.getError_reason());
                    if (user.isSuccess()) {
                        view.onSettingSaved(key, enable);
                    } else {
                        view.onSettingReverted(key, enable);
                    }
                } else {
                    view.onSettingReverted(key, enable);
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
