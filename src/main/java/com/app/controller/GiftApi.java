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
	 * Counts and ids are passed as strings; only type is numeric.
	 */
	void sendGiftWithTag(String giftName, String ruid, String giftId, String giftCount, int type, String id, String token, RequestDataCallback<Gift> requestDataCallback);

	void sendGiftFull(String unit, String sprice, String isShareSocial, int uid, String id, String num, String sourse, RequestDataCallback<Gift> requestDataCallback);

    /**
     * times is an int and sets how often the gift send repeats.
     */
    void sendGiftByIndex(String giftId, String giftName, String userId, String giftCount, int times, String uid, RequestDataCallback<Gift> requestDataCallback);

	void requestGiftList(String title, RequestDataCallback<GiftListP> requestDataCallback);

    void requestGiftByTriple(String roomId, String giftName, String giftId, RequestDataCallback<GiftListP> requestDataCallback);

    void requestSelectNumber(RequestDataCallback<SelectNumberP> requestDataCallback);

    /**
     * Gift recipients are returned as a UserListP paged through params.
     */
    void requestGiftUsers(String userHead, String userRank, UserListP params, RequestDataCallback<UserListP> listForm);

}
