/*
 * Keeps the nearby user list and its paging state for NearbyView and the adapter, and loads users
 * and banners. refreshUsers marks the stored UserListP as having no users and then requests a
 * list; loadMoreUsers requests again with the stored state unless the last page has been reached.
 * Both requests share userCallback, which clears the list on a fresh result, skips a repeated
 * page, and otherwise appends the new users and reports the empty state. apiUrl picks between the
 * nearby request and a path-based request.
 */
package com.module.nearby;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class NearbyPresenter extends SessionPresenter {
    private UserProtocolApi mediaApi;
    private UserListApi userApi;
    private AppDataService bannerApi;
    private List<User> users;
    private UserListP userListP;
    private String apiUrl = "";
    private NearbyView view;

    private RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false,true) {
        @Override
        public void dataCallback(UserListP userListP) {
            handleUserList(userListP);
        }

        public void handleUserList(UserListP userListP) {
            // Ends the loading state first, so it stops even when the response is rejected or
            // carries an error.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // A stored list with no users means refreshUsers ran or nothing has loaded
                    // yet, so this response starts a new list.
                    if (NearbyPresenter.this.userListP.getUsers() == null) {
                        users.clear();
                    }
                    // A page that is already loaded is skipped
                    if (NearbyPresenter.this.userListP.getUsers() == null || NearbyPresenter.this.userListP.getCurrent_page() != userListP.getCurrent_page()) {
                        // For example, with page 2 stored, a second page-2 response is dropped,
                        // while after refreshUsers any page passes because the stored users are
                        // null. The response stored here is the paging state that the next fetch
                        // receives.
                        NearbyPresenter.this.userListP = userListP;
                        if (userListP.getUsers() != null) {
                            NearbyPresenter.this.users.addAll(userListP.getUsers());
                        }
                        view.showTabs(userListP.getTabs());
                        view.showEmpty(NearbyPresenter.this.users.isEmpty());
                        return;
                    }
                    return;
                }
                // A non-zero error shows its reason as a toast and leaves the list as it was.
                view.showToast(userListP.getError_reason());
            }
        }
    };

    public NearbyPresenter(NearbyView nearbyView) {
        view = nearbyView;
        users = new ArrayList();
        userListP = new UserListP();
        userApi = ControllerManager.getUserListApi();
        mediaApi = ControllerManager.getUserApi();
        bannerApi = ControllerManager.getAppDataService();
    }

    /**
     * Stores the value that decides which list request refreshUsers and loadMoreUsers make; an
     * empty value picks fetchNearbyUsers.
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void onUsersLoaded(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        // The preloaded list's own apiUrl replaces any earlier one, so later refreshes use it.
        setApiUrl(userListP.getApiUrl());
        if (this.userListP.getUsers() == null) {
            users.clear();
        }
        // Unlike userCallback, this neither ends the loading state nor checks for a repeated page.
        this.userListP = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.showEmpty(users.isEmpty());
    }

    public void refreshUsers() {
        // userCallback treats these cleared users as the signal to clear the list when the
        // response arrives; until then the old rows stay on screen.
        userListP.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(apiUrl)) {
            userApi.fetchNearbyUsers(userListP, userCallback);
        } else {
            userApi.fetchUserListByPath(apiUrl, userListP, userCallback);
        }
    }

    public void loadMoreUsers() {
        // At the last page no request is sent, but the loading state still ends after 200 ms
        // through finishRefreshDelayed.
        if (userListP.isLastPaged()) {
            finishRefreshDelayed();
        } else if (TextUtils.isEmpty(apiUrl)) {
            userApi.fetchNearbyUsers(userListP, userCallback);
        } else {
            userApi.fetchUserListByPath(apiUrl, userListP, userCallback);
        }
    }

    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NearbyPresenter.this.view.requestDataFinish();
            }
        }, 200);
    }

    public void loadBanners() {
        bannerApi.fetchBanners(new RequestDataCallback(false, false) {
            @Override
            public void dataCallback(Object obj) {
                handleBanners((BannerListP) obj);
            }

            public void handleBanners(BannerListP bannerListP) {
                // Banners that pass checkCallbackData go to the view on error 0; otherwise the
                // error reason is shown as a toast.
                if (NearbyPresenter.this.checkCallbackData(bannerListP, true)) {
                    if (bannerListP.getError() == 0) {
                        NearbyPresenter.this.view.showBanners(bannerListP.getBanners());
                    } else {
                        NearbyPresenter.this.view.showToast(bannerListP.getError_reason());
                    }
                }
            }
        });
    }

    public List<User> getUsers() {
        // Returns the live list, not a copy; the adapter counts and binds rows from it.
        return users;
    }

    public User getUser(int i) {
        // An out-of-range index gives null, for example i == users.size(), and callers treat null
        // as no user.
        if (users == null || i < 0 || i >= users.size()) {
            return null;
        }
        return users.get(i);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public void onUserClick(int i) {
        User user = getUser(i);
        if (user == null) {
            return;
        }
        // An empty click URL makes the tap do nothing.
        if (TextUtils.isEmpty(user.getClick_url())) {
        } else {
            getDataController().openUrl(user.getClick_url());
        }
    }
}
