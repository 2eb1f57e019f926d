/*
 * Loads pages of users through UserProtocolApi.fetchFriendList into one list that the adapter
 * reads by position. The listPage field is both the request's paging state and a marker: refresh
 * clears its users so the next successful response replaces the list, while loadMore keeps them so
 * the response is appended. Each successful response replaces listPage, so the next request
 * carries that response's paging data.
 */
package c.m.m.module.fans3;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FansPresenter extends SessionPresenter {

    private FansView view;
    private UserProtocolApi api;
    private List<User> users ;
    private UserListP listPage;
    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback(false, true) {
        @Override
        public void dataCallback(Object object) {
            handleResult((UserListP) object);
        }

        public void handleResult(UserListP p) {
            // The view's loading state is ended before the result is checked, so a failed request
            // also stops the spinner.
            view.requestDataFinish();
            if (!checkCallbackData(p, true)) {
                // 请求失败
            } else if (p.getError() == 0) {
                // Null users here means refresh started this request. Example: refresh sets null,
                // page one arrives, and the list is cleared and filled; loadMore then sends page
                // one's response, whose users are non-null, so page two is appended.
                if (listPage.getUsers() == null) {
                    users.clear();
                }
                listPage = p;
                if (p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                view.onDataLoaded(users.isEmpty());
            } else {
                view.showToast(p.getError_reason());
            }
        }
    };

    public FansPresenter(FansView view) {
        this.view = view;
        users = new ArrayList<>();
        listPage = new UserListP();
        api = ControllerManager.getUserApi();
    }

    public void refresh() {
        listPage.setUsers(null);
        view.showProgress();
        api.fetchFriendList(listPage, listCallback);
    }

    public void loadMore() {
        if(listPage.isLastPaged()) {
            // Nothing is left to fetch, so only the loading indicator is ended, after 200 ms on a
            // Handler for the calling thread.
            finishRefreshLater();
        } else {
            api.fetchFriendList(listPage, listCallback);
        }
    }

    public void finishRefreshLater() {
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

    public UserListP getListPage() {
        return listPage;
    }

    /**
     * Returns null rather than throwing for negative or too-large positions.
     */
    public User getUser(int position) {
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
