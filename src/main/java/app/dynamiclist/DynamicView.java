package app.dynamiclist;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

/**
 * Callbacks the dynamic list presenter uses to update the screen.
 */
public interface DynamicView extends BaseView {

    void addDynamic(Dynamic dynamic);

    void removeDynamic(Dynamic dynamic);

    /**
     * pos is the adapter position of the row whose like state changed.
     */
    void updateLikeState(boolean isLike, int pos);

    void updateAccostState(boolean isAccost, int pos);

    void updateFollowState(boolean isLike, int pos);

    void showTabMenus(List<TabMenu> menuList);
}
