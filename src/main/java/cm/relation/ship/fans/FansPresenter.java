/*
 * Loads the paged list of fans through the user API and keeps the rows in users, a list the
 * adapter reads directly. refresh marks a reset by nulling the users inside the protocol object.
 * The shared callback sees that null, clears the list and ends the refresh before appending the
 * page it received. loadMore sends the last protocol returned, which carries its paging state; on
 * the last page it skips the request and ends loading after 200 ms. A follow toggle captures the
 * User, and on success it updates that User and notifies the view at its current index.
 */
package cm.relation.ship.fans;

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

public class FansPresenter extends SessionPresenter {
    private FansView view;
    private List<User> users;
    private UserListP userListProtocol;
    private UserProtocolApi userController;

    public FansPresenter(FansView view) {
        this.view = view;
        this.users = new ArrayList<>();
        userListProtocol = new UserListP();
        userController = ControllerManager.getUserApi();
    }

    public void refresh() {
        // A null user list in the protocol is the reset flag that userListCallback checks before
        // it appends.
        userListProtocol.setUsers(null);
        userController.fetchFansList(userListProtocol, userListCallback);
    }

    public void loadMore() {
        // No request is sent on the last page, but the view still gets requestDataFinish, posted
        // with a delay, so its load-more spinner stops.
        if (userListProtocol.isLastPaged()) {
            finishRequestDelayed();
        } else {
            userController.fetchFansList(userListProtocol, userListCallback);
        }
    }

    public void finishRequestDelayed() {
        // new Handler() binds to the looper of the calling thread, so this must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserListProtocol() {
        return userListProtocol;
    }

    public User getUser(int position) {
        // Out of range gives null; for example, with 5 users, position 5 or -1 returns null.
        return ((users == null || position < 0 || position >= users.size()) ? null : users.get(position));
    }

    @Override
    public BaseView getIView()
    {
        return view;
    }

    public void toggleFollow(int position) {
        // Unlike getUser, this has no range check, so the position must be valid or get throws.
        if (users.get(position).isFollowing()) {
            unfollow(position);
        } else {
            follow(position);
        }
    }

    private void follow(final int position) {
        // The user is captured when the request is made; if the list was refreshed meanwhile,
        // the row is looked up again and only notified when still present.
        final User user = users.get(position);
        userController.followUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol p = (BaseProtocol) object;
                if (checkCallbackData(p, true)) {
                    // The server's message is shown as a toast whether or not the error code is
                    // zero.
                    view.showToast(p.getError_reason());
                    if (p.getError() == 0) {
                        user.setFollowing(true);
                        int index = users.indexOf(user);
                        if (index >= 0) {
                            view.onFollowed(index);
                        }
                    }
                }
            }
        });
    }

    private void unfollow(final int position) {
        // This mirrors follow: the User is captured now and its row is located again by indexOf
        // when the reply arrives.
        final User user = users.get(position);
        userController.unfollowUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol p = (BaseProtocol) object;
                if (checkCallbackData(p, true)) {
                    view.showToast(p.getError_reason());
                    if (p.getError() == 0) {
                        user.setFollowing(false);
                        int index = users.indexOf(user);
                        if (index >= 0) {
                            view.onUnfollowed(index);
                        }
                    }
                }
            }
        });
    }

    /**
     * Refresh and loadMore share this callback and tell a reset apart by the old protocol's null
     * user list, so the check on users must come before userListProtocol is replaced. For example,
     * refresh sets null and a reply with 20 users clears the list and adds 20. The stored protocol
     * then holds those users, so the next reply appends.
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(final UserListP listP) {
            if (checkCallbackData(listP, false)) {
                if (listP.getError() == 0) {
                    if (userListProtocol.getUsers() == null) {
                        users.clear();
                        view.onFinishRefresh();
                    }
                    // The protocol just returned becomes the one the next loadMore sends, so the
                    // paging state moves forward.
                    userListProtocol = listP;
                    if (listP.getUsers() != null) {
                        users.addAll(listP.getUsers());
                    }
                    // Emptiness is judged on the whole accumulated list, not only on the page just
                    // received.
                    view.setEmptyState(users.isEmpty());
                } else {
                    // On a non-zero error code the current list is kept unchanged.
                    view.showToast(listP.getError_reason());
                }
            }
            // The view is told to finish after the new page is stored, so it reads the new paging
            // state, and whatever the result, so the loading state ends even on errors.
            view.requestDataFinish();
        }
    };
}
