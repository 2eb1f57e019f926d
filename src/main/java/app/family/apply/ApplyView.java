/*
 * Callbacks the presenter uses to redraw the list and clear selection.
 */
package app.family.apply;

import com.app.view.BaseView;

public interface ApplyView extends BaseView {

    void showEmptyState(boolean isEmpty);

    void resetSelectAll();
}
