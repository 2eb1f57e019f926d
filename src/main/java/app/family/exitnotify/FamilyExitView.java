/*
 * Lets the presenter tell the view whether the merged member list is empty.
 */
package app.family.exitnotify;

import com.app.view.BaseView;

public interface FamilyExitView extends BaseView {
    void setEmpty(boolean isEmpty);
}
