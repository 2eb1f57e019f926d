/*
 * Loads recommended users page by page and keeps the accumulated list that the adapter reads.
 * userList holds the latest UserListP and also serves as the request object, while users collects
 * every page in order; requestFirstPage empties userList's users so the next result replaces the
 * list instead of appending. Network results and lists handed in through applyUserList both end in
 * showEmpty on the view. openUser passes a copy of the current list, its paging fields and the
 * tapped position on to another screen through the data and app controllers.
 */
package app.recommend.usergrid;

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

public class UserGridPresenter extends SessionPresenter {

    private UserGridView view;

    /**
     * All pages loaded so far, in order; the adapter reads this list by position.
     */
    private List<User> users;
    /**
     * Latest response; its page fields drive paging and the duplicate check, and it is passed into
     * every fetch.
     */
    private UserListP userList;

    private UserListApi requestController;
    private UserProtocolApi appController;
    /**
     * An empty path selects the recommended-users request; otherwise the list is fetched from this
     * path.
     */
    private String pageUrl;


    public UserGridPresenter(UserGridView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        requestController = ControllerManager.getUserListApi();
        appController = ControllerManager.getUserApi();
    }


    public void setPageUrl(String url) {
        pageUrl = url;
    }

    public void applyUserList(UserListP p) {
        if (p == null) {
            return;
        }
        // The api url of the loaded list becomes the request path for later pages.
        setPageUrl(p.getApiUrl());
        // Null users on the current list mark a first-page state, so accumulated users are dropped
        // before the new ones are added.
        if (userList.getUsers() == null) {
            users.clear();
        }
        userList = p;
        if (p.getUsers() != null) {
            users.addAll(p.getUsers());
        }
        view.showEmpty(users.isEmpty());
    }


    public void requestFirstPage() {
        // Nulling the users marks a first-page request: the callback then clears the list and
        // skips the duplicate-page check.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(pageUrl)) {
            requestController.fetchRecommendedUsers(userList, userListCallback);
        } else {
            requestController.fetchUserListByPath(pageUrl, userList, userListCallback);
        }
    }


    public void loadNextPage() {
        // At the last page nothing is fetched; only the refresh UI is closed after 200 ms.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            if (TextUtils.isEmpty(pageUrl)) {
                requestController.fetchRecommendedUsers(userList, userListCallback);
            } else {
                requestController.fetchUserListByPath(pageUrl, userList, userListCallback);
            }
        }
    }

    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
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
        // Returns null for any out-of-range position instead of throwing.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }


    public UserListP getUserList() {
        return userList;
    }


    @Override
    public BaseView getIView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP object) {
            handleResult(object);
        }

        public void handleResult(UserListP result) {
            // Loading UI is ended first, whatever the result holds.
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // Ignore a duplicate response for the page already loaded
                    if (userList.getUsers() != null) {
                        // For example, with page 2 loaded, a second response for page 2 is dropped
                        // so its users are not appended twice.
                        if (userList.getCurrent_page() == result.getCurrent_page()) {
                            return;
                        }
                    }
                    // The response replaces userList, so its page fields become the cursor for the
                    // next request.
                    userList = result;
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                    view.showTabs(result.getTabs());
                    view.showEmpty(users.isEmpty());
                } else {
                    // A non-zero error code only shows the reason; the current list is kept.
                    view.showToast(result.getError_reason());
                }
            }
        }
    };



    public void openUser(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        if (user != null) {
            UserListP p = new UserListP();
            p.setCurrent_page(getUserList().getCurrent_page());
            p.setTotal_page(getUserList().getTotal_page());
            List<User> list = new ArrayList<>();
            // A copy, so pages appended here later do not change the list handed to the next
            // screen.
            list.addAll(getUsers());
            p.setUsers(list);
            p.setApiUrl("/api/user_search/video_category/1");
            p.setSelectIndex(position);
            // The list is stored under this class's simple name, and that same name is put under
            // "user_list_key" for the receiver to find it.
            getDataController().putUserList(getClass().getSimpleName(), p);
            getAppController().putExtra("user_list_key", getClass().getSimpleName());
            getDataController().showGarvaVex();
        } else {
            if (TextUtils.isEmpty(user.getClick_url())) {
                return;
            }
            getDataController().openUrl(user.getClick_url());
        }
    }
}
