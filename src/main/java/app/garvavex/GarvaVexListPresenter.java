/*
 * Pages through a user list for a view. loadFromCache seeds the shared users list, the paging
 * state, the request URL and the cache key from a list cached under a key. loadMore then fetches
 * later pages from that URL, appends each page to users and mirrors it into the cached list.
 * loadFromCache is expected to run first, because otherwise apiUrl stays empty and listKey stays
 * null. A websocket "dialog" subscription pauses the view's video when a call arrives, and a
 * shared-preferences flag records whether this is the first visit.
 */
package app.garvavex;

import android.os.Handler;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.SPManager;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GarvaVexListPresenter extends SessionPresenter implements ResultListener {

    private GarvaVexAuthView view;
    private UserListApi listController;
    private UserProtocolApi userController;
    private UserListP currentList;
    private List<User> users;
    private List<User> pendingUsers;

    /**
     * Set before a fetch and cleared in the callback, so repeated loadMore calls send at most one
     * request at a time.
     */
    private boolean loading = false;
    private String apiUrl = "";
    private String listKey;

    public GarvaVexListPresenter(GarvaVexAuthView view) {
        this.view = view;
        listController = ControllerManager.getUserListApi();
        userController = ControllerManager.getUserApi();
        currentList = new UserListP();
        users = new ArrayList<>();
        pendingUsers = new ArrayList<>();

        // Registered under this class object; onDestroy unregisters with the same class key.
        WebSocketManager.getInstance().register(getClass(),"dialog",false,this);
    }

    public void loadMore() {
        if (loading) {
            return;
        }
        // On the last page no request is sent, but the view's loading indicator still has to be
        // closed, so finishLoadingDelayed is called.
        if (currentList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            loading = true;
            listController.fetchUserListByPath(apiUrl, currentList, listCallback);
        }
    }

    /**
     * Appends a fetched page to the list cached under listKey and copies currentList's expiry and
     * page counters into it, so a later loadFromCache resumes from the same page. Does nothing
     * when nothing is cached under that key.
     */
    private void cacheUsers(List<User> newUsers) {
        UserListP userListP = getDataController().loadUserList(listKey);
        if (userListP == null) {
            return;
        }
        userListP.getUsers().addAll(newUsers);
        userListP.setExpired_at(currentList.getExpired_at());
        userListP.setCurrent_page(currentList.getCurrent_page());
        userListP.setTotal_page(currentList.getTotal_page());
    }

    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP object) {
            handleUserList(object);
        }

        public void handleUserList(UserListP list) {
            // These run before any checks, so a rejected or failed response still ends the
            // indicator and allows another loadMore.
            view.requestDataFinish();
            loading = false;
            if (checkCallbackData(list, true)) {
                if (list.getError() == 0) {
                    // The response replaces the paging state, so the next fetchUserListByPath call
                    // starts after this page and isLastPaged reflects it.
                    currentList = list;
                    if (currentList.getUsers() != null) {
                        users.addAll(list.getUsers());
                        cacheUsers(list.getUsers());
                    }
                    // The flag passed tells the view whether there is still nothing to show after
                    // the append.
                    view.refreshAdapter(users.isEmpty());
                } else {
                    view.showToast(list.getError_reason());
                }
            }
        }
    };

    //结束加载框
    public void finishLoadingDelayed() {
        // The Handler is bound to the calling thread's looper; the 200 ms delay lets the indicator
        // appear briefly before it is closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void onBackClick() {
        view.onClose();
    }

    public void onPrivateMessageClick(int position) {
        view.onPrivateMessageClick(position);
    }

    public void onAvatarClick(int position) {
        view.onAvatarClick(position);
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUserAt(int position) {
        // The position wraps around the list: with 5 users, position 7 returns index 2. An empty
        // list makes the int modulo throw ArithmeticException.
        return users.get(position % users.size());
    }

    public UserListP getCurrentList() {
        return currentList;
    }

    @Override
    public void onData(String type, List dataList) {
        if (type.equals("dialog")) {
            if(dataList == null || dataList.size() <= 0) {
                return;
            }
            // Only the first element is inspected, and it must be an AgoraDialog or the cast
            // fails.
            if (((AgoraDialog) dataList.get(0)).isCall()) {
                view.pauseVideo();
            }
        }
    }

    public boolean isFirstTime() {
        // Returns true until markFirstTimeDone stores false.
        return SPManager.getInstance().getBoolean("garvavex_list_first",true);
    }

    public void markFirstTimeDone() {
        SPManager.getInstance().putBoolean("garvavex_list_first",false);
    }

    @Override
    public void onError(int status) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public boolean isLastPage() {
        // A null currentList counts as the last page, so callers stop paging.
        return this.currentList == null ? true : this.currentList.isLastPaged();
    }

    /**
     * The cached list must exist for this key, since p is used without a null check. currentList
     * is given the same users object, so it sees later appends until a response replaces
     * currentList.
     */
    public void loadFromCache(String key) {
        listKey = key;
        UserListP p = getDataController().loadUserList(key);
        this.users.addAll(p.getUsers());
        this.currentList.setUsers(this.users);
        this.currentList.setTotal_page(p.getTotal_page());
        this.currentList.setCurrent_page(p.getCurrent_page());
        this.currentList.setSelectIndex(p.getSelectIndex());
        this.apiUrl = p.getApiUrl();
    }
}
