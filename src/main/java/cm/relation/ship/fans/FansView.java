/*
 * Callbacks through which FansPresenter updates the fans screen: empty state, end of refresh and
 * follow-row redraws.
 */
package cm.relation.ship.fans;

import com.app.view.BaseView;

public interface FansView extends BaseView {
    /**
     * 设置空视图
     */
    void setEmptyState(boolean isEmpty);

    void onFinishRefresh();

    void onFollowed(int position);

    void onUnfollowed(int position);
}
