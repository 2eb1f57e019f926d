/*
 * Keeps a paged list of users fetched with fetchMeetChanceUsers and runs the greet flow. Paging
 * works as in the fans list: refresh nulls userList's users so the reply handler restarts the
 * list, and loadMore appends pages. greet shows progress and calls checkGreet, which asks the
 * server for permission. On success the view opens the greet dialog with the server's default
 * text. On failure with the is_clear flag set, the user is removed from the list, and every
 * failure shows the error reason.
 */
package c.m.m.module.sayhello;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class SayHelloPresenter extends SessionPresenter {

    private SayHelloView view;
    private UserListP userList;
    private List<User> users;
    /**
     * Fetches the list pages, while greetController handles the greet pre-check.
     */
    private UserListApi userController;
    private UserProtocolApi greetController;

    public SayHelloPresenter(SayHelloView view) {
        this.view = view;
        this.userList = new UserListP();
        this.users = new ArrayList<>();

        userController = ControllerManager.getUserListApi();
        greetController = ControllerManager.getUserApi();
    }

    public void refresh() {
        // Null users tells handleUserList to clear the old rows when the reply arrives.
        userList.setUsers(null);
        view.showProgress();
        userController.fetchMeetChanceUsers(userList, userListCallback);
    }

    public void loadMore() {
        // Once the last page is reached, only the indicator is finished after 200 ms and no
        // request is sent.
        if (userList.isLastPaged()) {
            finishLoadDelayed();
        } else {
            userController.fetchMeetChanceUsers(userList, userListCallback);
        }
    }

    public void finishLoadDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP object) {
            handleUserList(object);
        }

        private void handleUserList(UserListP userListP) {
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // Reads the old userList, so the list restarts after a refresh and grows by
                    // one page after a load-more.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    // The view redraws every row and sets the empty label from this flag.
                    view.updateEmptyState(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    /**
     * 预校验
     */
    public void checkGreet(final int p){
        final User user = getUser(p);
        if (user == null){
            return;
        }
        // The id is turned into a string by concatenating it with an empty string.
        greetController.checkGreet(user.getId()+"", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleGreetCheck((GreetCheck) object);
            }

            private void handleGreetCheck(GreetCheck greetCheck) {
                // Closes the progress that greet opened.
                view.requestDataFinish();
                if (checkCallbackData(greetCheck, true)){
                    if(greetCheck.isSuccess()){
                        view.showGreetDialog(p, greetCheck.getDefault_greet());
                    }else{
                        // The user is dropped only when the server sets is_clear, and the toast
                        // follows every failed check either way.
                        if(greetCheck.isIs_clear()){
                            // The user is captured when the request is sent and removed by
                            // identity, so changes to the list in the meantime do not matter.
                            users.remove(user);
                            view.updateEmptyState(users.isEmpty());
                        }
                        view.showToast(greetCheck.getError_reason());
                    }

                }

            }
        });
    }

    public User getUser(int p) {
        // users is built in the constructor and never reassigned, so only the range is checked.
        if (p >= 0 && p < users.size()) {
            return users.get(p);
        }
        return null;
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override public BaseView getIView() {return view;}

    public void greet(int P) {
        // The progress shown here is closed in handleGreetCheck when the check reply arrives.
        view.showProgress();
        checkGreet(P);
    }
}
