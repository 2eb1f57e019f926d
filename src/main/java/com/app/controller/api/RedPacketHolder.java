package com.app.controller.api;

import com.app.controller.UserListApi;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * The user search lists (recommended, nearby, by category...) and the dynamics list. Paged lists
 * take the page loaded last (null or without items: the first page is asked for).
 */
public class RedPacketHolder implements UserListApi {

    private static RedPacketHolder instance;

    public static synchronized UserListApi getInstance() {
        if (instance == null) {
            instance = new RedPacketHolder();
        }
        return instance;
    }

    private RedPacketHolder() {
    }

    /**
     * The url of the next page: page 1 without a loaded page, else the next one, at most the
     * last.
     */
    private static String paged(String path, int currentPage, int totalPage, boolean loaded) {
        int page = 1;
        if (loaded && currentPage != 0) {
            page = Math.min(currentPage + 1, totalPage);
        }
        String url = RuntimeData.getInstance().getURL(path);
        return url + (url.contains("?") ? "&" : "?") + "page=" + page;
    }

    private static String paged(String path, UserListP list) {
        return list == null ? paged(path, 0, 0, false)
                : paged(path, list.getCurrent_page(), list.getTotal_page(), list.getUsers() != null);
    }

    /**
     * A list whose path the screen got from the server (a category's or tab's url).
     */
    @Override
    public void fetchUserListByPath(String path, UserListP list, RequestDataCallback<UserListP> listener) {
        HTTPCaller.Instance().get(UserListP.class, paged(path, list), listener);
    }

    @Override
    public void fetchUserSearchList(RequestDataCallback<UserListP> callback) {
        fetchUserSearchList(null, callback);
    }

    /**
     * Users nearby.
     */
    @Override
    public void fetchNearbyUsers(UserListP list, RequestDataCallback<UserListP> listener) {
        HTTPCaller.Instance().get(UserListP.class, paged("/api/user_search/near", list), listener);
    }

    /**
     * Users the current user may meet and greet.
     */
    @Override
    public void fetchMeetChanceUsers(UserListP list, RequestDataCallback<UserListP> listener) {
        HTTPCaller.Instance().get(UserListP.class, paged("/api/user_search/meet_chance", list), listener);
    }

    @Override
    public void fetchDynamicList(RequestDataCallback<DynamicListP> callback) {
        HTTPCaller.Instance().get(DynamicListP.class, RuntimeData.getInstance().getURL("/api/feeds"), callback);
    }

    /**
     * The categories of video dating users.
     */
    @Override
    public void fetchVideoCategories(RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().get(UserListP.class, RuntimeData.getInstance().getURL("/api/user_search/video_category"), callback);
    }

    /**
     * The general user search list.
     */
    @Override
    public void fetchUserSearchList(UserListP list, RequestDataCallback<UserListP> listener) {
        HTTPCaller.Instance().get(UserListP.class, paged("/api/user_search", list), listener);
    }

    /**
     * Finds a user by id.
     */
    @Override
    public void fetchUserProfile(String userId, RequestDataCallback<User> listener) {
        HTTPCaller.Instance().get(User.class, RuntimeData.getInstance().getURL("/api/users/profile") + "?user_id=" + userId, listener);
    }

    /**
     * Recommended users.
     */
    @Override
    public void fetchRecommendedUsers(UserListP list, RequestDataCallback<UserListP> listener) {
        HTTPCaller.Instance().get(UserListP.class, paged("/api/user_search/recommend", list), listener);
    }

    @Override
    public void fetchDynamicListByPath(String path, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        String url = list == null ? paged(path, 0, 0, false)
                : paged(path, list.getCurrent_page(), list.getTotal_page(), list.getFeeds() != null);
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }
}
