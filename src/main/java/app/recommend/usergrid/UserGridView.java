/*
 * Callbacks the presenter uses to push tabs and the empty state to the grid.
 */
package app.recommend.usergrid;

import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

public interface UserGridView extends BaseView {

    void showTabs(List<TabMenu> tabMenus);

    void showEmpty(boolean isEmptyData);
}
