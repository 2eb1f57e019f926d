/*
 * Screen callbacks for the nearby page: tab menus, the empty view and the greeting animation at
 * one row.
 */
package app.nearby;

import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

public interface NearbyView extends BaseView {

    void showTabMenus(List<TabMenu> menus);

    void showEmptyView(boolean isVisibility);

    void playAccostAnimation(boolean isPlay, int position);
}
