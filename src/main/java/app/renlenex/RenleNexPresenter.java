/*
 * Loads visitor pages through fetchVisitors, passing its UserListP as the request state, and
 * collects the users in one list that the adapter reads by position. A null users field in
 * userListP marks a refresh: refresh sets it to null before requesting, and the callback clears
 * the list when it finds null. Each successful response replaces userListP, adds its users to the
 * list, and calls onDataChanged with index -1. Taps are passed straight back to the view.
 */
package app.renlenex;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RenleNexPresenter extends SessionPresenter {

    private UserListP userListP;

    private UserProtocolApi controller;

    private List<User> users;

    private RenleNexView view;

    public RenleNexPresenter(RenleNexView view) {
        this.view = view;
        userListP = new UserListP();
        users = new ArrayList<>();
        controller = ControllerManager.getUserApi();
    }

    /**
     * requestDataFinish runs first, so the loading state ends even when the response has an error.
     * A nonzero error shows error_reason and leaves the list and userListP unchanged.
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object object) {
            UserListP userListP = (UserListP) object;
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // a refresh resets the users to null, so the old list is dropped
                    if(getUserListP().getUsers() == null){
                        users.clear();
                    }
                    RenleNexPresenter.this.userListP = userListP;
                    if(userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.onDataChanged(users.isEmpty(), -1);
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    public void refresh() {
        // Marks the next response as a refresh, so the callback clears the old list instead of
        // appending to it.
        userListP.setUsers(null);
        controller.fetchVisitors(0, userListP,userListCallback);
    }

    public void loadMore() {
        // On the last page no request is sent; the view is only told that loading is done.
        if(getUserListP().isLastPaged()){
            view.requestDataFinish();
        }
        else {
            controller.fetchVisitors(0, userListP,userListCallback);
        }
    }

    public void onItemClick(int position) {
        view.onItemClick(position);
    }

    public void onAvatarClick(int position) {
        view.onAvatarClick(position);
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public User getUser(int position){
        // Any position outside the list, such as -1, throws IndexOutOfBoundsException.
        return users.get(position);
    }

    public List<User> getUsers() {
        return users;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
