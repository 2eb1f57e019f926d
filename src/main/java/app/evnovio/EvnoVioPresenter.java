/*
 * Sends one on/off setting change to the server through the user API and reports the result back
 * to EvnoVioView. The widget calls saveSetting on each toggle. The callback tells the view whether
 * the change was accepted, and the view restores its switches when it was not.
 */
package app.evnovio;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.Hashtable;

/**
 * 贵族设置
 */
public class EvnoVioPresenter extends SessionPresenter {

    private EvnoVioView view;
    private UserProtocolApi controller;
    /**
     * Reused for every request; it is cleared first so each update carries exactly the one key
     * being changed.
     */
    private Hashtable<String, String> settingsMap;

    public EvnoVioPresenter(EvnoVioView iView) {
        super();
        this.view = iView;
        this.controller = ControllerManager.getUserApi();
        settingsMap = new Hashtable<>();
    }

    /**
     * 保存设置
     */
    public void saveSetting(final String key, final boolean enable) {
        settingsMap.clear();
        // Booleans are sent as "1" or "0"; for example saveSetting("hidden_ranking", true) sends
        // hidden_ranking=1.
        settingsMap.put(key, enable ? "1" : "0");
        controller.updateUserInfo(settingsMap, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                User user = (User) object;
                if (checkCallbackData(user, true)) {
                    // Any non-empty error reason is toasted, even when isSuccess is true.
                    if (!TextUtils.isEmpty(user.getError_reason()))
                        view.showToast(user.getError_reason());
                    if (user.isSuccess()) {
                        view.onSettingUpdated(key, enable, true);
                    } else {
                        view.onSettingUpdated(key, enable, false);
                    }
                } else {
                    view.onSettingUpdated(key, enable, false);
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
