/*
 * Callbacks VisitorPresenter uses to show empty state and close refresh.
 */
package cm.a.relation.ship.visitor;

import com.app.view.BaseView;

public interface VisitorView extends BaseView {

    /**
     * 显示空页面
     */
    void showEmptyState(boolean isEmpty);

    void onFinishRefresh();
}
