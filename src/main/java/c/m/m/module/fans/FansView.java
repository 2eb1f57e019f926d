/*
 * View contract that adds single-row and whole-list updates to BaseView.
 */
package c.m.m.module.fans;

import com.app.view.BaseView;

public interface FansView extends BaseView {
    void updateList(boolean isEmpty, int position);
}
