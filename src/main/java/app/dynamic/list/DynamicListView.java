/*
 * Screen callbacks for the feed: showing tabs, refreshing, the empty state with a position,
 * per-row like and accost state, and an entry's more menu and gift panel.
 */
package app.dynamic.list;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

public interface DynamicListView extends BaseView {

	void showTabs(List<TabMenu> tabMenuList);

	void refresh();

	void showDynamics(boolean isEmpty, int position);

	void setLikeState(boolean isLiked, int position);

	void showMoreMenu(Dynamic dynamic);

    void setAccostState(boolean isAccost, int position);

	void showGiftPanel(Dynamic dynamic);

}
