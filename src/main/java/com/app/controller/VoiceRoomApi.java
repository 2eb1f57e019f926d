package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;

/**
 * Voice room operations keyed by int room and user ids.
 */
public interface VoiceRoomApi {

    void getVoiceRoomUser(int cid, int userId, RequestDataCallback<User> listener);

    void kickVoiceUser(int cid, int userId, RequestDataCallback<BaseProtocol> listener);

    void unlockVoiceRoom(int roomId, RequestDataCallback<BaseProtocol> listener);

    void setVoiceRoomText(int uid, int samSess, String timeInputdata, RequestDataCallback<BaseProtocol> listener);

    void closeVoiceRoom(int mode, RequestDataCallback<BaseProtocol> listener);

    /**
     * The Class argument picks the response subtype, which must extend VoiceRoomBaseP, and
     * listener must match it.
     */
    void fetchVoiceRoomData(int state, Class fontSizeA, RequestDataCallback<? extends VoiceRoomBaseP> listener);

    void getVoiceAuthList(int cid, RequestDataCallback<VoiceAuthListP> listener);

    void leaveVoiceRoom(int gid, int id, RequestDataCallback<BaseProtocol> listener);

    void setVoiceRoomMode(int userLabel, int clientId, int cid, RequestDataCallback<BaseProtocol> listener);

    /**
     * Uses the same Class-driven response typing as fetchVoiceRoomData.
     */
    void refreshVoiceRoomData(int modulesCommon, Class button, RequestDataCallback<? extends VoiceRoomBaseP> listener);

    void muteVoiceUser(int cid, int userId, RequestDataCallback<BaseProtocol> listener);

    /**
     * Takes only a room id, unlike muteVoiceUser, which also needs a user id.
     */
    void unmuteVoiceUser(int roomId, RequestDataCallback<BaseProtocol> listener);

    void getVoiceRoom(int userId, RequestDataCallback<BaseProtocol> listener);

    void lockVoiceRoom(int cid, int userId, RequestDataCallback<BaseProtocol> listener);

    /**
     * Preparation data is fetched with a String argument and returned as VoiceRoomPrepare.
     */
    void getVoicePrepare(String pckLotNoticeContent, RequestDataCallback<VoiceRoomPrepare> listener);

    void joinVoiceRoom(int serial, int mode, RequestDataCallback<BaseProtocol> listener);

    void getVoiceRoomData(int state, Class fontSizeA, RequestDataCallback<? extends VoiceRoomBaseP> listener);

    /**
     * String-keyed lookup that also chooses its response type through the Class argument.
     */
    void getVoiceRoomByKey(String cust_type, String userId, String command, Class fontSizeA, RequestDataCallback<? extends VoiceRoomBaseP> listener);

}
