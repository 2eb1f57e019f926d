/*
 * Callbacks that FriendListPresenter uses to redraw the list and to close the screen.
 */
package app.module.selectfriends;

import com.app.view.BaseView;

public interface FriendListView extends BaseView {

    void updateList(boolean empty);

    void finishDelayed();
}
