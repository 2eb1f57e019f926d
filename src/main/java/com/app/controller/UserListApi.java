package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * List queries for users and dynamics; the UserListP argument carries the paging state.
 */
public interface UserListApi {

    /**
     * talkId scopes the returned list to one conversation.
     */
    void requestUserListByName(String talkId, UserListP params, RequestDataCallback<UserListP> listener);

    void requestUserList(RequestDataCallback<UserListP> requestDataCallback);

    void fetchUserListFor(UserListP params, RequestDataCallback<UserListP> listener);

    void queryUserList(UserListP params, RequestDataCallback<UserListP> listener);

    void fetchDynamicList(RequestDataCallback<DynamicListP> requestDataCallback);

    void refreshUserList(RequestDataCallback<UserListP> requestDataCallback);

    void refreshUserListFor(UserListP params, RequestDataCallback<UserListP> listener);

    void requestUserByName(String userId, RequestDataCallback<User> listener);

    void requestUserListFor(UserListP params, RequestDataCallback<UserListP> listener);

    /**
     * Dynamics version of the talkId-scoped list request.
     */
    void requestDynamicByName(String talkId, DynamicListP params, RequestDataCallback<DynamicListP> requestDataCallback);

}
