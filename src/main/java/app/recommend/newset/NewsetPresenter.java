/*
 * Keeps the growing list of users shown by NewsetAdapter, together with the last page response,
 * which also serves as the paging state for the next request. refresh nulls that page's users, and
 * the response handler reads this null as a signal to clear the list before adding the new rows.
 * loadMore sends the same page state so that the next page is fetched. Results reach NewsetView
 * through showEmptyState, requestDataFinish and showToast. onItemClick copies the list and its
 * paging into the data controller so another screen can pick them up.
 */
package app.recommend.newset;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class NewsetPresenter extends SessionPresenter {

    private NewsetView view;

    /**
     * Rows add up across pages here. userPage holds only the most recent response.
     */
    private List<User> users;
    private UserListP userPage;
    private String listPath;
    private UserListApi dataRequester;
    private UserProtocolApi userController;

    public NewsetPresenter(NewsetView view) {
        this.view = view;
        this.users = new ArrayList<User>();
        this.userPage = new UserListP();
        this.dataRequester = ControllerManager.getUserListApi();
        this.userController = ControllerManager.getUserApi();
    }

    /**
     * Only stores the list's api url; nothing here reads it back.
     */
    public void setListPath(String path) {
        listPath = path;
    }

    public void appendUsers(UserListP list) {
        if (list == null) {
            return;
        }

        setListPath(list.getApiUrl());
        // When the current page holds no users, for example after refresh() cleared them, the old
        // rows are dropped before the handed-in page is added.
        if (userPage.getUsers() == null) {
            users.clear();
        }
        userPage = list;
        if (userPage.getUsers() != null) {
            users.addAll(userPage.getUsers());
        }
        view.showEmptyState(users.isEmpty());
    }

    public void refresh() {
        // Nulling the users marks a fresh load, so the response handler clears the list and skips
        // its same-page check.
        userPage.setUsers(null);
        view.showProgress();
        dataRequester.fetchUserListByPath("api/user_search/province", userPage, userListCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, and only the load-more animation is ended after 200
        // ms.
        if (userPage.isLastPaged()) {
            finishRefreshDelayed();// 延时完成加载动作
        } else {
            dataRequester.fetchUserListByPath("api/user_search/province", userPage, userListCallback);
        }
    }

    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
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

    public User getUser(int index) {
        // Negative or past-end indexes, such as -1 from a detached holder, return null instead of
        // throwing.
        if (users == null || index < 0 || index >= users.size()) {
            return null;
        }
        return users.get(index);
    }

    public UserListP getUserPage() {
        return userPage;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP p) {
            handleResponse(p);
        }

        public void handleResponse(UserListP p) {
            // Finishing first ends the refresh or load-more animation even when the response fails
            // the check or carries an error.
            view.requestDataFinish();
            if (!checkCallbackData(p, true)) {
                return;
            }
            if (p.getError() == 0) {// 如果没有错误,更新列表
                if(userPage.getUsers() == null){
                    users.clear();
                }
                // A response for the page already held is dropped, so rows are not added twice.
                // For example, holding page 2 with users and getting page 2 again returns here.
                if (userPage.getUsers() != null && userPage.getCurrent_page() == p.getCurrent_page()) {
                    return;
                }
                userPage = p;
                if (userPage.getUsers() != null) {
                    users.addAll(userPage.getUsers());
                }
                view.showTabMenus(p.getTabs());
                view.showEmptyState(users.isEmpty());
            } else {
                view.showToast(p.getError_reason());
            }
        }
    };

    public void onItemClick(int position) {
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        if (user != null) {
            // The snapshot holds a copy of the list, the paging numbers and the tapped index, and
            // is stored under this class's simple name. That name is also saved as the
            // "user_list_key" extra so the reader can find the snapshot.
            UserListP listP = new UserListP();
            listP.setCurrent_page(getUserPage().getCurrent_page());
            listP.setTotal_page(getUserPage().getTotal_page());
            List<User> users = new ArrayList<User>();
            users.addAll(getUsers());
            listP.setUsers(users);
            listP.setApiUrl("/api/user_search/province");
            listP.setSelectIndex(position);
            getDataController().putUserList(getClass().getSimpleName(), listP);
            getAppController().putExtra("user_list_key", getClass().getSimpleName());
            getDataController().showGarvaVex();
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        getDataController().openUrl(user.getClick_url());
    }

}
