/*
 * Callbacks MemberListPresenter uses to report loaded data and selection changes.
 */
package app.group.members;

import com.app.view.BaseView;

public interface MembersCategoryView extends BaseView {

    void updateEmptyState(boolean isEmpty);

    void onSelectionCleared();

    void onSelectionChanged();
}
