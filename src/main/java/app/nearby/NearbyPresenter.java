/*
 * Keeps nearby users from successive pages in one list and reports them to a NearbyView. Pages
 * arrive either pushed in through onUserListLoaded or from this presenter's own requests through
 * userListCallback, and both paths append to users. If the stored page has null users, the next
 * page clears the list first. reload nulls the stored page's users to restart, while loadMore
 * passes the stored page unchanged to the same request. Greeting and click-url actions look users
 * up by their position in the list.
 */
package app.nearby;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the nearby list: accumulates pages into one list and pages either by default fetch
 * or by the stored list path.
 */
public class NearbyPresenter extends SessionPresenter {
    private NearbyView view;
    private List<User> users;
    /**
     * Last accepted page; a null user list on it tells both load paths to clear users before
     * appending.
     */
    private UserListP userList;
    private UserListApi dataController;
    private UserProtocolApi greetController;
    /**
     * Empty means the plain list request; any other value switches reload and loadMore to the
     * by-path request.
     */
    private String listPath = "";

    public NearbyPresenter(NearbyView view) {
        this.view = view;
        init();
    }

    private void init() {

        this.users = new ArrayList<User>();
        this.userList = new UserListP();
        this.dataController = ControllerManager.getUserListApi();
        this.greetController = ControllerManager.getUserApi();
    }

    /**
     * Only stores the value passed in; onUserListLoaded feeds it the list's api url.
     */
    public void setListPath(String listPath) {
        this.listPath = listPath;
    }

    public void onUserListLoaded(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        // A null or empty api url leaves reload and loadMore on the plain nearby request, because
        // TextUtils.isEmpty treats both as empty.
        setListPath(userListP.getApiUrl());
        // Clears when the previously stored page has no users, as after reload nulled them.
        if (userList.getUsers() == null) {
            users.clear();
        }
        this.userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.showEmptyView(users.isEmpty());
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(
            false, true) {
        @Override
        public void dataCallback(UserListP data) {
            onUserListLoaded(data);
        }

        public void onUserListLoaded(UserListP userListP) {
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // The response is dropped when the stored page has users and the same current
                    // page number. For example, a stored page 2 followed by another page 2 adds
                    // nothing, while after reload the stored users are null, so the check is
                    // skipped and the first page is always accepted.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // the same page was already delivered
                    if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.showTabMenus(userListP.getTabs());
                    view.showEmptyView(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    public void reload() {
        // Nulling the stored users makes the next accepted response clear the list and skip the
        // duplicate-page check.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(listPath)) {
            dataController.fetchNearbyUsers(userList, userListCallback);
        } else {
            dataController.fetchUserListByPath(listPath, userList,
                    userListCallback);
        }
    }

    public void loadMore() {
        // On the last page no request is sent; the view's loading state is ended after a short
        // delay instead.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }
        if (TextUtils.isEmpty(listPath)) {
            dataController.fetchNearbyUsers(userList, userListCallback);
        } else {
            dataController.fetchUserListByPath(listPath, userList,
                    userListCallback);
        }
    }

    public void finishRefreshDelayed() {
        // A Handler built this way binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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
        // Out-of-range positions return null instead of throwing.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public UserListP getUserList() {
        return userList;
    }

    public void greetUser(final int position) {
        // Indexes the list directly, so position must be within range; unlike getUser, an
        // out-of-range value throws.
        User user = getUsers().get(position);
        if (user == null) {
            return;
        }
        // The ring request is sent with "near" and the user's id; on success the accost animation
        // plays for the same position that was captured.
        greetController.ringUser("near", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring data) {
                onGreetLoaded(data);
            }

            private void onGreetLoaded(Ring ring) {
                if (checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        view.playAccostAnimation(true, position);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    public void openClickUrl(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // Users without a click url are skipped silently.
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        getDataController().openUrl(user.getClick_url());
    }
}
