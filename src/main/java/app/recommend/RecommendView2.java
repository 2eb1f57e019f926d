/*
 * Callbacks RecommendFragment implements so its presenter can report loaded data, animate a row,
 * deliver tabs and pass clicks.
 */
package app.recommend;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

import java.util.List;

public interface RecommendView2 extends BaseView {

    void onDataLoaded(boolean isEmpty);
    void playAccostAnimation(boolean fromChat, int position);
    void onTabsLoaded(List<TabMenu> tabMenuList);
    void onUserClick(User user);
}
