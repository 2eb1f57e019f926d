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

    void getVoiceRoomUser(int roomId, int userId, RequestDataCallback<User> listener);

    void takeMic(int roomId, int number, RequestDataCallback<BaseProtocol> listener);

    void closeMic(int roomId, RequestDataCallback<BaseProtocol> listener);

    void respondToInvite(int roomId, int inviterId, String responseType, RequestDataCallback<BaseProtocol> listener);

    void openMic(int roomId, RequestDataCallback<BaseProtocol> listener);

    /**
     * The Class argument picks the response subtype, which must extend VoiceRoomBaseP, and
     * listener must match it.
     */
    void closeVoiceRoom(int roomId, Class clz, RequestDataCallback<? extends VoiceRoomBaseP> listener);

    void getVoiceAuthList(int roomId, VoiceAuthListP previous, RequestDataCallback<VoiceAuthListP> listener);

    void inviteVoiceUser(int roomId, int userId, RequestDataCallback<BaseProtocol> listener);

    void setUserAuthStatus(int roomId, int userId, int status, RequestDataCallback<BaseProtocol> listener);

    /**
     * Uses the same Class-driven response typing as closeVoiceRoom.
     */
    void leaveVoiceRoom(int roomId, Class clz, RequestDataCallback<? extends VoiceRoomBaseP> listener);

    void kickVoiceUser(int roomId, int userId, RequestDataCallback<BaseProtocol> listener);

    /**
     * Takes only a room id, unlike kickVoiceUser, which also needs a user id.
     */
    void cancelMicApply(int roomId, RequestDataCallback<BaseProtocol> listener);

    void leaveMic(int roomId, RequestDataCallback<BaseProtocol> listener);

    void forbidMic(int roomId, int userId, RequestDataCallback<BaseProtocol> listener);

    /**
     * Preparation data is fetched with a String family id and returned as VoiceRoomPrepare.
     */
    void getVoicePrepare(String familyId, RequestDataCallback<VoiceRoomPrepare> listener);

    void permitMic(int roomId, int userId, RequestDataCallback<BaseProtocol> listener);

    void enterVoiceRoom(int familyId, Class clz, RequestDataCallback<? extends VoiceRoomBaseP> listener);

    /**
     * Creates the family's room; also chooses its response type through the Class argument.
     */
    void createVoiceRoom(String familyId, String theme, String noticeStatus, Class clz, RequestDataCallback<? extends VoiceRoomBaseP> listener);

}
