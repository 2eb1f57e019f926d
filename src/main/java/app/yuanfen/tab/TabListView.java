/*
 * View contract through which TabPresenter delivers the user search list response.
 */
package app.yuanfen.tab;

import com.app.model.protocol.UserListP;
import com.app.view.BaseView;

public interface TabListView extends BaseView {

    void showUserList(UserListP userListP);


}
