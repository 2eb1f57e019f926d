/*
 * Callbacks the ranking presenter uses to push tabs and empty states to the dialog.
 */
package app.live.ranking;

import com.app.view.BaseView;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface RankingView extends BaseView {

    void showTabs(List<TabMenu> tabs);

    void setUserEmpty(boolean isEmpty);

    void setLoveEmpty(boolean isEmpty);
}
