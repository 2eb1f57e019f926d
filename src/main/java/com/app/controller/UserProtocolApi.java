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

	void queryUsers(UserListP params, RequestDataCallback<UserListP> listener);

    void submitGeneralResult(String status, RequestDataCallback<GeneralResultP> listener);

    void loginThirdParty(ThirdLogin uid, RequestDataCallback<User> listener);

    void getUserByCode(String token, String uid, String json, RequestDataCallback<User> listener);

    void getBaseProtocol(RequestDataCallback<BaseProtocol> listener);

    void getPrivateInfo(String uid, RequestDataCallback<BaseProtocol> listener);

    void updateUser(User user, String fields, RequestDataCallback<User> listener);

    /**
     * BaseApplication calls this on every status report; type "1" also triggers a local event and
     * the receive loop.
     */
    void queryGeneral(String status, RequestDataCallback<GeneralResultP> requestDataCallback);

    void queryDynamic(String zone, String cTime, RequestDataCallback<Dynamic> listener);

    void getUserDetail(String uid, RequestDataCallback<User> listener);

    void getUserInfo(RequestDataCallback<User> listener);

    void queryRealPersonAuth(String uid, String cForm, String cOrder, RequestDataCallback<RealPersonAuth> listener);

    void getApiResult(String city, RequestDataCallback<ApiResult> requestDataCallback);

    void getBaseProtocolById(String uId, RequestDataCallback<BaseProtocol> listener);

    void getMedals(String uId, String prePage, RequestDataCallback<Medals> listener);

    void getOnlineMatching(RequestDataCallback<OnlineMatching> listener);

    void getPluginUpdate(String pageNum, RequestDataCallback<PluginUpdateP> listener);

    void refreshUserList(UserListP entity, RequestDataCallback<UserListP> listForm);

    void getUserByName(String loginName, RequestDataCallback<User> listener);

    void getBaseByName(String uName, RequestDataCallback<BaseProtocol> listener);

    void getDynamicComment(String pageNum, RequestDataCallback<DynamicComment> listener);
    
    void getGiftList(String userTalkId, String scene, RequestDataCallback<GiftListP> listener);

    /**
     * Synchronous lookup, unlike getAlbumList, which answers through a callback.
     */
    AlbumListP getAlbumById(String id);

    void getAlbumList(String uId, RequestDataCallback<AlbumListP> albumListPRequestDataCallback);

    void getDynamic(String reason, RequestDataCallback<Dynamic> requestDataCallback);

    void getSignIn(RequestDataCallback<SignIn> requestDataCallback);

    void getSignInList(RequestDataCallback<SignInListP> requestDataCallback);

    void getBaseByKey(String keye, RequestDataCallback<BaseProtocol> listener);

    void getBaseInfo(String id, RequestDataCallback<BaseProtocol> listener);

    /**
     * next and loadType select the page and the loading mode.
     */
    void postPair(int next, int loadType, RequestDataCallback<BaseProtocol> listener);

    void submitGeneralById(int userId, RequestDataCallback<GeneralResultP> listener);

    void submitGeneralByNumber(int userId, RequestDataCallback<GeneralResultP> listener);

    void refreshGeneral(String ioid, RequestDataCallback<GeneralResultP> listener);

    void refreshLike(String uId, String listDto2, RequestDataCallback<Like> listener);

    void getUploadIdCard(RequestDataCallback<UploadIdCard> listener);

    void fetchUploadIdCard(String name, String number, String frontImage, String backImage, RequestDataCallback<UploadIdCard> listener);

    void fetchGeneral(RequestDataCallback<GeneralResultP> listener);

    void refreshGeneralTriple(String languageCode, String loadType, String dataLists, RequestDataCallback<GeneralResultP> listener);

    /**
     * Map-based variants pass request parameters as string pairs, so every value must already be a
     * string.
     */
    void refreshBaseByMap(Map<String, String> params, RequestDataCallback<BaseProtocol> listener);

    void fetchGeneralByName(String userId, RequestDataCallback<GeneralResultP> listener);

    void fetchLike(String id, String pageNum, RequestDataCallback<Like> listener);

    void fetchUserByMap(Map<String, String> params, RequestDataCallback<User> listener);

    void getDynamicConfiguration(RequestDataCallback<DynamicConfiguration> requestDataCallback);

    void fetchBaseByNumber(int uId, RequestDataCallback<BaseProtocol> listener);

    void fetchBaseByPair(String code2, String type, RequestDataCallback<BaseProtocol> listener);

    void fetchUserByTriple(String dynamicId, String currentTabIndex, String LoadType, RequestDataCallback<User> listener);

    void fetchUserOptions(UserListP params, RequestDataCallback<UserListP> listForm);

    void fetchUserOption(String uid, RequestDataCallback<UserOptionP> listener);

    void getBaseByTag(String userId, RequestDataCallback<BaseProtocol> listener);

    void postById(int request_succeed, RequestDataCallback<BaseProtocol> listener);

    void postGuardList(int userId, GuardListP params, RequestDataCallback<GuardListP> listForm);

    void postUserList(int friendUid, UserListP params, RequestDataCallback<UserListP> listForm);

    void postGuardRemove(int ruid2, String cityUrl, int pull, RequestDataCallback<GuardRemove> listener);

    void fetchUserList(UserListP userListForm, RequestDataCallback<UserListP> listForm);

    void postFishes(int ruid, String useSsl, RequestDataCallback<FishesP> listener);

    void postGeneral(RequestDataCallback<GeneralResultP> listener);

    /**
     * The default body is empty, so the callback is never invoked unless an implementer overrides
     * it.
     */
    default void fetchUserDefault(String userId, String url, String token, RequestDataCallback<User> listener) {
    }

    void fetchAbilities(int createrUid, String roomId, RequestDataCallback<AbilitiesP> listener);

    void fetchBaseById(int udid, RequestDataCallback<BaseProtocol> listener);

    /**
     * The callback comes before type here, unlike the other methods.
     */
    void postCometUrl(RequestDataCallback<CometUrl> listener, int type);

    void fetchDynamicList(DynamicListP entity, String id, RequestDataCallback<DynamicListP> listener);

    void postDynamicList(DynamicListP entity, RequestDataCallback<DynamicListP> listForm);

    void postDynamicListWithTag(DynamicListP entity, String isoUserId, RequestDataCallback<DynamicListP> listForm);

    void postFastWords(FastWordListP params, RequestDataCallback<FastWordListP> listener);

    void postUsers(UserListP entity, RequestDataCallback<UserListP> listForm);

    void postRingByIndex(String uid, int id, RequestDataCallback<Ring> listener);

    void postRingWithTag(String uid, int needRing, String id, RequestDataCallback<Ring> requestDataCallback);

    void postGeneralByString(String userId, RequestDataCallback<GeneralResultP> requestDataCallback);

    void postDynamicByString(String caseId, DynamicListP entity, RequestDataCallback<DynamicListP> listForm);

    void postGuardByString(String roomId, GuardListP entity, RequestDataCallback<GuardListP> listForm);

    void postMedalsList(String createrUid, MedalsListP params, RequestDataCallback<MedalsListP> listForm);

    void postBaseWithIndex(String ruid, String userTxt, int videoQuality, RequestDataCallback<BaseProtocol> listener);

    void postUserByPair(String dynamicId, String currentTabIndex, RequestDataCallback<User> requestDataCallback);

    void postSmsToken(String userId, String type, String kVersion, RequestDataCallback<SmsToken> requestDataCallback);

    /**
     * All credential and device fields travel in one request; bodyType is the only non-string
     * field.
     */
    void postGeneralFull(String country_codeStr, String imei, String nameStr, String passwordStr, int bodyType, String systemVersionStr, String sKeyId, RequestDataCallback<GeneralResultP> requestDataCallback);

    void postUserByQuad(String pt, String userSig, String account_typeStr, String locationStr, RequestDataCallback<User> listener);

    void postDynamicFull(String oriId, String token, String tList, String id, String createrUid, int usePc, RequestDataCallback<Dynamic> listener);

    void postDynamicComment(String userId, String loadType, String oriId, String plugName, String fileName, RequestDataCallback<DynamicComment> listener);

    /**
     * Takes a HashMap instead of a Map, so callers must pass that concrete type.
     */
    void postRingByMap(HashMap<String, String> params, RequestDataCallback<Ring> requestDataCallback);

    void postGeneralByMap(Map<String, String> params, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * A boolean flag selects the request variant.
     */
    void postUserByFlag(boolean flag, RequestDataCallback<User> requestDataCallback);

    /**
     * Checks whether a greeting can be sent to uid.
     */
    void checkGreet(String uid, RequestDataCallback<GreetCheck> listener);
}
