/*
 * Declares the user-list and dynamic-list requests: lists by server path, nearby, meet-chance,
 * recommended, search and video-category users, plus a single user profile. List calls take a
 * UserListP or DynamicListP of params and answer with the same type through the callback.
 * ControllerManager.getUserListApi supplies the RedPacketHolder instance as this type.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

public interface UserListApi {

    /**
     * path is the list's url path as the server gave it.
     */
    void fetchUserListByPath(String path, UserListP params, RequestDataCallback<UserListP> listener);

    /**
     * fetchUserSearchList is overloaded: this form takes no params, and the form below takes a
     * UserListP.
     */
    void fetchUserSearchList(RequestDataCallback<UserListP> requestDataCallback);

    void fetchNearbyUsers(UserListP params, RequestDataCallback<UserListP> listener);

    void fetchMeetChanceUsers(UserListP params, RequestDataCallback<UserListP> listener);

    void fetchDynamicList(RequestDataCallback<DynamicListP> requestDataCallback);

    void fetchVideoCategories(RequestDataCallback<UserListP> requestDataCallback);

    void fetchUserSearchList(UserListP params, RequestDataCallback<UserListP> listener);

    /**
     * This is the only single-item fetch here, returning one User rather than a list.
     */
    void fetchUserProfile(String userId, RequestDataCallback<User> listener);

    void fetchRecommendedUsers(UserListP params, RequestDataCallback<UserListP> listener);

    /**
     * Dynamics version of fetchUserListByPath.
     */
    void fetchDynamicListByPath(String path, DynamicListP params, RequestDataCallback<DynamicListP> requestDataCallback);

}
