/*
 * Sends each privacy switch change to the server as one key with "1" or "0" through the user API,
 * then reports the outcome to the view. Any non-empty error_reason is shown as a toast, even on
 * success. A successful result confirms the change; a failed check or an unsuccessful result asks
 * the view to restore the switch. All four save methods reuse one params table and clear it before
 * adding their key.
 */
package app.privacysetting;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.Hashtable;

public class PrivacySettingPresenter extends SessionPresenter {

    private PrivacySettingView view;
    private UserProtocolApi settingController;
    /**
     * Created lazily on first save and reused by every later save.
     */
    private Hashtable<String, String> params;

    public PrivacySettingPresenter(PrivacySettingView viewer) {
        view = viewer;
        settingController = ControllerManager.getUserApi();
    }


    public void saveHiddenGift(final boolean isChecked) {
        if (params == null) {
            params = new Hashtable<>();
        } else {
            params.clear();
        }
        // The checked state maps to "1" and unchecked to "0".
        params.put("hidden_gift", isChecked ? "1" : "0");
        settingController.updateUserInfo(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                // When checkCallbackData rejects the response, the else branch still reverts the
                // switch, so the UI does not keep a value the server never stored.
                if (checkCallbackData(object, true)) {
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.showToast(object.getError_reason());
                    }
                    if (object.isSuccess()) {
                        view.onHiddenGiftSaved(isChecked);
                    } else {
                        // Receives the value that was attempted; the view inverts it to restore
                        // the previous state.
                        view.revertGiftSwitch(isChecked);
                    }
                } else {
                    view.revertGiftSwitch(isChecked);
                }
            }
        });
    }

    /**
     * Same flow as saveHiddenGift under the key "hidden_fraction", reported through the
     * charm-switch callbacks.
     */
    public void saveHiddenFraction(final boolean isChecked) {
        if (params == null) {
            params = new Hashtable<>();
        } else {
            params.clear();
        }
        params.put("hidden_fraction", isChecked ? "1" : "0");
        settingController.updateUserInfo(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                if (checkCallbackData(object, true)) {
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.showToast(object.getError_reason());
                    }
                    if (object.isSuccess()) {
                        view.onHiddenFractionSaved(isChecked);
                    } else {
                        view.revertCharmSwitch(isChecked);
                    }
                } else {
                    view.revertCharmSwitch(isChecked);
                }
            }
        });
    }

    /**
     * Same flow under "hidden_my_guard". On success the guard tip is updated instead of a plain
     * confirmation.
     */
    public void saveHiddenMyGuard(final boolean isChecked) {
        if (params == null) {
            params = new Hashtable<>();
        } else {
            params.clear();
        }
        params.put("hidden_my_guard", isChecked ? "1" : "0");
        settingController.updateUserInfo(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                if (checkCallbackData(object, true)) {
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.showToast(object.getError_reason());
                    }
                    if (object.isSuccess()) {
                        view.updateMyGuardTip(isChecked);
                    } else {
                        view.revertMyGuardSwitch(isChecked);
                    }
                } else {
                    view.revertMyGuardSwitch(isChecked);
                }
            }
        });
    }

    /**
     * Generic form for any boolean key. All outcomes go through updateChatMatchingSwitch, with
     * isSend true only when the server reports success, so the view decides what to restore.
     */
    public void saveSetting(final String key, final boolean value) {
        if (params == null) {
            params = new Hashtable<>();
        } else {
            params.clear();
        }
        params.put(key, value ? "1" : "0");
        settingController.updateUserInfo(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true)) {
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        view.showToast(user.getError_reason());
                    }
                    if (user.isSuccess()) {
                        view.updateChatMatchingSwitch(key, value, true);
                    } else {
                        view.updateChatMatchingSwitch(key, value, false);
                    }
                } else {
                    view.updateChatMatchingSwitch(key, value, false);
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
