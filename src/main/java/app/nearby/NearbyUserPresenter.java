/*
 * Loads nearby users page by page into users, asking the user-list API for either the search list
 * or the list at listPath. userListData is both the paging state sent with each request and the
 * last accepted response. loadFirstPage sets its users to null so the shared callback clears the
 * list, and a response for the page already held is dropped. The view is told when loading ends
 * and whether the list is empty.
 */
package app.nearby;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the nearby user list; a non-empty list path switches loading from the plain list
 * to that path.
 */
public class NearbyUserPresenter extends SessionPresenter {

    private NearbyView2 view;
    private UserProtocolApi controller;
    private UserListApi nearbyController;
    /**
     * Accumulated rows; getUsers returns this same list.
     */
    private List<User> users;
    /**
     * Paging state sent with every request; users set to null on it marks a pending first page.
     */
    private UserListP userListData;

    public NearbyUserPresenter(NearbyView2 view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userListData = new UserListP();
        nearbyController = ControllerManager.getUserListApi();
        controller = ControllerManager.getUserApi();
    }

    private String listPath = "";

    public void setListPath(String listPath) {
        // Stored as the list path used by both load methods.
        this.listPath = listPath;
    }

    /**
     * Replaces both the list and the paging state with the given data; null is ignored, and the
     * empty view follows the new list.
     */
    public void setUserListData(UserListP data) {
        if (data == null) {
            return;
        }
        this.userListData.setExpired_at(data.getExpired_at());
        this.users.clear();
        userListData = data;
        if (data.getUsers() != null) {
            users.addAll(data.getUsers());
        }
        view.showEmpty(users.isEmpty());
    }

    public void loadFirstPage() {
        MLog.i("devtag", "P2pNearbyPresenter getFirst");
        // Null users makes the callback clear the list before adding the first page, on both the
        // search and the path request.
        this.userListData.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(listPath)) {
            nearbyController.fetchUserSearchList(this.userListData, userCallback);
        } else {
            nearbyController.fetchUserListByPath(listPath, this.userListData, userCallback);
        }
    }


    public void loadNextPage() {
        MLog.i("devtag", "P2pNearbyPresenter getNext");
        // On the last page no request is sent, and loading is only ended after a short delay.
        if (userListData.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            if (TextUtils.isEmpty(listPath)) {
                nearbyController.fetchUserSearchList(this.userListData, userCallback);
            } else {
                nearbyController.fetchUserListByPath(listPath, this.userListData, userCallback);
            }
        }
    }

    public void finishLoadingDelayed() {
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one; requestDataFinish fires after 200 ms.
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
        // Returns null for any position outside the list, such as -1.
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }


    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP object) {
            handleUserListResult(object);
        }

        // Trace: after loadFirstPage the held users are null, so the list is cleared and the page
        // 1 response is adopted and appended. A later page 2 response differs from page 1 and is
        // appended. A repeat of page 2 while page 2 is held is dropped.
        private void handleUserListResult(UserListP data) {
            // Loading ends before any check, so failed responses also end it.
            view.requestDataFinish();
            if (checkCallbackData(data, true)) {
                if (data.getError() == data.ERROR_NONE) {
                    if (userListData.getUsers() == null) {
                        // 如果数据为空，则清空列表数据
                        users.clear();
                    }
                    // 判断当前页数是否一样，如果一样，不替换列表
                    if (userListData.getUsers() != null && userListData.getCurrent_page() == data
                            .getCurrent_page()) {
                        // 相同不做处理
                    } else {

                        userListData = data;
                        if (data.getUsers() != null) {
                            users.addAll(data.getUsers());
                        }
                        view.showEmpty(users.isEmpty());
                    }
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        }
    };

    @Override
    public BaseView getIView() {
        return view;
    }

    public UserListP getUserListData() {
        return userListData;
    }


    /**
     * Forwards the position to the view's onItemClick.
     */
    public void notifyItemChanged(int position) {
        view.onItemClick(position);
    }
}
