/*
 * Keeps a paged list of users fetched with fetchFollowList and follows or unfollows single users.
 * users collects the pages in the order they arrive, while userList holds the latest reply, which
 * is passed to each fetch and read for isLastPaged. refresh clears userList's users, so the reply
 * handler starts the list over, and loadMore appends to it. A follow or unfollow request captures
 * the user when it is sent, and on success it flips that user's flag and redraws just that row.
 */
package c.m.m.module.fans;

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
    /**
     * The list the adapter reads. It is created once and only cleared or appended to, never
     * replaced.
     */
    private List<User> users;
    /**
     * The latest page reply. It is passed to each fetch and read for the last-paged flag.
     */
    private UserListP userList;
    private UserProtocolApi controller;

    public FansPresenter(FansView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        controller = ControllerManager.getUserApi();
    }

    public void refresh() {
        // Null users marks a refresh: handleUserList sees this and clears users before adding the
        // reply.
        userList.setUsers(null);
        view.showProgress();
        controller.fetchFollowList(userList, requestCallback);
    }

    public void loadMore() {
        // Once the last page is reached, no request is sent and the loading indicator is only
        // finished after a short delay.
        if (userList.isLastPaged()) {
            finishLoadDelayed();
        } else {
            controller.fetchFollowList(userList, requestCallback);
        }
    }

    public void finishLoadDelayed() {
        // Handler() binds to the calling thread's looper and runs requestDataFinish after 200 ms.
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

    public User getUser(int p) {
        // Returns null for -1 or any p at or past the end, so with 3 users a p of 3 gives null.
        if (users != null && p >= 0 && p < users.size()) {
            return users.get(p);
        }
        return null;
    }

    public void toggleFollow(int p){
        User user = users.get(p);
        if (user == null){
            return;
        }
        // The current flag decides the direction, so each tap reverses the last known state.
        if (user.isFollowing()){
            unfollow(p);
        }else{
            follow(p);
        }
    }

    public void follow(final int p){
        // The user object is captured now so the reply can find it again even if the list has
        // changed in the meantime.
        final User user = users.get(p);
        controller.followUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFollowResult(((BaseProtocol) object));
            }
            private void handleFollowResult(BaseProtocol basProtocol) {
                if(checkCallbackData(basProtocol, true)){
                    // The reason text is shown as a toast whenever the reply passes the check,
                    // whatever its error code.
                    view.showToast(basProtocol.getError_reason());
                    if(basProtocol.getError() == 0){
                        // The user is captured when the request is sent; if the list is
                        // reloaded before the reply arrives, its position is looked up again.
                        int index = users.indexOf(user);
                        if (index >= 0) {
                            user.setFollowing(true);
                            view.updateList(users.isEmpty(), index);
                        }
                    }
                }
            }
        });
    }

    public void unfollow(final int p){
        // Captures the user at send time, just as follow does.
        final User user = users.get(p);
        controller.unfollowUser(user.getId(), new RequestDataCallback() {
            @Override public void dataCallback(Object object) {handleUnfollowResult((BaseProtocol) object);}
            private void handleUnfollowResult(BaseProtocol basProtocol) {
                if(checkCallbackData(basProtocol, true)){
                    view.showToast(basProtocol.getError_reason());
                    if(basProtocol.getError() == 0){
                        // If a refresh removed this user before the reply arrived, indexOf gives
                        // -1 and neither the flag nor the view changes.
                        int index = users.indexOf(user);
                        if (index >= 0) {
                            user.setFollowing(false);
                            view.updateList(users.isEmpty(), index);
                        }
                    }
                }
            }
        });
    }

    public UserListP getUserList() {
        return userList;
    }

    /**
     * The single handler for replies to both refresh and loadMore.
     */
    private RequestDataCallback<UserListP> requestCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP object) {
            handleUserList(object);
        }

        private void handleUserList(UserListP userListP) {
            // The loading indicator is finished first, whatever the outcome of the reply.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // Reads the old userList before it is replaced. Null users here means a
                    // refresh cleared it, so the old pages are dropped. Otherwise the page is
                    // appended, so 20 rows plus a 20-row page gives 40.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    // -1 tells the view to redraw the whole list.
                    view.updateList(users.isEmpty(), -1);
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    @Override
    public BaseView getIView() {
        return view;
    }
}
