/*
 * Loads the paged list of visitors and keeps every loaded page in one list for the adapter.
 * refresh clears the users of the kept page data as a marker and requests again. loadMore stops at
 * the last page; otherwise it requests with the page data from the last response. The shared
 * callback always ends the view's loading state first. On success, it empties the list when the
 * marker is set, stores the response as the new page data, appends its users and asks the view to
 * redraw all rows.
 */
package c.m.m.seenwho;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class SeenWhoPresenter extends SessionPresenter {

    private UserProtocolApi controller;
    private SeenWhoView view;
    /**
     * Page data from the latest successful response, passed back to fetchVisitors on the next
     * request.
     */
    private UserListP userList;
    /**
     * All users loaded since the last refresh, in arrival order.
     */
    private List<User> users;

    public SeenWhoPresenter(SeenWhoView view) {
        super();
        this.view = view;
        userList = new UserListP();
        users = new ArrayList<>();
        controller = ControllerManager.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void refresh() {
        userList.setUsers(null);
        controller.fetchVisitors(1, userList, userCallback);
    }

    public void loadMore() {
        if (userList.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        controller.fetchVisitors(1, userList, userCallback);
    }

    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object data) {
            onUserListResult((UserListP) data);
        }

        public void onUserListResult(UserListP p) {
            view.requestDataFinish();
            if (checkCallbackData(p, true)) {
                if (p.getError() == 0) {
                    // a cleared page list means this response is the first page of a refresh
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // Example: a refresh answered with 20 users leaves 20. A loadMore answered
                    // with 20 more gives 40, because the stored page data now has a non-null user
                    // list and the list is not cleared.
                    userList = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    view.refreshItems(users.isEmpty(), -1);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public User getUserAt(int pos) {
        if (users == null) {
            return null;
        }
        // Positions below zero or at or past the size give null; for example, position 3 on a list
        // of 3 users returns null.
        if (pos >= users.size() || pos < 0) {
            return null;
        }
        return users.get(pos);
    }

    public UserListP getUserList() {
        return userList;
    }

    public List<User> getUsers() {
        return users;
    }

}
