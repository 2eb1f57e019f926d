/*
 * Declares the user-account request contract: login and binding, profile and settings, albums,
 * dynamics with their comments and likes, medals, guards, follows, blocks, rings, complaints,
 * sign-in and push tokens. Only getCurrentUser and createAlbumPhoto return values directly; every
 * other method returns nothing and answers through a typed RequestDataCallback. oneClickLogin
 * alone has an empty default body, so an implementation that does not override it never calls its
 * listener. ControllerManager.getUserApi hands out the ApiController instance as this type.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

public interface UserProtocolApi {

	/**
	 * Returns the user directly, with no request or callback involved.
	 */
	User getCurrentUser();

	void getRandomNickname(RequestDataCallback<User> requestDataCallback);

	/**
	 * Like the other list fetches here, this takes a UserListP of params and answers with a
	 * UserListP.
	 */
	void fetchIntimacyList(UserListP params, RequestDataCallback<UserListP> listener);

    void deleteAlbumPhoto(String id, RequestDataCallback<GeneralResultP> listener);

    /**
     * This login goes through a RequestDataCallback alone, whereas
     * AppController.loginWithThirdParty also takes a token and a WeexCallback.
     */
    void loginThirdParty(ThirdLogin thirdLogin, RequestDataCallback<User> listener);

    void bindMobile(String smsToken, String authCode, String mobile, RequestDataCallback<User> listener);

    void joinVideoDating(RequestDataCallback<BaseProtocol> listener);

    void createFastWord(String content, RequestDataCallback<BaseProtocol> listener);

    void completeProfile(User user, String avatar, RequestDataCallback<User> listener);

    /**
     * BaseApplication.reportAppStatus calls this for every status type it receives, before acting
     * on type "1".
     */
    void reportClientStatus(String status, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * fetchDynamicDetail is overloaded: this form adds a from argument, and the form further down
     * takes only the id.
     */
    void fetchDynamicDetail(String from, String id, RequestDataCallback<Dynamic> listener);

    void setAdolescentModeStatus(String status, RequestDataCallback<User> listener);

    void getUserInfo(RequestDataCallback<User> listener);

    /**
     * images and imageKeys travel as single strings beside the avatar, and the reply is a
     * RealPersonAuth.
     */
    void submitRealPersonAuth(String avatar, String images, String imageKeys, RequestDataCallback<RealPersonAuth> listener);

    void getApiResult(String url, RequestDataCallback<ApiResult> requestDataCallback);

    /**
     * userIds is one string for the whole batch, unlike ringUser's int userId.
     */
    void batchRing(String userIds, RequestDataCallback<BaseProtocol> listener);

    void fetchMedalDetail(String userId, String id, RequestDataCallback<Medals> listener);

    void getOnlineMatching(RequestDataCallback<OnlineMatching> listener);

    void getPluginUpdate(String upgrade, RequestDataCallback<PluginUpdateP> listener);

    void fetchFriendList(UserListP entity, RequestDataCallback<UserListP> listener);

    void relieveCancellation(String userId, RequestDataCallback<User> listener);

    void reportPush(String pushUrl, RequestDataCallback<BaseProtocol> listener);

    void deleteDynamicComment(String id, RequestDataCallback<DynamicComment> listener);
    
    void lightUpMedal(String userId, String id, RequestDataCallback<GiftListP> listener);

    /**
     * Synchronous call, unlike getAlbumList, which answers through a callback.
     */
    AlbumListP createAlbumPhoto(String fileUrl);

    void getAlbumList(String uId, RequestDataCallback<AlbumListP> albumListPRequestDataCallback);

    void fetchDynamicDetail(String id, RequestDataCallback<Dynamic> requestDataCallback);

    void signIn(RequestDataCallback<SignIn> requestDataCallback);

    void getSignInList(RequestDataCallback<SignInListP> requestDataCallback);

    void rankAlbumPhotos(String ids, RequestDataCallback<BaseProtocol> listener);

    void deleteDynamic(String id, RequestDataCallback<BaseProtocol> listener);

    /**
     * Both userId and status are ints here, and the reply is a plain BaseProtocol.
     */
    void setGuardAnonymous(int userId, int status, RequestDataCallback<BaseProtocol> listener);

    void unblockUser(int userId, RequestDataCallback<GeneralResultP> listener);

    void blockUser(int userId, RequestDataCallback<GeneralResultP> listener);

    /**
     * This and uploadPushToken have the same signature, so callers choose by name; both answer
     * with GeneralResultP.
     */
    void uploadDevicePushToken(String pushToken, RequestDataCallback<GeneralResultP> listener);

    void likeUser(String userId, String type, RequestDataCallback<Like> listener);

    void getUploadIdCard(RequestDataCallback<UploadIdCard> listener);

    void submitIdCard(String name, String idNo, String holdFaceImage, String faceImage, RequestDataCallback<UploadIdCard> listener);

    void logout(RequestDataCallback<GeneralResultP> listener);

    void reportFish(String fishId, String from, String type, RequestDataCallback<GeneralResultP> listener);

    /**
     * submitComplaint is overloaded: this form sends a free string map and answers with
     * BaseProtocol. The other form names each field and answers with GeneralResultP.
     */
    void submitComplaint(Map<String, String> params, RequestDataCallback<BaseProtocol> listener);

    void uploadPushToken(String pushToken, RequestDataCallback<GeneralResultP> listener);

    void likeContent(String id, String from, RequestDataCallback<Like> listener);

    /**
     * Profile changes go as a string map, and the updated User comes back through the listener.
     */
    void updateUserInfo(Map<String, String> params, RequestDataCallback<User> listener);

    void getDynamicConfiguration(RequestDataCallback<DynamicConfiguration> requestDataCallback);

    /**
     * The fast-word id is an int here, while createFastWord takes the content string and
     * fetchFastWords takes a FastWordListP.
     */
    void deleteFastWord(int id, RequestDataCallback<BaseProtocol> listener);

    void setRemark(String userId, String remark, RequestDataCallback<BaseProtocol> listener);

    void bindWeixin(String accessToken, String appId, String openid, RequestDataCallback<User> listener);

    void fetchBlackList(UserListP params, RequestDataCallback<UserListP> listener);

    void fetchUserOption(String optionType, RequestDataCallback<UserOptionP> listener);

    void clearIntimacy(String userId, RequestDataCallback<BaseProtocol> listener);

    /**
     * followUser and unfollowUser take an int userId and answer with BaseProtocol, while blockUser
     * and unblockUser answer with GeneralResultP.
     */
    void followUser(int userId, RequestDataCallback<BaseProtocol> listener);

    void fetchGuardRanking(int userId, GuardListP params, RequestDataCallback<GuardListP> listener);

    void fetchVisitors(int type, UserListP params, RequestDataCallback<UserListP> listener);

    /**
     * confirm is an int sent with the removal, and the reply is a GuardRemove rather than the
     * BaseProtocol of setGuardAnonymous.
     */
    void removeGuard(int userId, String type, int confirm, RequestDataCallback<GuardRemove> listener);

    void fetchFansList(UserListP params, RequestDataCallback<UserListP> listener);

    /**
     * top is an int sent with from, and the fishes come back as FishesP; reportFish, by contrast,
     * acts on a single fishId.
     */
    void fetchFishes(int top, String from, RequestDataCallback<FishesP> listener);

    void activateDevice(RequestDataCallback<GeneralResultP> listener);

    default void oneClickLogin(String token, String gyuid, String type, RequestDataCallback<User> listener) {
    }

    void fetchAbilities(int userId, String type, RequestDataCallback<AbilitiesP> listener);

    void unfollowUser(int userId, RequestDataCallback<BaseProtocol> listener);

    /**
     * This is the only method here whose callback comes before its other argument rather than
     * last.
     */
    void createCometUrl(RequestDataCallback<CometUrl> listener, int type);

    void fetchDynamicComments(DynamicListP entity, String feedId, RequestDataCallback<DynamicListP> listener);

    void fetchDynamicNotices(DynamicListP entity, RequestDataCallback<DynamicListP> listener);

    void fetchDynamicLikes(DynamicListP entity, String feedId, RequestDataCallback<DynamicListP> listener);

    void fetchFastWords(FastWordListP params, RequestDataCallback<FastWordListP> listener);

    void fetchFollowList(UserListP entity, RequestDataCallback<UserListP> listener);

    /**
     * ringUser has three overloads: by from and userId, the same plus a feedId, and a HashMap of
     * params. All three answer with Ring.
     */
    void ringUser(String from, int userId, RequestDataCallback<Ring> listener);

    void ringUser(String from, int userId, String feedId, RequestDataCallback<Ring> requestDataCallback);

    void cancelAccount(String userId, RequestDataCallback<GeneralResultP> requestDataCallback);

    void fetchDynamics(String urlPart, DynamicListP entity, RequestDataCallback<DynamicListP> listener);

    void fetchGuards(String type, GuardListP entity, RequestDataCallback<GuardListP> listener);

    void fetchMedals(String userId, MedalsListP params, RequestDataCallback<MedalsListP> listener);

    /**
     * duration is an int here, while createDynamic takes its duration as a String.
     */
    void sendPairing(String userIds, String fileUrl, int duration, RequestDataCallback<BaseProtocol> listener);

    void getUserInfo(String userId, String from, RequestDataCallback<User> requestDataCallback);

    /**
     * Both mobile and tel are sent, and loginByPhone takes the same pair along with authCode and
     * smsToken.
     */
    void sendAuthCode(String smsType, String mobile, String tel, RequestDataCallback<SmsToken> requestDataCallback);

    /**
     * All complaint fields travel in one request; black is the only non-string field.
     */
    void submitComplaint(String userId, String familyId, String complainType, String content, int black, String images, String reportMobile, RequestDataCallback<GeneralResultP> requestDataCallback);

    void loginByPhone(String mobile, String authCode, String smsToken, String tel, RequestDataCallback<User> listener);

    void createDynamic(String content, String city, String audio, String duration, String fileUrl, int type, RequestDataCallback<Dynamic> listener);

    void postDynamicComment(String feedId, String userId, String replyUserId, String commentId, String message, RequestDataCallback<DynamicComment> listener);

    void ringUser(HashMap<String, String> params, RequestDataCallback<Ring> requestDataCallback);

    /**
     * Device details go as a string map, like updateUserInfo's params, and the reply is a
     * GeneralResultP.
     */
    void reportDeviceInfo(Map<String, String> params, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * The flag is sent as the disturb status, "1" for true and "0" for false.
     */
    void setDoNotDisturb(boolean flag, RequestDataCallback<User> requestDataCallback);

    /**
     * uid is a String user id, and the result arrives as a GreetCheck.
     */
    void checkGreet(String uid, RequestDataCallback<GreetCheck> listener);
}
