/*
 * Loads a paged user list through fetchIntimacyList into a list that grows page by page, and turns
 * a tap into a live-room or family share to the chosen user. userListP carries the paging state
 * between requests. loadFirstPage clears its users as a marker; the shared userCallback wipes the
 * accumulated list when it sees that marker, stores each response as the new paging state and
 * appends its users. The view is then told to stop its refresh indicator and to redraw, with a
 * flag for an empty list. setShareParam must be called before taps do anything, and a successful
 * share closes the view after a delay.
 */
package app.module.selectfriends;

import android.os.Handler;

import com.app.view.BaseView;
import com.app.controller.UserProtocolApi;
import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;

import java.util.ArrayList;
import java.util.List;

public class FriendListPresenter extends SessionPresenter {


    private FriendListView view;
    private UserProtocolApi userController;
    private AppDataService inviteController;

    /**
     * Paging state sent with each request and replaced by each successful response; null users in
     * it mean the next response starts a fresh list.
     */
    private UserListP userListP;
    /**
     * Users accumulated across pages; getUsers returns this same instance, so the adapter reads it
     * directly.
     */
    private List<User> users;
    private ShareParam shareParam;


    public FriendListPresenter(FriendListView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userListP = new UserListP();
        userController = ControllerManager.getUserApi();
        inviteController = ControllerManager.getAppDataService();
    }

    /**
     * 重载请求
     */
    public void loadFirstPage() {
        // Null users mark this request as a reload; userCallback checks for this to clear the old
        // rows.
        userListP.setUsers(null);
        view.showProgress();
        userController.fetchIntimacyList(userListP, userCallback);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // On the last page no request is sent; only the load-more indicator is stopped, after a
        // short delay.
        if (userListP.isLastPaged()) {
            finishRequestDelayed();
        } else {
            userController.fetchIntimacyList(userListP, userCallback);
        }
    }

    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false, true) {

        @Override
        public void dataCallback(UserListP result) {
            // The indicator is stopped first, whatever the result.
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    // This check must come before userListP is replaced by result, because the
                    // replacement removes the reload marker.
                    if (userListP.getUsers() == null) {
                        users.clear();
                    }
                    userListP = result;
                    // A page with null users adds nothing but still updates the paging state.
                    if (result.getUsers()!=null){
                        users.addAll(result.getUsers());
                    }
                    // For example, a reload that returns no users calls updateList(true), and the
                    // widget shows its empty text.
                    view.updateList(users.isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public void finishRequestDelayed() {
        // The Handler is bound to the calling thread's looper, and the indicator stops after 200
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    public void shareLiveRoom(int userId) {
        // The user id is sent as a string.
        inviteController.shareLiveRoom(userId + "", new RequestDataCallback<BaseProtocol>() {
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isSuccess()) {
                        view.finishDelayed();
                    }
                }
            }
        });
    }

    public void shareFamily(int userId) {
        inviteController.shareFamily(userId + "", new RequestDataCallback<BaseProtocol>() {
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isSuccess()) {
                        view.finishDelayed();
                    }
                }
            }
        });
    }


    public List<User> getUsers() {
        return users;
    }

    public User getUser(int index) {
        // Returns null for a negative index or one past the end, rather than throwing.
        if (users == null || index < 0 || index >= users.size()) return null;
        return users.get(index);
    }

    public void onUserClick(int position) {
        // With no share parameter, or a type other than "live" or "family", the tap is ignored.
        if (shareParam != null) {
            if ("live".equals(shareParam.getType())) {
                shareLiveRoom(users.get(position).getId());
            } else if ("family".equals(shareParam.getType())) {
                shareFamily(users.get(position).getId());
            }
        }
    }


    public UserListP getUserListP() {
        return userListP;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setShareParam(ShareParam sharePara) {
        shareParam = sharePara;
    }

}
