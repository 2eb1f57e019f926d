/*
 * Holds the recommended users shown in the list and fetches them page by page. Requests go to the
 * default recommendation endpoint until a server-supplied path is stored, and to that path after.
 * users collects every page, while userList keeps only the latest response and is passed back as
 * the request state. Setting its users to null marks the next response as a fresh first page,
 * which clears the collected list. Results reach the view through onDataLoaded, and getUser feeds
 * the adapter's binding and clicks, which call back into ringUser and openUserDetail.
 */
package app.recommend;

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

public class RecommendPresenter extends SessionPresenter {
    private List<User> users;
    private UserListP userList;
    private String listPath;
    private RecommendView2 view;
    private UserListApi controller;
    private UserProtocolApi ringController;

    public RecommendPresenter(RecommendView2 view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        controller = ControllerManager.getUserListApi();
        ringController = ControllerManager.getUserApi();
    }

    public void setListPath(String listPath) {
        // Once the value stored here is non-empty, later requests go through
        // fetchUserListByPath.
        this.listPath = listPath;
    }


    /**
     * 显示数据
     *
     * @param p 服务端返回的用户列表
     */
    public void showUserList(UserListP p) {
        if (p == null) {
            return;
        }
        // Stores the response's API path so that later refresh and loadMore calls use it.
        this.setListPath(p.getApiUrl());
        // The collected list is cleared only when the stored response has no users, which is the
        // mark refresh leaves. Unlike the request callback, this method skips the same-page check.
        if (this.userList.getUsers() == null) {
            users.clear();
        }
        this.userList = p;
        if (p.getUsers() != null) {
            users.addAll(p.getUsers());
        }
        this.view.onDataLoaded(users.isEmpty());
    }

    public void refresh() {
        // Nulling the stored response's users makes the callback clear the collected list when the
        // first page arrives.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(this.listPath)) {
            controller.fetchRecommendedUsers(userList, userListCallback);
        } else {
            controller.fetchUserListByPath(listPath, userList, userListCallback);
        }
    }

    public void loadMore() {

        // On the last page nothing is requested, but the view still receives its finish call after
        // 200 ms.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }

        if (TextUtils.isEmpty(this.listPath)) {
            controller.fetchRecommendedUsers(userList, userListCallback);
        } else {
            controller.fetchUserListByPath(listPath, userList, userListCallback);
        }
    }

    public void finishRefreshDelayed() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    /**
     * 用户列表请求回调
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP p) {
            handleUserList(p);
        }

        public void handleUserList(UserListP p) {
            // The finish call comes before any check, so the loading state ends even for rejected
            // or failed responses.
            view.requestDataFinish();
            if (!checkCallbackData(p, true)) {
                return;
            }
            if (p.getError() == 0) {
                if (userList.getUsers() == null) {
                    users.clear();
                }
                // A response for the page already held is dropped when users are present. If page
                // 2 is stored and page 2 arrives again, its users are not appended a second time.
                if (userList.getUsers() != null && userList.getCurrent_page() == p.getCurrent_page()) {
                    return;
                }
                userList = p;
                if (p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                view.onTabsLoaded(p.getTabs());
                view.onDataLoaded(users.isEmpty());
            } else {
                view.showToast(p.getError_reason());
            }
        }
    };

    public List<User> getUsers() {
        return this.users;
    }

    /**
     * 获取具体项的用户信息
     */
    public User getUser(int position) {
        // Returns null for negative or past-the-end positions, so every caller null-checks the
        // result.
        if (users != null && position >= 0 && position < users.size()) {
            return this.users.get(position);
        }
        return null;
    }

    public UserListP getUserList() {
        return userList;
    }


    @Override
    public BaseView getIView() {
        return view;
    }

    public void ringUser(final int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // The position is captured when the request is sent and passed to playAccostAnimation on
        // success. A failed greeting shows the server's error reason as a toast.
        ringController.ringUser("recommend", user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRingResult((Ring) object);
            }

            public void handleRingResult(Ring ring) {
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

    public void openUserDetail(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        view.onUserClick(user);
    }

}
