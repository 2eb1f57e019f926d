/*
 * Keeps the paged user list for P2pRecommendFragment. users is the cumulative list the adapter
 * shows, and userList holds the latest page's metadata, which is also passed back to each API call
 * as the paging state. loadFirstPage sets userList's users to null to mark a restart.
 * requestCallback then clears users before appending, while loadNextPage asks for more with the
 * same userList unless the last page is reached. categoryUrl selects the search endpoint when
 * empty and the path endpoint otherwise. Results reach the view as onDataLoaded or a toast.
 */
package app.recommend;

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

public class P2pRecommendPresenter extends SessionPresenter {


    private RecommendView view;
    /**
     * Grows across pages. userList, by contrast, is replaced by each accepted response.
     */
    private List<User> users;
    private UserListP userList;
    private UserListApi userListApi;
    private UserProtocolApi appConfig;
    /**
     * Empty or null selects fetchUserSearchList; otherwise fetchUserListByPath with this path.
     */
    private String categoryUrl;

    // 请求数据回调
    private RequestDataCallback<UserListP> requestCallback = new RequestDataCallback<UserListP>(false,
            true, this) {
        @Override
        public void dataCallback(UserListP p) {
            handleResult(p);
        }

        public void handleResult(UserListP p) {
            // Called before any checks, so the loading indicator stops for errors and ignored
            // duplicates too.
            view.requestDataFinish();
            if (P2pRecommendPresenter.this.checkCallbackData(p, true)) {
                if (p.getError() == 0) {
                    // Null users is the marker loadFirstPage sets, so the accumulated list is
                    // dropped before page one is added.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // Ignores a response for the page already held. For example, with page 3
                    // loaded, a second page-3 reply returns here instead of appending the same
                    // users twice.
                    if (userList.getUsers() != null && userList.getCurrent_page() == p.getCurrent_page()) {
                        return;
                    }
                    // The response becomes the paging state sent with the next request.
                    userList = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    view.onDataLoaded(users.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public P2pRecommendPresenter(RecommendView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userListApi = ControllerManager.getUserListApi();
        appConfig = ControllerManager.getUserApi();
    }

    public void setCategoryUrl(String url){
        categoryUrl = url;
    }

    /**
     * Replaces the current list and paging state outright rather than appending. Null input is
     * ignored.
     */
    public void applyUserList(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        // The list's api url is stored as categoryUrl, which then selects the request
        // path below.
        setCategoryUrl(userListP.getApiUrl());
        users.clear();
        userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.onDataLoaded(users.isEmpty());
    }

    public void loadFirstPage() {
        MLog.i("ansen", "P2pRecommendPresenter getFirst");
        userList.setUsers(null);
        view.showProgress();
        if(TextUtils.isEmpty(categoryUrl)){
            userListApi.fetchUserSearchList(userList, requestCallback);//处理成功与失败的
        } else {
            userListApi.fetchUserListByPath(categoryUrl, userList, requestCallback);//处理成功与失败的
        }
    }

    public void loadNextPage() {
        MLog.i("ansen", "P2pRecommendPresenter getNext");
        // No request is made on the last page. The delayed finish only stops the load-more
        // indicator.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }
        if (TextUtils.isEmpty(categoryUrl)) {
            userListApi.fetchUserSearchList(userList, requestCallback);
        } else {
            userListApi.fetchUserListByPath(categoryUrl, userList, requestCallback);
        }
    }

    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread.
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

    public User getUser(int position) {
        // A null list or out-of-range position yields null instead of throwing.
        if (users == null || position < 0 || position >= users.size())
            return null;
        return users.get(position);
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void notifyItemClick(int pos) {
        view.onItemClick(pos);
    }
}
