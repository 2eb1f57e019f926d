/*
 * Holds the blocked-user list for the black-list screen and calls the user API for paging and
 * unblocking. userList is the last page response and serves as the paging cursor passed back to
 * fetchBlackList. users collects every loaded row for the adapter. refresh marks a restart by
 * nulling the cursor's user list, which the shared callback takes as the signal to clear users
 * before appending. Successful loads and removals end in view.onDataLoaded, and server errors show
 * a toast.
 */
package app.blacklist;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class BlackListPresenter extends SessionPresenter {

    private BlackListView view;
    /**
     * Last page response, reused as the request argument for the next fetch. Its isLastPaged
     * drives load-more here and the paging state in the widget.
     */
    private UserListP userList;
    /**
     * Every row loaded so far across pages. The adapter reads this same list object.
     */
    private List<User> users;
    private UserProtocolApi requestController;

    public BlackListPresenter(BlackListView view) {
        this.view = view;
        this.userList = new UserListP();
        this.users = new ArrayList<>();
        requestController = ControllerManager.getUserApi();
    }

    /**
     * 刷新
     */
    public void refresh() {
        // A null user list marks this as a fresh load, so the callback clears the accumulated
        // rows. The same userList object is sent as the request argument.
        userList.setUsers(null);
        requestController.fetchBlackList(userList, userListCallback);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // When there is no further page, no request is sent, but the refresh state is still ended
        // after a short delay.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            requestController.fetchBlackList(userList, userListCallback);
        }
    }

    /**
     * 解除拉黑
     */
    public void removeUser(final int position) {
        // Throws if the position is outside the list, because getUser indexes it directly.
        final User user = getUser(position);
        requestController.unblockUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onRemoveResult((GeneralResultP) object);
            }

            public void onRemoveResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.getError() == 0) {
                        // Removed by object because the list may have been refreshed or shortened while
                        // the request was pending.
                        users.remove(user);
                        view.onDataLoaded(users.isEmpty());
                    } else {
                        view.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 获取用户列表结果回调
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP userListP) {
            onUserListResult(userListP);
        }

        public void onUserListResult(UserListP userListP) {
            // Called before any checks, so the refresh state ends even when the response is
            // rejected or carries an error.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // Checked on the previous cursor, before it is replaced. A null list means
                    // refresh was called, so the old rows are dropped.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // The new response becomes the cursor for the next loadMore.
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    // For example, a refresh that returns 20 users leaves 20 rows, and a following
                    // page of 20 brings it to 40.
                    view.onDataLoaded(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    public void finishRefreshDelayed() {
        // Ends the refresh state 200 ms later rather than at once, through a Handler bound to the
        // calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // Indexes users directly, so callers must pass a position inside the current list.
        return users.get(position);
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
