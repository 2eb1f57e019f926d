/*
 * Callbacks that YuanfenPresenter uses to push results to the screen: tab menus, user lists, close
 * notices keyed by reason, VIP and newbie-guide changes, and television refreshes.
 */
package app.yuanfen;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

public interface YuanfenView extends BaseView {

    void showCloseNotice(String userId);

    void showTabMenus(List<TabMenu> tabMenus);

    void showUserList(UserListP userListP);

    void showVipPrompt();

    void showCloseNoticeWithReason(String key, String reason);

    void showSpeedDatingEnded();

    void hideNewbieGuide();

    void refreshTelevisions();
}
