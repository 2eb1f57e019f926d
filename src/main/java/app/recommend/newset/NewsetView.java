/*
 * Callbacks the presenter uses to give tab menus and list emptiness to the screen.
 */
package app.recommend.newset;

import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

public interface NewsetView extends BaseView {
    void showTabMenus(List<TabMenu> menus);
    void showEmptyState(boolean empty);
}
