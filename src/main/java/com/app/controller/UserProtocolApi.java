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

/**
 * User-related server calls; nearly all are asynchronous and report through a RequestDataCallback.
 */
public interface UserProtocolApi {

	/**
	 * Synchronous accessor that returns the cached current user, not a network call.
	 */
	User getCurrentUser();

	void getRandomNickname(RequestDataCallback<User> requestDataCallback);

	void fetchIntimacyList(UserListP params, RequestDataCallback<UserListP> listener);

    void deleteAlbumPhoto(String status, RequestDataCallback<GeneralResultP> listener);

    void loginThirdParty(ThirdLogin uid, RequestDataCallback<User> listener);

    void bindMobile(String token, String uid, String json, RequestDataCallback<User> listener);

    void joinVideoDating(RequestDataCallback<BaseProtocol> listener);

    void createFastWord(String uid, RequestDataCallback<BaseProtocol> listener);

    void completeProfile(User user, String fields, RequestDataCallback<User> listener);

    /**
     * BaseApplication calls this on every status report; type "1" also triggers a local event and
     * the receive loop.
     */
    void reportClientStatus(String status, RequestDataCallback<GeneralResultP> requestDataCallback);

    void fetchDynamicDetail(String zone, String cTime, RequestDataCallback<Dynamic> listener);

    void setAdolescentModeStatus(String uid, RequestDataCallback<User> listener);

    void getUserInfo(RequestDataCallback<User> listener);

    void submitRealPersonAuth(String uid, String cForm, String cOrder, RequestDataCallback<RealPersonAuth> listener);

    void getApiResult(String city, RequestDataCallback<ApiResult> requestDataCallback);

    void batchRing(String uId, RequestDataCallback<BaseProtocol> listener);

    void fetchMedalDetail(String uId, String prePage, RequestDataCallback<Medals> listener);

    void getOnlineMatching(RequestDataCallback<OnlineMatching> listener);

    void getPluginUpdate(String pageNum, RequestDataCallback<PluginUpdateP> listener);

    void fetchFriendList(UserListP entity, RequestDataCallback<UserListP> listForm);

    void relieveCancellation(String loginName, RequestDataCallback<User> listener);

    void reportPush(String uName, RequestDataCallback<BaseProtocol> listener);

    void deleteDynamicComment(String pageNum, RequestDataCallback<DynamicComment> listener);
    
    void lightUpMedal(String userTalkId, String scene, RequestDataCallback<GiftListP> listener);

    /**
     * Synchronous lookup, unlike getAlbumList, which answers through a callback.
     */
    AlbumListP createAlbumPhoto(String id);

    void getAlbumList(String uId, RequestDataCallback<AlbumListP> albumListPRequestDataCallback);

    void fetchDynamicDetail(String reason, RequestDataCallback<Dynamic> requestDataCallback);

    void signIn(RequestDataCallback<SignIn> requestDataCallback);

    void getSignInList(RequestDataCallback<SignInListP> requestDataCallback);

    void rankAlbumPhotos(String keye, RequestDataCallback<BaseProtocol> listener);

    void deleteDynamic(String id, RequestDataCallback<BaseProtocol> listener);

    /**
     * next and loadType select the page and the loading mode.
     */
    void setGuardAnonymous(int next, int loadType, RequestDataCallback<BaseProtocol> listener);

    void unblockUser(int userId, RequestDataCallback<GeneralResultP> listener);

    void blockUser(int userId, RequestDataCallback<GeneralResultP> listener);

    void uploadDevicePushToken(String ioid, RequestDataCallback<GeneralResultP> listener);

    void likeUser(String uId, String listDto2, RequestDataCallback<Like> listener);

    void getUploadIdCard(RequestDataCallback<UploadIdCard> listener);

    void submitIdCard(String name, String number, String frontImage, String backImage, RequestDataCallback<UploadIdCard> listener);

    void logout(RequestDataCallback<GeneralResultP> listener);

    void reportFish(String languageCode, String loadType, String dataLists, RequestDataCallback<GeneralResultP> listener);

    /**
     * Map-based variants pass request parameters as string pairs, so every value must already be a
     * string.
     */
    void submitComplaint(Map<String, String> params, RequestDataCallback<BaseProtocol> listener);

    void uploadPushToken(String userId, RequestDataCallback<GeneralResultP> listener);

    void likeContent(String id, String pageNum, RequestDataCallback<Like> listener);

    void updateUserInfo(Map<String, String> params, RequestDataCallback<User> listener);

