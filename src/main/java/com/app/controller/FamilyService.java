package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

/**
 * All calls deliver results through the callback; none return a value.
 */
public interface FamilyService {
    /**
     * Paged list calls take the previous list object as runMode alongside the key, and the result
     * arrives as the same type.
     */
    void fetchFamilyListByKey(String category_id, FamilyListP runMode, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyStatusByKey(String uuid, int type, RequestDataCallback<BaseProtocol> callback);

    void requestFamilyAction(String uuid, int type, RequestDataCallback<BaseProtocol> callback);

    void fetchLoveList(int receiver_uid, LoveListP runMode, RequestDataCallback<LoveListP> callback);

    void fetchFamilyStatus(int active, int checkStatus, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyBase(String region, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyUsers(int note_id, String role, UserListP runMode, RequestDataCallback<UserListP> callback);

    void fetchFamilyByTriple(String familyId, String userIds, String status, RequestDataCallback<Family> callback);

    void fetchFamilyByTag(String familyId, String redPacketId, RequestDataCallback<Family> callback);

    void applyFamilyAction(String uuid, int type, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyList(RequestDataCallback<FamilyListP> callback);

    void fetchFamilyListPage(FamilyListP runMode, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyByPair(String userId, String familyId, RequestDataCallback<Family> callback);

    void fetchFamilyDetail(String uuid, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyById(String uuid, RequestDataCallback<Family> callback);

    void fetchFamilyByCode(String region, String code, RequestDataCallback<Family> callback);

    /**
     * Leave, join and remove all take the same (id, systemUserId) pair, so argument order must
     * match.
     */
    void leaveFamilyAction(int id, int systemUserId, RequestDataCallback<BaseProtocol> callback);

    void saveFamilyList(FamilyListP runMode, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyByName(String familyId, RequestDataCallback<Family> callback);

    void fetchFamilyBaseByPair(String familyId, String reason, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyByQuintuple(String familyId, String avatarUrl, String name, String descriptions, String updateType, RequestDataCallback<Family> callback);

    void fetchFamily(RequestDataCallback<Family> callback);

    void updateFamilyBase(int familyId, int userId, int status, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback);

    void updateFamilyCode(int systemUserId, int code, RequestDataCallback<BaseProtocol> callback);

    void removeFamilyAction(int id, int systemUserId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Same name as GroupChatService.fetchGroupChatMessages but a separate interface; the two are
     * not linked here.
     */
    void fetchGroupChatMessages(String uuid, String category_id2, RequestDataCallback<GroupChatMessageListP> callback);

    void joinFamilyAction(int id, int systemUserId, RequestDataCallback<BaseProtocol> callback);

    void sendFamilyChat(Chat runMode, RequestDataCallback<Chat> callback);

    /**
     * updateFamily and replaceFamily have identical signatures, so the method name alone chooses
     * the server action.
     */
    void updateFamily(int id, Family runMode, RequestDataCallback<Family> callback);

    void replaceFamily(int id, Family runMode, RequestDataCallback<Family> callback);

    void saveFamilyWithCode(String region, String code, Family runMode, RequestDataCallback<Family> callback);

    void deleteFamily(String uuid, RequestDataCallback<BaseProtocol> callback);

    void fetchUserByPair(String familyId, String userId, RequestDataCallback<User> callback);
}
