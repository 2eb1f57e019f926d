/*
 * Lets the presenter report a finished load and whether the list is empty.
 */
package app.list;

import com.app.view.BaseView;

interface GroupChatListView extends BaseView {

    void onDataLoaded(boolean isEmpty);

}
