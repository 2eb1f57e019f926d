package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

/**
 * Gift sending and listing requests, each answered asynchronously through its callback.
 */
public interface GiftApi {

	/**
	 * Ids are passed as strings; only num is numeric.
	 */
	void sendProp(String scene, String sceneId, String userIds, String propId, int num, String type, String gender, RequestDataCallback<Gift> requestDataCallback);

	void sendGiftToMembers(String from, String userIds, String giftId, int num, String chatId, String selectType, String sex, RequestDataCallback<Gift> requestDataCallback);

    /**
     * num is an int and sets how many of the gift are sent.
     */
    void sendGiftToUser(String from, String room, String userId, String giftId, int num, String chatId, RequestDataCallback<Gift> requestDataCallback);

	void requestFamilyGiftList(String familyId, RequestDataCallback<GiftListP> requestDataCallback);

    void requestGiftList(String from, String room, String user, RequestDataCallback<GiftListP> requestDataCallback);

    void requestSelectNumber(RequestDataCallback<SelectNumberP> requestDataCallback);

    /**
     * Gift recipients are returned as a UserListP paged through userList.
     */
    void requestGiftUsers(String from, String id, UserListP userList, RequestDataCallback<UserListP> callback);

}
