/*
 * Callbacks FollowPresenter uses to show empty state and close refresh.
 */
package cm.a.relation.ship.follow;

import com.app.view.BaseView;

public interface FollowView extends BaseView {

    /**
     * 显示空页面
     */
    void showEmptyState(boolean isEmpty);

    void onFinishRefresh();
}
