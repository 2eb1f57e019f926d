package app.dynamiclist;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

/**
 * Callbacks the dynamic list presenter uses to update the screen.
 */
public interface DynamicView extends BaseView {

    void showMoreMenu(Dynamic dynamic);

    void showGiftPanel(Dynamic dynamic);

    /**
     * pos is -1 after a page was appended, -2 after the list was reloaded from the first page.
     */
    void showDynamics(boolean isEmpty, int pos);

    void updateLikeState(boolean isLike, int pos);

    void updateAccostState(boolean isAccost, int pos);

    void showTabMenus(List<TabMenu> menuList);
}
