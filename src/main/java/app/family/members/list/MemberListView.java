/*
 * Callbacks from the presenter to the screen; click and quit default to doing nothing.
 */
package app.family.members.list;

import com.app.view.BaseView;

public interface MemberListView extends BaseView {

    void onListUpdated(int position, boolean empty);

    default void onItemClick(int position) {
    }

    default void onFamilyQuit() {
    }
}