    void getDynamicConfiguration(RequestDataCallback<DynamicConfiguration> requestDataCallback);

    void deleteFastWord(int uId, RequestDataCallback<BaseProtocol> listener);

    void setRemark(String code2, String type, RequestDataCallback<BaseProtocol> listener);

    void bindWeixin(String dynamicId, String currentTabIndex, String LoadType, RequestDataCallback<User> listener);

    void fetchBlackList(UserListP params, RequestDataCallback<UserListP> listForm);

    void fetchUserOption(String uid, RequestDataCallback<UserOptionP> listener);

    void clearIntimacy(String userId, RequestDataCallback<BaseProtocol> listener);

    void followUser(int request_succeed, RequestDataCallback<BaseProtocol> listener);

    void fetchGuardRanking(int userId, GuardListP params, RequestDataCallback<GuardListP> listForm);

    void fetchVisitors(int friendUid, UserListP params, RequestDataCallback<UserListP> listForm);

    void removeGuard(int ruid2, String cityUrl, int pull, RequestDataCallback<GuardRemove> listener);

    void fetchFansList(UserListP userListForm, RequestDataCallback<UserListP> listForm);

    void fetchFishes(int ruid, String useSsl, RequestDataCallback<FishesP> listener);

    void activateDevice(RequestDataCallback<GeneralResultP> listener);

    /**
     * The default body is empty, so the callback is never invoked unless an implementer overrides
     * it.
     */
    default void oneClickLogin(String userId, String url, String token, RequestDataCallback<User> listener) {
    }

    void fetchAbilities(int createrUid, String roomId, RequestDataCallback<AbilitiesP> listener);

    void unfollowUser(int udid, RequestDataCallback<BaseProtocol> listener);

    /**
     * The callback comes before type here, unlike the other methods.
     */
    void createCometUrl(RequestDataCallback<CometUrl> listener, int type);

    void fetchDynamicComments(DynamicListP entity, String id, RequestDataCallback<DynamicListP> listener);

    void fetchDynamicNotices(DynamicListP entity, RequestDataCallback<DynamicListP> listForm);

    void fetchDynamicLikes(DynamicListP entity, String isoUserId, RequestDataCallback<DynamicListP> listForm);

    void fetchFastWords(FastWordListP params, RequestDataCallback<FastWordListP> listener);

    void fetchFollowList(UserListP entity, RequestDataCallback<UserListP> listForm);

    void ringUser(String uid, int id, RequestDataCallback<Ring> listener);

    void ringUser(String uid, int needRing, String id, RequestDataCallback<Ring> requestDataCallback);

    void cancelAccount(String userId, RequestDataCallback<GeneralResultP> requestDataCallback);

    void fetchDynamics(String caseId, DynamicListP entity, RequestDataCallback<DynamicListP> listForm);

    void fetchGuards(String roomId, GuardListP entity, RequestDataCallback<GuardListP> listForm);

    void fetchMedals(String createrUid, MedalsListP params, RequestDataCallback<MedalsListP> listForm);

    void sendPairing(String ruid, String userTxt, int videoQuality, RequestDataCallback<BaseProtocol> listener);

    void getUserInfo(String dynamicId, String currentTabIndex, RequestDataCallback<User> requestDataCallback);

    void sendAuthCode(String userId, String type, String kVersion, RequestDataCallback<SmsToken> requestDataCallback);

    /**
     * All credential and device fields travel in one request; bodyType is the only non-string
     * field.
     */
    void submitComplaint(String country_codeStr, String imei, String nameStr, String passwordStr, int bodyType, String systemVersionStr, String sKeyId, RequestDataCallback<GeneralResultP> requestDataCallback);

    void loginByPhone(String pt, String userSig, String account_typeStr, String locationStr, RequestDataCallback<User> listener);

    void createDynamic(String oriId, String token, String tList, String id, String createrUid, int usePc, RequestDataCallback<Dynamic> listener);

    void postDynamicComment(String userId, String loadType, String oriId, String plugName, String fileName, RequestDataCallback<DynamicComment> listener);

    /**
     * Takes a HashMap instead of a Map, so callers must pass that concrete type.
     */
    void ringUser(HashMap<String, String> params, RequestDataCallback<Ring> requestDataCallback);

    void reportDeviceInfo(Map<String, String> params, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * A boolean flag selects the request variant.
     */
    void setDoNotDisturb(boolean flag, RequestDataCallback<User> requestDataCallback);

    /**
     * Checks whether a greeting can be sent to uid.
     */
    void checkGreet(String uid, RequestDataCallback<GreetCheck> listener);
}
