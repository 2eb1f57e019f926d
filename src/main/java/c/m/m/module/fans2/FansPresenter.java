/*
 * Loads the fan list page by page and sends follow or unfollow requests, reporting results to a
 * FansView. users is the accumulated list the adapter reads. userList holds the latest response
 * and is what fetchFansList is sent with. refresh marks userList by clearing its users, so the
 * next successful response replaces the list instead of extending it. Follow callbacks look their
 * row up again by identity, because the list can change while a request is pending.
 */
package c.m.m.module.fans2;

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
    private UserListP userList;
    private List<User> users;

    private UserProtocolApi dataController;

    public FansPresenter(FansView view) {
        super();
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        dataController = ControllerManager.getUserApi();
    }

    public void refresh() {
        // Null users marks this as a first-page load, and the callback checks this mark to clear
        // the accumulated list.
        userList.setUsers(null);
        view.showProgress();
        dataController.fetchFansList(userList, userListCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the loading indicator is still stopped after
        // 200 ms.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            dataController.fetchFansList(userList, userListCallback);
        }
    }

    public void finishRefreshDelayed() {
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {

        @Override
        public void dataCallback(final UserListP object) {
            onUserListResult(object);
        }

        public void onUserListResult(UserListP t) {
            // The indicator stops before validation, so failed or rejected responses also end the
            // spinner.
            view.requestDataFinish();
            if (!checkCallbackData(t, true)) {
                return;
            }
            if (0 == t.getError()) {
                // After refresh the stored response has null users, so the list is cleared and the
                // new page replaces it. On load more the stored response still has its users, so
                // the new page is appended.
                if (userList.getUsers() == null) {
                    users.clear();
                }
                userList = t;
                if (t.getUsers() != null) {
                    users.addAll(t.getUsers());
                }
                // The flag is true when no users remain after merging, and the view uses it to
                // show its empty text.
                view.onDataLoaded(users.isEmpty());
            } else {
                view.showToast(t.getError_reason());
            }
        }
    };

    public void follow(final int position) {
        // The user is captured when the request is made; if the list is reloaded before the reply
        // comes, the row is looked up again and only notified when still present.
        final User user = users.get(position);
        dataController.followUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onFollowResult((BaseProtocol) object);
            }

            public void onFollowResult(BaseProtocol t) {
                if (!checkCallbackData(t, true)) {
                    return;
                }
                // The reason is shown whether or not the request succeeded.
                view.showToast(t.getError_reason());
                if (0 == t.getError()) {
                    user.setFollowing(true);
                    int index = users.indexOf(user);
                    if (index >= 0) {
                        view.onFollowed(index);
                    }
                }
            }
        });
    }

    public void unfollow(final int position) {
        final User user = users.get(position);
        dataController.unfollowUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onUnfollowResult((BaseProtocol) object);
            }

            public void onUnfollowResult(BaseProtocol t) {
                if (!checkCallbackData(t, true)) {
                    return;
                }
                view.showToast(t.getError_reason());
                if (0 == t.getError()) {
                    user.setFollowing(false);
                    int index = users.indexOf(user);
                    if (index >= 0) {
                        view.onUnfollowed(index);
                    }
                }
            }
        });
    }

    public void toggleFollow(int position) {
        // Chooses by the row's current state. position must be a valid index, since users.get
        // throws otherwise.
        if (users.get(position).isFollowing()) {
            unfollow(position);
        } else {
            follow(position);
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public UserListP getUserList() {
        return userList;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // An out-of-range position, such as -1, gives null instead of throwing.
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

}
