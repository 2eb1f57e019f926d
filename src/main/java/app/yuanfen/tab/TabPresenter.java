/*
 * Loads the user search list for the yuanfen tab fragment. loadUserList shows a loading indicator
 * and requests the list, and a shared callback passes the response to the view and then ends the
 * request state. The ResultListener handlers are empty, and onDestroy removes this class from
 * WebSocketManager.
 */
package app.yuanfen.tab;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.List;

import c.m.m.auth.yuanfen.R;

public class TabPresenter extends SessionPresenter implements ResultListener {

    private TabListView view;
    private AppDataService dataController;

    public TabPresenter(TabListView view) {
        this.view = view;
        this.dataController = ControllerManager.getAppDataService();
    }

    public void loadUserList() {
        view.showProgress(R.string.loading, false, true);
        ControllerManager.getUserListApi().fetchUserSearchList(userListCallback);
    }

    /**
     * Skips checkCallbackData, so a null or error response still reaches showUserList, which the
     * fragment treats as the cue to build local tabs.
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(UserListP userListP) {
            view.showUserList(userListP);
            view.requestDataFinish();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onData(String conversationId, List messages) {

    }

    @Override
    public void onError(int code) {

    }

}
