/*
 * Fetches users page by page with UserProtocolApi.fetchFriendList and collects every received user
 * in one list that the adapter reads. refresh nulls the users on the stored response so the next
 * answer is treated as a first page. The shared callback clears the list in that case, appends the
 * page and keeps the response, whose paging state drives the next loadMore. Every answer finishes
 * with view.requestDataFinish.
 */
package cm.a.relation.ship.visitor;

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

public class VisitorPresenter extends SessionPresenter {

    private UserProtocolApi controller;
    private VisitorView view;
    private List<User> users;
    private UserListP userList;
    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback(false, true) {
        @Override
        public void dataCallback(Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(UserListP p) {
            if (VisitorPresenter.this.checkCallbackData(p, false)) {
                if (p.getError() == 0) {
                    // Null users on the stored response signal a first page (set by refresh), so
                    // existing rows are cleared and the refresh indicator is closed.
                    if (userList.getUsers() == null) {
                        users.clear();
                        VisitorPresenter.this.view.onFinishRefresh();
                    }
                    // The new response is kept and passed as the paging argument on the next
                    // fetch.
                    userList = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            }
            // Loading state ends after the new page is stored, so the view reads the new paging
            // state, and whatever the result, so it stops even on a failed check or an error.
            view.requestDataFinish();
        }
    };

    public VisitorPresenter(VisitorView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        controller = ControllerManager.getUserApi();
    }

    /**
     * 刷新
     */
    public void refresh() {
        this.userList.setUsers(null);
        controller.fetchFriendList(userList, userCallback);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Once the last page is stored no request is sent, yet the loading state is still ended
        // after a delay.
        if (this.userList.isLastPaged()) {
            finishRequestDelayed();
        } else {
            controller.fetchFriendList(userList, userCallback);
        }
    }

    /**
     * 延时取消页面的加载状态
     */
    public void finishRequestDelayed() {
        // A Handler built without arguments uses the current thread's Looper, so requestDataFinish
        // runs on it 200 ms later.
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

    /**
     * 获取分页加载的响应数据
     */
    public UserListP getUserList() {
        return userList;
    }

    public User getUser(int position){
        if (users == null || position < 0 || position >= users.size())
            return null;
        return users.get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
