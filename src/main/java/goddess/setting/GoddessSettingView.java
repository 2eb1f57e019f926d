/*
 * Declares the callbacks GoddessSettingPresenter uses to push request results, menus, price
 * options and the disturb state back to the settings widget.
 */
package goddess.setting;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

import java.util.List;

public interface GoddessSettingView extends BaseView {

    void setDisturbState(int state);

    void showUser(User user);

    void showVideoPrice(String key, User user);

    void showMenus(List<TabMenu> menus);

    void showPricePicker(List<UserOptionP.Price> prices);
}
