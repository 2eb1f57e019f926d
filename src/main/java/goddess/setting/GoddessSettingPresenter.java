/*
 * Keeps the menu list for the goddess settings screen and sends its do-not-disturb, price, menu
 * and user info requests. Each callback checks the response and then calls back into
 * GoddessSettingView, so the widget only renders results. The menus list is shared with
 * GoddessMenuAdapter, which reads it by position. updateDisturb also writes the result into the
 * shared runtime user.
 */
package goddess.setting;

import android.text.TextUtils;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GoddessSettingPresenter extends SessionPresenter {

    /**
     * Created empty in the constructor; loadMenus only appends to it and never replaces earlier
     * entries.
     */
    private List<TabMenu> menus;
    private UserProtocolApi userController;
    private AppDataService dataController;
    private GoddessSettingView view;

    /**
     * Reused across savePrice calls and cleared each time, so each request carries just one key.
     */
    private Hashtable<String, String> priceParams;

    private RequestDataCallback<User> userCallback = new RequestDataCallback<User>(
            false, false) {
        @Override
        public void dataCallback(User user) {
            super.dataCallback(user);
            if (checkCallbackData(user, true)) {
                view.showUser(user);
            }
        }
    };

    public GoddessSettingPresenter(GoddessSettingView view) {
        this.view = view;
        this.userController = ControllerManager.getUserApi();
        dataController = ControllerManager.getAppDataService();
        menus = new ArrayList<>();
    }

    public void loadMenus() {
        dataController.fetchAppMenus("video_goddess_setting", new RequestDataCallback<AppMenusP>() {
            @Override
            public void dataCallback(AppMenusP appMenusP) {
                if (checkCallbackData(appMenusP, true)) {
                    if (appMenusP.getError() == 0) {
                        // An empty list in a successful response leaves the menus unchanged and
                        // calls nothing on the view.
                        if (!appMenusP.getApp_menus().isEmpty()) {
                            menus.addAll(appMenusP.getApp_menus());
                            view.showMenus(appMenusP.getApp_menus());
                        }
                    } else {
                        view.showToast(appMenusP.getError_reason());
                    }
                }
            }
        });
    }

    public void updateDisturb(boolean disturb) {
        userController.setDoNotDisturb(disturb, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    // Keeps the shared runtime user in step before the view updates, so other
                    // readers of it see the new status.
                    BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                    view.setDisturbState(user.getDisturb_status());
                    view.showToast(user.getError_reason());
                } else {
                    // State 2 makes the widget flip the switch back, undoing the change the user
                    // just made.
                    view.setDisturbState(2);
                }
            }
        });
    }

    public void loadPriceOptions() {
        userController.fetchUserOption("video_dating_price", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOptionP) {
                if (checkCallbackData(userOptionP, true)) {
                    if (userOptionP.isSuccess()) {
                        view.showPricePicker(userOptionP.getPrice_options());
                    } else {
                        view.showToast(userOptionP.getError_reason());
                    }
                }
            }
        });
    }

    public void savePrice(final String key, final UserOptionP.Price price) {
        if (priceParams == null) {
            priceParams = new Hashtable<>();
        } else {
            priceParams.clear();
        }
        // The price is sent as a decimal string; a price of 30 becomes "30".
        priceParams.put(key, "" + price.getPrice());
        userController.updateUserInfo(priceParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true)) {
                    if (user.isSuccess()) {
                        view.showVideoPrice(key, user);
                    }
                    // The server's message is shown as a toast whether or not the save succeeded.
                    view.showToast(user.getError_reason());
                }
            }
        });
    }


    public void openBeautySetting() {
        getDataController().showBeautySetting();
    }

    public void refreshUser() {
        ControllerManager.getUserApi().getUserInfo(userCallback);
    }

    public List<TabMenu> getMenus() {
        return menus;
    }

    public TabMenu getMenu(int position) {
        // Returns null for a position at or past the end instead of throwing.
        if (menus != null && menus.size() > position) {
            return menus.get(position);
        }
        return null;
    }

    public void openMenu(TabMenu menu) {
        // Menus without a URL do nothing when clicked.
        if (!TextUtils.isEmpty(menu.getUrl())) {
            getDataController().openUrl(menu.getUrl());
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
