/*
 * Callbacks RankingPresenter uses to show ranking tabs and whether the user or love list is empty.
 */
package app.family.ranking;

import com.app.model.protocol.bean.TabMenu;
import com.app.view.BaseView;

import java.util.List;

public interface RankingView extends BaseView {

    void showTabs(List<TabMenu> tabMenus);

    void showUserEmpty(boolean flag);

    void showLoveEmpty(boolean flag);
}
