/*
 * Declares the network calls for families: creating, joining, leaving and disbanding them,
 * moderating members, paging lists, rankings and notices, and family chat. Each result arrives
 * through a RequestDataCallback typed to the response. Family ids are int in some methods and
 * String in others, so a caller converts depending on the method. Paged calls take the page
 * already held, a list object or a Family, and answer with the same type.
 */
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

public interface FamilyService {
    /**
     * Paged list calls take the previous list object alongside the url, and the result
     * arrives as the same type.
     */
    void fetchFamilyListByUrl(String path, FamilyListP list, RequestDataCallback<FamilyListP> callback);

    /**
     * Block and unblock take a String familyId with an int userId, unlike mute, kick and transfer,
     * which take both as int.
     */
    void unblockFamilyMember(String familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void blockFamilyMember(String familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void fetchLoveList(int familyId, LoveListP list, RequestDataCallback<LoveListP> callback);

    void unmuteFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void applyToJoinFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    /**
     * The type string picks which ranking is fetched, and the list carries the paging position.
     */
    void fetchFamilyRanking(int familyId, String type, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * userIds is one String, so several applicants are sent as a single joined value with one
     * status for all of them.
     */
    void reviewJoinApplications(String familyId, String userIds, String status, RequestDataCallback<Family> callback);

    /**
     * The redPacketId ties joining to a red packet; it is the only join call that takes one.
     */
    void joinFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback);

    /**
     * openTourist is an int setting rather than a boolean, so any value the server accepts can be
     * passed.
     */
    void setFamilyOpenTourist(String familyId, int openTourist, RequestDataCallback<BaseProtocol> callback);

    void fetchMyFamilies(RequestDataCallback<FamilyListP> callback);

    /**
     * Has no path argument, unlike fetchFamilyListByUrl, where the caller picks the endpoint.
     */
    void fetchFamilyListPage(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    /**
     * The overload with a userId asks for the family as seen for that user; the single-argument
     * form sends only the family id.
     */
    void fetchFamilyProfile(String userId, String familyId, RequestDataCallback<Family> callback);

    void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void claimFamilyDailyBonus(String familyId, RequestDataCallback<Family> callback);

    void createFamily(String avatarUrl, String name, RequestDataCallback<Family> callback);

    /**
     * Mute, kick and transfer all take the same (familyId, userId) pair, so argument order must
     * match.
     */
    void muteFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void fetchRecommendedFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyProfile(String familyId, RequestDataCallback<Family> callback);

    void disbandFamily(String familyId, String reason, RequestDataCallback<BaseProtocol> callback);

    /**
     * Every editable field is sent in one call together with updateType, so fields that are not
     * being changed still need a value.
     */
    void updateFamilyInfo(String familyId, String avatarUrl, String name, String descriptions, String updateType, RequestDataCallback<Family> callback);

    void fetchCreateFamilyConditions(RequestDataCallback<Family> callback);

    /**
     * status is an int set on the (familyId, userId) pair, so the same call both grants and clears
     * the role.
     */
    void setFamilyElder(int familyId, int userId, int status, RequestDataCallback<BaseProtocol> callback);

    void recallFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback);

    void kickFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void transferFamily(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyChatMessages(String familyId, String chatId, RequestDataCallback<GroupChatMessageListP> callback);

    /**
     * Takes both a family id and a voiceRoomId, both as ints.
     */
    void enterFamily(int familyId, int voiceRoomId, RequestDataCallback<BaseProtocol> callback);

    /**
     * There is no family id parameter, so the target family must be set on the Chat object itself.
     */
    void sendFamilyChat(Chat chat, RequestDataCallback<Chat> callback);

    /**
     * fetchFamilyMembers and fetchFamilyBlackList have identical signatures, so the method name
     * alone chooses the server action.
     */
    void fetchFamilyMembers(int familyId, Family page, RequestDataCallback<Family> callback);

    void fetchFamilyBlackList(int familyId, Family page, RequestDataCallback<Family> callback);

    /**
     * Paged by the Family object passed in, with type choosing which notices are listed.
     */
    void fetchFamilyNotices(String familyId, String type, Family page, RequestDataCallback<Family> callback);

    /**
     * Results come back as a plain BaseProtocol, not a FamilyListP like the other list calls.
     */
    void searchFamilies(String keyword, RequestDataCallback<BaseProtocol> callback);

    void fetchFamilyMemberProfile(String familyId, String userId, RequestDataCallback<User> callback);
}
