/*
 * Holds the followed users and their paging state. The userList object is both the paging argument
 * sent to fetchFollowList and the last reply. loadUsers nulls its users to mark a fresh load, and
 * the shared callback clears the accumulated list only in that case, otherwise appending the page.
 * follow and unfollow send their request, then on success update the flag on the same User object
 * and tell the view which row changed.
 */
package app.dalvato.mailbox;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FollowPresenter extends SessionPresenter {

    /**
     * Pages accumulated so far. The adapter reads this list directly.
     */
    private List<User> users;
    private UserListP userList;
    private UserProtocolApi controller;
    private FollowView view;

    public FollowPresenter(FollowView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        this.controller = ControllerManager.getUserApi();
    }

    /**
     * The null users list is the marker handleUserList checks to clear the old rows.
     */
    public void loadUsers() {
        userList.setUsers(null);
        view.showProgress();
        controller.fetchFollowList(userList, userListCallback);
    }

    /**
     * On the last page no request is sent, and the loading indicator is just ended after 200 ms.
     */
    public void loadMore() {
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
            return;
        }
        controller.fetchFollowList(userList, userListCallback);
    }

    public void finishLoadingDelayed() {
        // A Handler built with no looper binds to the calling thread's Looper, so this must run on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            handleUserList(userListP);
        }

        public void handleUserList(UserListP p) {
            // Ends the loading indicator before any checks, so it also stops on failed replies.
            view.requestDataFinish();
            if (checkCallbackData(p, true)) {
                if (p.getError() == 0) {
                    // If a reply carries a null users list, the next reply clears the list as
                    // well, since userList then holds that null.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    userList = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    view.onDataChanged(users.isEmpty(), -1);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public List<User> getUsers() {
        return users;
    }

    /**
     * Returns null for any out-of-range position rather than throwing.
     */
    public User getUser(int pos) {
        if (users != null && pos >= 0 && pos < users.size()) {
            return users.get(pos);
        }
        return null;
    }

    /**
     * Uses users.get directly, so pos must be in range.
     */
    public void toggleFollow(final int pos) {
        User user = users.get(pos);
        if (user == null) {
            return;
        }
        if (user.isFollowing()) {
            unfollow(pos);
        } else {
            follow(pos);
        }
    }

    public void follow(final int pos) {
        final User user = users.get(pos);
        controller.followUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleFollowResult((BaseProtocol) o);
            }

            public void handleFollowResult(BaseProtocol p) {
                if (checkCallbackData(p, true)) {
                    view.showToast(p.getError_reason());
                    if (p.getError() == 0) {
                        // Looks the requested user up again when the reply arrives, since the list
                        // may have been reloaded meanwhile.
                        int index = users.indexOf(user);
                        if (index >= 0) {
                            users.get(index).setFollowing(true);
                        }
                        // When the user is gone, index is -1 and the view redraws the whole list.
                        view.onDataChanged(users.isEmpty(), index);
                    }
                }
            }
        });
    }

    /**
     * Same as follow, but sends an unfollow request and clears the flag.
     */
    public void unfollow(final int pos) {
        final User user = users.get(pos);
        controller.unfollowUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleFollowResult((BaseProtocol) o);
            }

            public void handleFollowResult(BaseProtocol p) {
                if (checkCallbackData(p, true)) {
                    view.showToast(p.getError_reason());
                    if (p.getError() == 0) {
                        int index = users.indexOf(user);
                        if (index >= 0) {
                            users.get(index).setFollowing(false);
                        }
                        view.onDataChanged(users.isEmpty(), index);
                    }
                }
            }
        });
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
