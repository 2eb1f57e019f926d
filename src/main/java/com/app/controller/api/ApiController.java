/*
 * Implements UserProtocolApi as one shared client that turns each user action into a single HTTP
 * request. Each method builds a path with RuntimeData.getURL, adds query text or a NameValuePair
 * list, and hands both, with a response class, to HTTPCaller's get, post, postFile or postSync.
 * Most methods pass the caller's callback straight through. The rest wrap it in a
 * RequestDataCallback whose handleResult first updates shared state: RuntimeData (activation flag,
 * sid, user id, login status, statistics), BaseRuntimeData (cached User, login status) and Dynamic
 * objects found by "<current user id>_<feed id>". List methods work out the next page number from
 * the previous page object they are given.
 */
package com.app.controller.api;

import android.os.Build;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.controller.UserProtocolApi;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.HttpCacheModel;
import com.app.model.net.NameValuePair;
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
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.melvetro.beeprobe.Probe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiController implements UserProtocolApi {
    /**
     * Holds the single instance that getInstance creates lazily; the protected constructor lets
     * only this class, its package and subclasses create others.
     */
    private static ApiController instance;

    /**
     * The first call creates the instance, and later calls return that same object, so all callers
     * share one controller.
     */
    public static ApiController getInstance() {
        if (instance == null)
            instance = new ApiController();
        return instance;
    }

    /**
     * Protected so that subclasses can extend the controller while ordinary callers go through
     * getInstance.
     */
    protected ApiController() {
    }

    /**
     * Returns the User cached in BaseRuntimeData. onLoginSuccess, getUserInfo and the profile
     * update methods replace it after successful responses, so it reflects the last successful
     * reply that was stored.
     */
    @Override
    public User getCurrentUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    /**
     * 设备激活接口
     */
    @Override
    public void activateDevice(final RequestDataCallback<GeneralResultP> callback) {
        // Posts device details to the activation endpoint only while RuntimeData reports the
        // device as not yet activated. The caller's callback receives the server result, or a
        // locally built OK result when activation already happened.
        MLog.i("调用激活接口");
        if (!RuntimeData.getInstance().isAct()) {
            String act_url = RuntimeData.getInstance().getURL("/api/devices/active");
            MLog.i("激活url:" + act_url);
            List<NameValuePair> list = new ArrayList<>();
            // The imei and imsi fields are sent only when the device returns a non-empty value,
            // and each is passed through Util.codeExchage first, so a device without them still
            // activates with the remaining fields.
            String imei = Util.getIMEI(RuntimeData.getInstance().getContext());
            if (!TextUtils.isEmpty(imei)) {
                list.add(new NameValuePair("imei", Util.codeExchage(imei)));
            }
            String imsi = Util.getIMSI(0, RuntimeData.getInstance().getContext());
            if (!TextUtils.isEmpty(imsi)) {
                list.add(new NameValuePair("imsi", Util.codeExchage(imsi)));
            }
            list.add(new NameValuePair("hardware", Build.HARDWARE));
            // Joins width and height with an asterisk, so a 1080 by 1920 screen is sent as
            // "1080*1920".
            list.add(new NameValuePair("width_height", "" + Util.getScreenWidth(RuntimeData.getInstance().getContext()) + "*" + Util.getScreenHeight(RuntimeData.getInstance().getContext())));
            // The ext field carries Probe's report built with arguments false and true.
            // sendAuthCode and the login methods build the same report, while postDynamicComment
            // passes false and false.
            list.add(new NameValuePair("ext", Probe.getInstance().buildReport(false, true)));
            // The wrapper stores the activation outcome before forwarding to the caller, so by the
            // time the caller sees a success, the sid and activation flag are already set.
            RequestDataCallback callback1 = new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleResult((GeneralResultP) object);
                }

                // The retry notice is forwarded to the caller's callback first, then a "net_retry"
                // statistic is recorded with the previous URL under the key "act".
                @Override
                public void onRetry(boolean retry,String previousUrl) {
                    MLog.i("激活重试,老域名:"+previousUrl);
                    callback.onRetry(retry,previousUrl);
                    //埋点统计
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("act",previousUrl);
                    RuntimeData.getInstance().addStatisticalEvent("net_retry",hashMap);
                }
                // Three outcomes. A null result records an "active" failure statistic. An OK error
                // code stores the sid, sets the activation flag and records success. Any other
                // code is only logged. In all three cases the caller's callback then receives the
                // same object, including null.
                public void handleResult(GeneralResultP result) {
                    if (result == null) {
                        MLog.i("激活失败");
                        RuntimeData.getInstance().addStatisticalEvent("active","fail");
                    } else if (result.getError() == result.OK) {
                        MLog.i("激活成功:" + result.getSid());
                     RuntimeData.getInstance().setSid(result.getSid());
                        RuntimeData.getInstance().setAct(true);
                        RuntimeData.getInstance().addStatisticalEvent("active","sucess");
                    } else {
                        MLog.i("激活失败:" + result.getError_code() + " " + result.getError_reason());
                    }
                    callback.dataCallback(result);
                }


            };
            // The wrapper's try count is set to 1 before posting. Other requests in this class
            // leave their callbacks at the default.
            callback1.setRequestTryTimes(1);
            HTTPCaller.Instance().post(GeneralResultP.class, act_url, list, callback1);
        } else {
            // Already activated, so no request is made: a fresh GeneralResultP with error set to
            // OK is delivered at once, and callers can treat both paths alike.
            GeneralResultP resultP = new GeneralResultP();
            resultP.setError(GeneralResultP.OK);
            callback.dataCallback(resultP);
        }
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo(final RequestDataCallback<User> callback) {
        // Passes empty strings for both user id and from, so the request has no query, and the
        // result is cached only when its id matches the stored user id.
        getUserInfo("", "", callback);
    }

    /**
     * Builds the query by hand. The first present parameter gets "?" and the second "&". For
     * example, user "42" and from "chat" give "/api/users/profile?user_id=42&from=chat", and from
     * alone gives "?from=chat".
     */
    @Override
    public void getUserInfo(String user_id, final String from, final RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        if (!TextUtils.isEmpty(user_id)) {
            url += "?user_id=" + user_id;
        }
        if (!TextUtils.isEmpty(from)) {
            if (TextUtils.isEmpty(user_id)) {
                url += "?from=" + from;
            } else {
                url += "&from=" + from;
            }
        }
        RequestDataCallback callback1 = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            public void handleResult(User user) {
                if (user != null && user.isSuccess()) {
                    // The cached User is replaced only when the response's id, turned into a
                    // string, equals BaseRuntimeData's user id. Fetching another person's profile
                    // leaves the logged-in user's cache untouched.
                    if (TextUtils.equals(BaseRuntimeData.getInstance().getUserId(), String.valueOf(user.getId()))) {
                        BaseRuntimeData.getInstance().setUser(user);
                    }
                }
                // Here the caller's callback may be null. The request still runs and the cache is
                // still updated.
                if (callback != null) {
                    callback.dataCallback(user);
                }

            }
        };
        HTTPCaller.Instance().get(User.class, url, callback1);
    }

    /**
     * 发送验证码，获取短信登录token
     */
    @Override
    public void sendAuthCode(String type, String mobile, String tel, final RequestDataCallback<SmsToken> callback) {
        // Requests an SMS code. The response is parsed as SmsToken and passed to the caller
        // unchanged; loginByPhone and bindMobile later send its token back as sms_token.
        String url = RuntimeData.getInstance().getURL("/api/users/send_auth_code");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("sms_type", type));
        // The mobile number uses the NameValuePair constructor with a leading true, as do
        // loginByPhone and bindMobile. Every other field in this class uses the two-argument form.
        list.add(new NameValuePair(true, "mobile", mobile));
        list.add(new NameValuePair("tel", tel));
        list.add(new NameValuePair("ext", Probe.getInstance().buildReport(false, true)));
        HTTPCaller.Instance().post(SmsToken.class, url, list, callback);
    }

    /**
     * 第三方登录
     */
    @Override
    public void loginThirdParty(ThirdLogin thirdLogin, final RequestDataCallback<User> callback) {
        // Sends the third-party credentials from thirdLogin. third_name is always sent, while
        // access_token, openid and app_id are added only when non-empty.
        String url = RuntimeData.getInstance().getURL("/api/users/third_auth");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("third_name", thirdLogin.getThird_type_name()));
        if (!TextUtils.isEmpty(thirdLogin.getAccess_token()))
            list.add(new NameValuePair("access_token", thirdLogin.getAccess_token()));
        if (!TextUtils.isEmpty(thirdLogin.getOpenid()))
            list.add(new NameValuePair("openid", thirdLogin.getOpenid()));
        if (!TextUtils.isEmpty(thirdLogin.getAppid()))
            list.add(new NameValuePair("app_id", thirdLogin.getAppid()));
        list.add(new NameValuePair("ext", Probe.getInstance().buildReport(false, true)));
        // Logs only the openid and app id, not the access token.
        MLog.d("login", "openid:" + thirdLogin.getOpenid() + ",app_id:" + thirdLogin.getAppid());
        RequestDataCallback callback1 = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            // A null response is logged as an error. An OK response runs onLoginSuccess and
            // records a "third" login statistic. Any other error code falls through silently, and
            // the caller's callback, when present, gets the result in every case.
            public void handleResult(User res) {
                if (res == null) {
                    MLog.e("login", "三方登录返回内容为Null");
                } else if (res.getError() == res.OK) {
                    onLoginSuccess(res);
                    RuntimeData.getInstance().addStatisticalEvent("login","third");
                }
                if (callback != null) {
                    callback.dataCallback(res);
                }
            }
        };
        HTTPCaller.Instance().post(User.class, url, list, callback1);
    }

    /**
     * 手机验证登录
     */
    @Override
    public void loginByPhone(String mobile, String auth_code, String sms_token, String tel, final RequestDataCallback<User> callback) {
        // Logs in with the code from sendAuthCode. mobile, auth_code, sms_token and tel are always
        // sent, even when empty.
        String url = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair(true, "mobile", mobile));
        list.add(new NameValuePair("auth_code", auth_code));
        list.add(new NameValuePair("sms_token", sms_token));
        list.add(new NameValuePair("tel", tel));
        list.add(new NameValuePair("ext", Probe.getInstance().buildReport(false, true)));
        RequestDataCallback callback1 = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            // The caller's callback is invoked without a null check, so callers must supply one.
            // Only an OK error code updates the login state.
            public void handleResult(User res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        onLoginSuccess(res);
                        RuntimeData.getInstance().addStatisticalEvent("login","phone");
                    }
                }
                callback.dataCallback(res);
            }
        };
        HTTPCaller.Instance().post(User.class, url, list, callback1);
    }

    /**
     * 一键登录
     */
    @Override
    public void oneClickLogin(String token, String gyuid, String type, final RequestDataCallback<User> callback) {
        // Each of token, gyuid and type is added only when non-empty. The ext report is always
        // appended.
        String url = RuntimeData.getInstance().getURL("/api/users/one_click_login");
        List<NameValuePair> list = new ArrayList<>();
        if (!TextUtils.isEmpty(token)) {
            list.add(new NameValuePair("token", token));
        }
        if (!TextUtils.isEmpty(gyuid)) {
            list.add(new NameValuePair("gyuid", gyuid));
        }
        if (!TextUtils.isEmpty(type)) {
            list.add(new NameValuePair("type", type));
        }
        list.add(new NameValuePair("ext", Probe.getInstance().buildReport(false, true)));
        RequestDataCallback oneClickLoginCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            public void handleResult(User res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        onLoginSuccess(res);
                        // Each login path records its own label: "third", "phone", "gyphone" and,
                        // in relieveCancellation, "relieveCancellation".
                        RuntimeData.getInstance().addStatisticalEvent("login","gyphone");
                    }
                }
                callback.dataCallback(res);
            }
        };
        HTTPCaller.Instance().post(User.class, url, list, oneClickLoginCallback);
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(final RequestDataCallback<GeneralResultP> callback1) {
        // Logs out with a GET request. On an OK response the wrapper resets the local session
        // before the caller sees the result.
        String url = RuntimeData.getInstance().getURL("/api/users/logout");
        boolean isBackSubThread = false;
        boolean isNeedNotifyRetry = false;
        BasePresenter basePresenter = null;
        // The wrapper is built with the caller's sub-thread flag, retry-notify flag and bound
        // presenter, so it carries the same settings as the callback it replaces. With a null
        // callback, the defaults false, false and null are used.
        if (null != callback1) {
            isBackSubThread = callback1.isBackOnSubThread();
            isNeedNotifyRetry = callback1.isNeedNotifyRetry();
            basePresenter = callback1.getBindPresenter();
        }
        RequestDataCallback callback = new RequestDataCallback(isBackSubThread,isNeedNotifyRetry,basePresenter) {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            // On OK the user id is cleared and the login status is set false in both RuntimeData
            // and BaseRuntimeData. The cached User object is not cleared here.
            public void handleResult(GeneralResultP res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        RuntimeData.getInstance().setUserId("");
                        // The sid is replaced with the one in the logout response rather than
                        // cleared, so later requests carry the server-issued value.
                        RuntimeData.getInstance().setSid(res.getSid());
                        RuntimeData.getInstance().setLoginStatus(false);
                        BaseRuntimeData.getInstance().setLoginStatus(false);
                    }
                }
                if (callback1 != null) {
                    callback1.dataCallback(res);
                }
            }
        };
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void cancelAccount(String user_id, final RequestDataCallback<GeneralResultP> callback1) {
        // Account cancellation uses the same callback-setting copy and the same local session
        // reset on OK as logout.
        String url = RuntimeData.getInstance().getURL("/api/users/cancellation");//注销

        boolean isBackSubThread = false;
        boolean isNeedNotifyRetry = false;
        BasePresenter basePresenter = null;
        if (null != callback1) {
            isBackSubThread = callback1.isBackOnSubThread();
            isNeedNotifyRetry = callback1.isNeedNotifyRetry();
            basePresenter = callback1.getBindPresenter();
        }
        // The user id becomes the only query parameter, so an empty id sends the bare path.
        if (!TextUtils.isEmpty(user_id)) {
            url += "?user_id=" + user_id;
        }
        RequestDataCallback callback = new RequestDataCallback(isBackSubThread, isNeedNotifyRetry, basePresenter) {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        RuntimeData.getInstance().setUserId("");
                        RuntimeData.getInstance().setSid(res.getSid());
                        RuntimeData.getInstance().setLoginStatus(false);
                        BaseRuntimeData.getInstance().setLoginStatus(false);
                    }
                }
                if (callback1 != null) {
                    callback1.dataCallback(res);
                }
            }
        };
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * 发送CID
     */
    @Override
    public void uploadPushToken(String cid, RequestDataCallback<GeneralResultP> callback) {
        // An empty cid returns before any request, and the callback is never called, so callers
        // cannot rely on a reply.
        if (TextUtils.isEmpty(cid)) {
            MLog.e("CID", "empty");
            return;
        }
        String url = RuntimeData.getInstance().getURL("/api/users/push_token");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("push_token", cid));
        list.add(new NameValuePair("push_from", "getui"));
        // Posts with an extra true argument, unlike most posts here. uploadDevicePushToken passes
        // the same flag.
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback, true);
    }

    @Override
    public void uploadDevicePushToken(String cid, RequestDataCallback<GeneralResultP> callback) {
        // Same early return as uploadPushToken: an empty cid means no request and no callback.
        if (TextUtils.isEmpty(cid)) {
            MLog.e("CID", "empty");
            return;
        }
        // Same fields and flag as uploadPushToken; only the devices path differs.
        String url = RuntimeData.getInstance().getURL("/api/devices/push_token");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("push_token", cid));
        list.add(new NameValuePair("push_from", "getui"));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback, true);
    }

    /**
     * Shared by every login path after an OK response. The order matters: the HTTP cache directory
     * is emptied first, so cached responses from an earlier session are not reused. Then the new
     * sid, user id, User and login status are stored before the follow-up requests run.
     */
    private void onLoginSuccess(User result) {
        HttpCacheModel.getInstance().deleteCacheDataDir();
        RuntimeData.getInstance().setSid(result.getSid());
        RuntimeData.getInstance().setUserId(result.getId() + "");
        BaseRuntimeData.getInstance().setUser(result);
        // Only BaseRuntimeData's login status is set here, while logout and cancelAccount clear it
        // in both RuntimeData and BaseRuntimeData.
        BaseRuntimeData.getInstance().setLoginStatus(true);
        // Uses the cid stored in RuntimeData. If that cid is empty, uploadPushToken returns early
        // and no push request follows the login.
        uploadPushToken(RuntimeData.getInstance().getCid(), new RequestDataCallback<GeneralResultP>() {
        });//sid 更新后，再次发送一下
        // Reports client status "1" with no callback, so its result is dropped.
        reportClientStatus("1", null);
    }

    @Override
    public void reportClientStatus(String status, RequestDataCallback<GeneralResultP> callback1) {
        // The status is appended without encoding, so status "1" yields
        // ".../api/users/client_status?client_status=1".
        String url = RuntimeData.getInstance().getURL("/api/users/client_status") + "?client_status=" + status;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback1);
    }

    /**
     * 埋点统计
     */
    @Override
    public void reportFish(String fish_id, String from, String type, final RequestDataCallback<GeneralResultP> callback) {
        // An empty type defaults to "click". For example, id "7" with from "home" and no type
        // gives "?type=click&id=7&from=home", and from is left off when empty.
        String url = RuntimeData.getInstance().getURL("/api/fishes/report");
        if (TextUtils.isEmpty(type))
            type = "click";
        url += "?type=" + type + "&id=" + fish_id;
        if (!TextUtils.isEmpty(from))
            url += "&from=" + from;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * 自动提示
     */
    @Override
    public void fetchFishes(int top, String from, final RequestDataCallback<FishesP> callback) {
        // top is always in the query, even when zero; from is appended only when non-empty.
        String url = RuntimeData.getInstance().getURL("/api/users/fishes");
        url += "?top=" + top;
        if (!TextUtils.isEmpty(from))
            url += "&from=" + from;
        HTTPCaller.Instance().get(FishesP.class, url, callback);
    }

    /**
     * 房间内关注
     */
    public void followUserInRoom(String room_id, int user_id, final RequestDataCallback<BaseProtocol> callback) {
        // user_id is always posted. room_id is added only when non-empty, which is how followUser
        // reuses this method outside a room.
        String url = RuntimeData.getInstance().getURL("/api/friends/follow");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", "" + user_id));
        if (!TextUtils.isEmpty(room_id))
            list.add(new NameValuePair("room_id", "" + room_id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, callback);
    }

    /**
     * 房间内点击取消关注
     */
    public void unfollowUserInRoom(String room_id, int user_id, final RequestDataCallback<BaseProtocol> callback) {
        // Mirror of followUserInRoom on the unfollow path, with the same optional room_id.
        String url = RuntimeData.getInstance().getURL("/api/friends/unfollow");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", "" + user_id));
        if (!TextUtils.isEmpty(room_id))
            list.add(new NameValuePair("room_id", "" + room_id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, callback);
    }

    /**
     * 关注（个人页面内）
     */
    @Override
    public void followUser(int user_id, final RequestDataCallback<BaseProtocol> callback) {
        // Passes an empty room id, so only user_id is posted.
        followUserInRoom("", user_id, callback);
    }


    /**
     * 取消关注（个人页面内）
     */
    @Override
    public void unfollowUser(int user_id, final RequestDataCallback<BaseProtocol> callback) {
        //点击取消关注
        unfollowUserInRoom("", user_id, callback);
    }

    /**
     * 关注列表
     */
    @Override
    public void fetchFollowList(UserListP previous, final RequestDataCallback<UserListP> callback) {
        // Works out the page to request from the previous page. It stays 1 when previous is null,
        // its user list is null or its current page is 0. Otherwise it is current plus one, capped
        // at total. For example, page 2 of 5 asks for 3, and page 5 of 5 asks for 6, capped to 5,
        // so the last page is requested again.
        String url = RuntimeData.getInstance().getURL("/api/friends/follow_list");

        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    /**
     * 粉丝列表
     */
    @Override
    public void fetchFansList(UserListP previous, final RequestDataCallback<UserListP> callback) {
        // Same paging rule as fetchFollowList, applied to the fans path.
        String url = RuntimeData.getInstance().getURL("/api/friends/fans_list");
        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    /**
     * 朋友列表
     */
    @Override
    public void fetchFriendList(UserListP previous, final RequestDataCallback<UserListP> callback) {
        // Same paging rule, applied to the friend list.
        String url = RuntimeData.getInstance().getURL("/api/friends/index");
        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    /**
     * 亲密度列表
     */
    @Override
    public void fetchIntimacyList(UserListP previous, final RequestDataCallback<UserListP> callback) {
        // Same paging rule, applied to the intimacy list.
        String url = RuntimeData.getInstance().getURL("/api/friends/intimacy");
        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    /**
     * 创建长连接url
     */
    @Override
    public void createCometUrl(final RequestDataCallback<CometUrl> callback, int id) {
        // The integer id is posted as the "gz" field, and the response is parsed as CometUrl for
        // the caller.
        String url = RuntimeData.getInstance().getURL("/api/ws/create");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("gz", id + ""));
        HTTPCaller.Instance().post(CometUrl.class, url, list, callback);
    }

    @Override
    public void reportDeviceInfo(Map<String, String> map, final RequestDataCallback<GeneralResultP> callback) {
        // An empty map returns before any request and never calls the callback.
        if (map.isEmpty())
            return;
        String url = RuntimeData.getInstance().getURL("/api/devices/report");
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        int index = 0;
        // Each non-empty value becomes a numbered pair, with its name and its
        // Util.codeExchage-processed value. Empty values are skipped without using an index, so
        // the numbers stay contiguous. For example, {a:"x", b:"", c:"y"} yields field0 for a and
        // field1 for c. The order follows the map's iteration.
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (TextUtils.isEmpty(value))
                continue;
            nameValuePairList.add(new NameValuePair("field" + index + "_name", key));
            nameValuePairList.add(new NameValuePair("field" + index + "_value", Util.codeExchage(value)));
            index += 1;
        }
        // field_size holds the count of pairs actually sent, which is 2 in that example, not the
        // map's size.
        nameValuePairList.add(new NameValuePair("field_size", index + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, nameValuePairList, callback);
    }

    /**
     * 广场动态
     */
    @Override
    public void fetchDynamics(String urlPart, DynamicListP previous, final RequestDataCallback<DynamicListP> callback) {
        // Builds the feed URL from urlPart, but a positive user id in previous switches to the
        // per-user path regardless of urlPart.
        String url = "";
        if (!TextUtils.isEmpty(urlPart))
            url = RuntimeData.getInstance().getURL(urlPart);
        // A positive user id overrides urlPart and switches to the per-user feed. The same check
        // below adds user_id to the query. previous is read without a null check here, so it
        // must be non-null.
        if (previous.getUserId() > 0) {//个人动态列表
            url = RuntimeData.getInstance().getURL("/api/feeds/user");
        }
        int page = 1;
        // The paging rule here checks getFeeds. For example, user 7 on page 1 of 3 gives
        // "/api/feeds/user?page=2&user_id=7".
        if (previous.getFeeds() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        if (previous.getUserId() > 0) {
            url += "&user_id=" + previous.getUserId();
        }
        MLog.i("zyc",url);
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    /**
     * 动态消息列表
     */
    @Override
    public void fetchDynamicNotices(DynamicListP previous, final RequestDataCallback<DynamicListP> callback) {
        // Paging for notices checks getNotices instead of the feed list; otherwise it follows the
        // same next-page and cap rule.
        String url = RuntimeData.getInstance().getURL("/api/feeds/notices");
        int page = 1;
        if (previous != null && previous.getNotices() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    /**
     * 获取动态信息
     */
    @Override
    public void getDynamicConfiguration(final RequestDataCallback<DynamicConfiguration> callback) {
        // A plain GET with no parameters; the response is parsed as DynamicConfiguration.
        String url = RuntimeData.getInstance().getURL("/api/feeds/new");
        HTTPCaller.Instance().get(DynamicConfiguration.class, url, callback);
    }

    /**
     * 删除动态
     */
    @Override
    public void deleteDynamic(String id, final RequestDataCallback<BaseProtocol> callback) {
        // Posts the feed id. The local cached Dynamic is not touched here, unlike in the like and
        // comment methods.
        String url = RuntimeData.getInstance().getURL("/api/feeds/delete");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", id));
        MLog.i("zyc", "id--->"+id);
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, callback);
    }

    /**
     * 动态评论列表
     */
    @Override
    public void fetchDynamicComments(DynamicListP previous, String id, final RequestDataCallback<DynamicListP> callback) {
        // feed_id is placed first with "?", so the page is appended with "&". The paging rule
        // checks getFeed_comments.
        String url = RuntimeData.getInstance().getURL("/api/feeds/comment_list");
        url += "?feed_id=" + id;
        int page = 1;
        if (previous != null && previous.getFeed_comments() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "&page=" + page;
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    /**
     * 动态点赞列表
     */
    @Override
    public void fetchDynamicLikes(DynamicListP previous, String id, final RequestDataCallback<DynamicListP> callback) {
        // Same layout as fetchDynamicComments, but paging checks getFeed_likes.
        String url = RuntimeData.getInstance().getURL("/api/feeds/like_list");
        url += "?feed_id=" + id;
        int page = 1;
        if (previous != null && previous.getFeed_likes() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "&page=" + page;
        HTTPCaller.Instance().get(DynamicListP.class, url, callback);
    }

    /**
     * 动态信息获取
     */
    @Override
    public void fetchDynamicDetail(String id, final RequestDataCallback<Dynamic> callback) {
        // Delegates with an empty from, so no from parameter is sent.
        fetchDynamicDetail("", id, callback);
    }

    /**
     * On success the wrapper copies the fresh like count, like flag and comment count into any
     * cached Dynamic for this feed, so other screens see current numbers.
     */
    @Override
    public void fetchDynamicDetail(String from, String id, final RequestDataCallback<Dynamic> callback1) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/detail");
        url += "?id=" + id;
        if (!TextUtils.isEmpty(from))
            url += "&from=" + from;
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((Dynamic) object);
            }

            public void handleResult(Dynamic res) {
                if (res != null && res.isSuccess()) {
                    // The cache key joins the current user's id and the feed id with an
                    // underscore. User 42 viewing feed "9" uses "42_9". This line needs a non-null
                    // cached User.
                    String p_key = BaseRuntimeData.getInstance().getUser().getId() + "_" + id;
                    Dynamic generalDynamic = ControllerManager.getBaseController().findDynamic(p_key);
                    if (generalDynamic != null) {
                        generalDynamic.setLike_num(res.getLike_num());
                        generalDynamic.setIs_like(res.isIs_like());
                        generalDynamic.setComment_num(res.getComment_num());
                    }
                }
                // The caller's callback is called unconditionally, with null or failed results as
                // well.
                callback1.dataCallback(res);
            }
        };
        HTTPCaller.Instance().get(Dynamic.class, url, callback);
    }

    /**
     * 动态评论删除
     */
    @Override
    public void deleteDynamicComment(String id, final RequestDataCallback<DynamicComment> callback) {
        // Only the comment id is posted. The feed needing a count update is identified from the
        // response.
        String url = RuntimeData.getInstance().getURL("/api/feeds/delete_comment");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", id));
        RequestDataCallback callback1 = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((DynamicComment) object);
            }

            public void handleResult(DynamicComment res) {
                if (res != null && res.isSuccess()) {
                    // The feed id comes from the response, since the request carried only the
                    // comment id. An empty feed id skips the cache update.
                    if (!TextUtils.isEmpty(res.getFeed_id())) {
                        String p_key = BaseRuntimeData.getInstance().getUser().getId() + "_" + res.getFeed_id();
                        Dynamic generalDynamic = ControllerManager.getBaseController().findDynamic(p_key);
                        if (generalDynamic != null) {
                            // The comment count is replaced with the server's num rather than
                            // decremented locally.
                            generalDynamic.setComment_num(res.getNum());

                        }
                    }
                }
                callback.dataCallback(res);
            }
        };

        HTTPCaller.Instance().post(DynamicComment.class, url, list, callback1);
    }

    /**
     * 动态评论
     */
    @Override
    public void postDynamicComment(String feed_id, String user_id, String from_id, String parent_id, String message, final RequestDataCallback<DynamicComment> callback) {
        // parent_id is sent as comment_id, and from_id as reply_user_id. Both are added only when
        // non-empty, so a top-level comment carries only feed_id, user_id and message.
        String url = RuntimeData.getInstance().getURL("/api/feeds/comment");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("feed_id", feed_id));
        list.add(new NameValuePair("user_id", user_id));
        list.add(new NameValuePair("message", message));
        if (!TextUtils.isEmpty(from_id)) {
            list.add(new NameValuePair("reply_user_id", from_id));
        }
        if (!TextUtils.isEmpty(parent_id)) {
            list.add(new NameValuePair("comment_id", parent_id));
        }
        // This report is built with false, false, unlike the false, true used by activation, SMS
        // and login requests.
        list.add(new NameValuePair("ext", Probe.getInstance().buildReport(false, false)));

        RequestDataCallback callback1 = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((DynamicComment) object);
            }

            public void handleResult(DynamicComment res) {
                if (res != null && res.isSuccess()) {
                    // Here the cache key uses the feed_id argument, and the count again comes from
                    // the response's num.
                    String p_key = BaseRuntimeData.getInstance().getUser().getId() + "_" + feed_id;
                    Dynamic generalDynamic = ControllerManager.getBaseController().findDynamic(p_key);
                    if (generalDynamic != null) {
                        generalDynamic.setComment_num(res.getNum());
                    }
                }
                callback.dataCallback(res);
            }
        };
        HTTPCaller.Instance().post(DynamicComment.class, url, list, callback1);
    }

    /**
     * 点赞
     */
    @Override
    public void likeContent(String id, String from, final RequestDataCallback<Like> callback1) {
        // from picks the endpoint: "from_album" maps to the album like path and "from_dynamic" to
        // the feed like path. "from_audio" and any other value leave url empty.
        String url = "";
        if ("from_album".equals(from)) {
            url = RuntimeData.getInstance().getURL("/api/albums/like");
        } else if ("from_dynamic".equals(from)) {
            url = RuntimeData.getInstance().getURL("/api/feeds/like");
        } else if ("from_audio".equals(from)) {
        }

        // With no endpoint chosen, the method returns without a request or callback.
        if (TextUtils.isEmpty(url)) return;


        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", id));

        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((Like) object);
            }

            public void handleResult(Like res) {
                //用户点赞
                if ("from_dynamic".equals(from) && res != null && res.isSuccess()) {
                    String p_key = BaseRuntimeData.getInstance().getUser().getId() + "_" + id;
                    Dynamic generalDynamic = ControllerManager.getBaseController().findDynamic(p_key);
                    if (generalDynamic != null) {
                        generalDynamic.setLike_num(res.getLike_num());
                        generalDynamic.setIs_like(true);
                    }
                }
                callback1.dataCallback(res);
            }
        };
        HTTPCaller.Instance().post(Like.class, url, list, callback);
    }

    /**
     * 用户点赞
     */
    @Override
    public void likeUser(String user_id, String type, final RequestDataCallback<Like> callback) {
        // user_id and type are posted as given, and the Like response goes straight to the caller.
        String url = RuntimeData.getInstance().getURL("/api/users/like");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", user_id));
        list.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(Like.class, url, list, callback);
    }

    /**
     * 获取随机用户昵称
     */
    @Override
    public void getRandomNickname(final RequestDataCallback<User> callback) {
        // Posts an empty field list; the nickname comes back inside a User object.
        String url = RuntimeData.getInstance().getURL("/api/users/random_nickname");
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(User.class, url, list, callback);
    }

    /**
     * 完善个人信息
     */
    @Override
    public void completeProfile(User generalUser, String avatar, final RequestDataCallback<User> callback1) {
        // Sends sex, nickname and age from generalUser every time. The avatar URL and invitation
        // code are optional.
        String url = RuntimeData.getInstance().getURL("/api/users/complete_profile");

        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("sex", generalUser.getSex() + ""));
        list.add(new NameValuePair("nickname", generalUser.getNickname()));
        list.add(new NameValuePair("age", generalUser.getAge()));
        if (!TextUtils.isEmpty(avatar)) {
            // The avatar argument is sent as avatar_oss_url only when non-empty.
            list.add(new NameValuePair("avatar_oss_url", avatar));
        }
        if (!TextUtils.isEmpty(generalUser.getInvitation_code())) {
            // The user's invitation code is posted under the name invite_code.
            list.add(new NameValuePair("invite_code", generalUser.getInvitation_code()));
        }
        boolean isBackSubThread = false;
        boolean isNeedNotifyRetry = false;
        BasePresenter basePresenter = null;
        if (callback1 != null) {
            isBackSubThread = callback1.isBackOnSubThread();
            isNeedNotifyRetry = callback1.isNeedNotifyRetry();
            basePresenter = callback1.getBindPresenter();
        }
        // Same settings copy as logout. On OK the returned User replaces the cached one, and the
        // caller's callback is then called without a null check.
        RequestDataCallback callback = new RequestDataCallback(isBackSubThread,isNeedNotifyRetry,basePresenter) {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            public void handleResult(User res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        BaseRuntimeData.getInstance().setUser(res);
                    }
                }
                callback1.dataCallback(res);
            }
        };
        // Sent with postFile rather than post, as are updateUserInfo and submitIdCard.
        HTTPCaller.Instance().postFile(User.class, url, list, callback);
    }

    /**
     * 广场发布视频、语音、图片
     */
    @Override
    public void createDynamic(String content, String city, String audio, String duration, String qiniu, int type, final RequestDataCallback<Dynamic> postDynamicCallback) {
        //发布动态  带主题
        createFeedWithTopic(-1, content, city, audio, duration, qiniu, type, postDynamicCallback);
    }

    //发布动态  带主题
    public void createFeedWithTopic(int topic_id, String content, String city, String audio, String duration, String qiniu, int type, final RequestDataCallback<Dynamic> postDynamicCallback) {
        // Each text field is added only when non-empty, except show_location, which is always
        // sent.
        String url = RuntimeData.getInstance().getURL("/api/feeds/create");
        List<NameValuePair> list = new ArrayList<>();
        // -1 means "no topic"; createDynamic uses it for plain posts.
        if (topic_id != -1)
            list.add(new NameValuePair("topic_id", String.valueOf(topic_id)));
        if (!TextUtils.isEmpty(content))
            list.add(new NameValuePair("content", content));
        if (!TextUtils.isEmpty(qiniu))
            list.add(new NameValuePair("file_oss_url", qiniu));
        // duration is sent only alongside a non-empty audio URL, and it is sent as given even if
        // empty.
        if (!TextUtils.isEmpty(audio)) {
            list.add(new NameValuePair("audio_oss_url", audio));
            list.add(new NameValuePair("duration", duration));
        }
        if (!TextUtils.isEmpty(city)) {
            list.add(new NameValuePair("city", city));
        }
        if (type != -1) {
            // type 1 maps to "image", 2 to "video", and any other value except -1 to "audio". -1
            // omits file_type.
            list.add(new NameValuePair("file_type", type == 1 ? "image" : (type == 2 ? "video" : "audio")));
        }
        list.add(new NameValuePair("show_location", "1"));
        HTTPCaller.Instance().post(Dynamic.class, url, list, postDynamicCallback);
    }

    /**
     * 个人设置
     */
    @Override
    public void fetchUserOption(String option_type, RequestDataCallback<UserOptionP> requestDataCallback) {
        // option_type is appended only when non-empty; otherwise the bare options path is
        // requested.
        String url = RuntimeData.getInstance().getURL("/api/users/options");
        if (!TextUtils.isEmpty(option_type))
            url += "?option_type=" + option_type;
        HTTPCaller.Instance().get(UserOptionP.class, url, requestDataCallback);
    }

    /**
     * 打电话
     */
    @Override
    public void ringUser(String from, int user_id, RequestDataCallback<Ring> ringRequestDataCallback) {
        // Delegates with an empty feed id, so no feed_id parameter is sent.
        ringUser(from, user_id, "", ringRequestDataCallback);
    }

    @Override
    public void ringUser(String from, int user_id, String feed_id, RequestDataCallback<Ring> ringRequestDataCallback) {
        // Builds a GET query: user_id always, then from and feed_id when non-empty. For example,
        // "?user_id=5&from=feed&feed_id=9".
        String url = RuntimeData.getInstance().getURL("/api/chats/ring");
        url += "?user_id=" + user_id;
        if (!TextUtils.isEmpty(from)) url += "&from=" + from;
        if (!TextUtils.isEmpty(feed_id)) url += "&feed_id=" + feed_id;
        RequestDataCallback callback = new RequestDataCallback() {

            // The base class's dataCallback receives the result first. On success, showRing is
            // called with the Ring and false before any cache update and before the caller's
            // callback.
            public void handleResult(Ring res) {
                super.dataCallback(res);
                if (res != null && res.isSuccess()) {
                    ControllerManager.getBaseController().showRing(res, false);

                    // Only when from is "feed" and a feed id was given is the cached Dynamic
                    // marked as rung. Other sources never touch the cache.
                    if (TextUtils.equals("feed", from) && !TextUtils.isEmpty(feed_id)) {
                        String p_key = BaseRuntimeData.getInstance().getUser().getId() + "_" + feed_id;
                        Dynamic generalDynamic = ControllerManager.getBaseController().findDynamic(p_key);
                        if (generalDynamic != null) {

                            generalDynamic.setIs_ringed(true);
                        }
                    }
                }
                if (ringRequestDataCallback != null)
                    ringRequestDataCallback.dataCallback(res);
            }

            @Override
            public void dataCallback(Object object) {
                handleResult((Ring) object);
            }
        };
        HTTPCaller.Instance().get(Ring.class, url, callback);
    }

    @Override
    public void ringUser(HashMap<String, String> params_map, RequestDataCallback<Ring> ringRequestDataCallback) {
        // This overload POSTs the map as fields instead of using a query string, and reads from
        // and feed_id back out of the same map after the response.
        String url = RuntimeData.getInstance().getURL("/api/chats/ring");
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry entry : params_map.entrySet()) {
            Object str_key = entry.getKey();
            // Entries with empty keys are skipped. Keys and values are cast to String, so the map
            // must hold only strings.
            if (TextUtils.isEmpty((CharSequence) str_key)) continue;
            list.add(new NameValuePair((String) str_key, (String) entry.getValue()));
        }

        RequestDataCallback callback = new RequestDataCallback() {


            public void handleResult(Ring res) {
                super.dataCallback(res);
                if (res != null && res.isSuccess()) {
                    ControllerManager.getBaseController().showRing(res, false);

                    // Here the marker is "feed_comment" under the "from" key, not "feed" as in
                    // the ringUser overload with a feed id. The feed id is read from the same map.
                    if (TextUtils.equals("feed_comment", params_map.get("from")) && !TextUtils.isEmpty(params_map.get("feed_id"))) {
                        String p_key = BaseRuntimeData.getInstance().getUser().getId() + "_" + params_map.get("feed_id");
                        Dynamic generalDynamic = ControllerManager.getBaseController().findDynamic(p_key);
                        if (generalDynamic != null) {

                            generalDynamic.setIs_ringed(true);
                        }
                    }
                }
                if (ringRequestDataCallback != null)
                    ringRequestDataCallback.dataCallback(res);
            }

            @Override
            public void dataCallback(Object object) {
                handleResult((Ring) object);
            }
        };
        HTTPCaller.Instance().post(Ring.class, url, list, callback);
    }

    /**
     * 设置相关接口
     */
    @Override
    public void updateUserInfo(Map<String, String> stringMap, final RequestDataCallback<User> callback1) {
        // Posts arbitrary profile fields with postFile, then on OK replaces the cached User with
        // the response.
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> list = new ArrayList<>();
        // Same key filtering and String casts as the map-based ringUser. An empty map still sends
        // an update with no fields.
        for (Map.Entry entry : stringMap.entrySet()) {
            Object str_key = entry.getKey();
            if (TextUtils.isEmpty((CharSequence) str_key)) continue;
            list.add(new NameValuePair((String) str_key, (String) entry.getValue()));
        }

        boolean isBackSubThread = false;
        boolean isNeedNotifyRetry = false;
        BasePresenter basePresenter = null;
        if (callback1 != null) {
            isBackSubThread = callback1.isBackOnSubThread();
            isNeedNotifyRetry = callback1.isNeedNotifyRetry();
            basePresenter = callback1.getBindPresenter();
        }
        RequestDataCallback callback = new RequestDataCallback(isBackSubThread,isNeedNotifyRetry,basePresenter) {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            // The caller's callback is called without a null check, even though the settings copy
            // above allows null.
            public void handleResult(User res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        BaseRuntimeData.getInstance().setUser(res);
                    }
                }
                callback1.dataCallback(res);
            }
        };
        HTTPCaller.Instance().postFile(User.class, url, list, callback);
    }

    /**
     * 获取认证头像 及图片上传接口
     */

    @Override
    public void submitRealPersonAuth(String avatar, String filePath, String imageKey, RequestDataCallback<RealPersonAuth> mRequestDataCallback) {
        // Passes an empty upload URL, so avatar_oss_url is never sent from here, and avatar is
        // posted as file_oss_url.
        postRealPersonAuth("", avatar, filePath, imageKey, mRequestDataCallback);
    }

    /**
     * 真人认证
     */
    private void postRealPersonAuth(String uploadAvatarUrl, String authAvatarUrl, String filePath, String imageKey, RequestDataCallback<RealPersonAuth> mRequestDataCallback) {
        // Each of the four fields is added only when non-empty. filePath is posted as images, and
        // imageKey as image_keys.
        String url = RuntimeData.getInstance().getURL("/api/users/real_person_auth");
        List<NameValuePair> list = new ArrayList<>();
        if (!TextUtils.isEmpty(uploadAvatarUrl)) {
            list.add(new NameValuePair("avatar_oss_url", uploadAvatarUrl));//认证图片
        }
        if (!TextUtils.isEmpty(authAvatarUrl)) {
            list.add(new NameValuePair("file_oss_url", authAvatarUrl));//上传图片
        }
        if (!TextUtils.isEmpty(filePath)) {
            list.add(new NameValuePair("images", filePath));
        }
        if (!TextUtils.isEmpty(imageKey)) {
            list.add(new NameValuePair("image_keys", imageKey));
        }
        MLog.i("ansen", "images:" + filePath);
        HTTPCaller.Instance().post(RealPersonAuth.class, url, list, mRequestDataCallback);
    }


    /**
     * 黑名单列表
     */
    @Override
    public void fetchBlackList(UserListP previous, RequestDataCallback<UserListP> requestDataCallback) {
        // Same paging rule as the friend lists, applied to the black list.
        String url = RuntimeData.getInstance().getURL("/api/friends/black_list");
        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, requestDataCallback);
    }

    /**
     * 黑名单拉黑
     */
    @Override
    public void blockUser(int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Posts only user_id. unblockUser sends the same field to the unblack path.
        String url = RuntimeData.getInstance().getURL("/api/friends/black");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, requestDataCallback);
    }

    /**
     * 拉黑解除拉黑
     */
    @Override
    public void unblockUser(int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/unblack");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, requestDataCallback);
    }


    /**
     * 第三方绑定接口
     */
    @Override
    public void bindWeixin(String access_token, String app_id, String openid, RequestDataCallback<User> callback) {
        // Each credential is added only when non-empty, so a missing access token still posts
        // third_name alone.
        String url = RuntimeData.getInstance().getURL("/api/users/contact_auth");
        List<NameValuePair> list = new ArrayList<>();
        // Binding reuses contact_auth with a fixed third_name. bindMobile uses the same
        // endpoint with "mobile".
        list.add(new NameValuePair("third_name", "weixin"));

        if (!TextUtils.isEmpty(access_token))
            list.add(new NameValuePair("access_token", access_token));
        if (!TextUtils.isEmpty(app_id))
            list.add(new NameValuePair("app_id", app_id));
        if (!TextUtils.isEmpty(openid))
            list.add(new NameValuePair("openid", openid));
        HTTPCaller.Instance().post(User.class, url, list, callback);
    }

    /**
     * 手机绑定手机接口
     */
    @Override
    public void bindMobile(String sms_token, String auth_code, String mobile, RequestDataCallback<User> callback) {
        // Reuses contact_auth with third_name "mobile". Each of sms_token, auth_code and mobile is
        // optional.
        String url = RuntimeData.getInstance().getURL("/api/users/contact_auth");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("third_name", "mobile"));
        if (!TextUtils.isEmpty(sms_token))
            list.add(new NameValuePair("sms_token", sms_token));
        if (!TextUtils.isEmpty(auth_code))
            list.add(new NameValuePair("auth_code", auth_code));
        if (!TextUtils.isEmpty(mobile)) {
            list.add(new NameValuePair(true, "mobile", mobile));
        }
        HTTPCaller.Instance().post(User.class, url, list, callback);
    }

    /**
     * 相册列表
     */
    @Override
    public void getAlbumList(String userId, RequestDataCallback<AlbumListP> requestDataCallback) {
        // With an empty userId, the bare albums path is requested.
        String url = RuntimeData.getInstance().getURL("/api/albums");
        if (!TextUtils.isEmpty(userId))
            url += "?user_id=" + userId;
        HTTPCaller.Instance().get(AlbumListP.class, url, requestDataCallback);
    }

    /**
     * 调整照片顺序
     */
    @Override
    public void rankAlbumPhotos(String list_str, RequestDataCallback<BaseProtocol> requestDataCallback) {
        // ids is omitted when list_str is empty, in which case the post has no fields.
        String url = RuntimeData.getInstance().getURL("/api/albums/rank");
        List<NameValuePair> list = new ArrayList<>();
        if (!TextUtils.isEmpty(list_str))
            list.add(new NameValuePair("ids", list_str));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, requestDataCallback);
    }

    @Override
    public AlbumListP createAlbumPhoto(String p_path) {
        // Unlike the other methods, returns the result of HTTPCaller.postSync directly, with no
        // callback involved.
        String url = RuntimeData.getInstance().getURL("/api/albums/create");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("file_oss_url", p_path));
        return HTTPCaller.Instance().postSync(AlbumListP.class, url, list);
    }

    /**
     * 删除照片
     */
    @Override
    public void deleteAlbumPhoto(String id, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Posts the photo id; the response is parsed as GeneralResultP.
        String url = RuntimeData.getInstance().getURL("/api/albums/delete");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, requestDataCallback);
    }

    /**
     * 身份认证设置
     */
    @Override
    public void getUploadIdCard(RequestDataCallback<UploadIdCard> requestDataCallback) {
        // Reading uses GET on the id_card path; submitIdCard writes to the same path with
        // postFile.
        String url = RuntimeData.getInstance().getURL("/api/users/id_card");
        HTTPCaller.Instance().get(UploadIdCard.class, url, requestDataCallback);
    }

    /**
     * 身份认证提交
     */
    @Override
    public void submitIdCard(String name, String id_no, String hold_image_oss_url, String face_image_oss_url, RequestDataCallback<UploadIdCard> requestDataCallback) {
        // All four fields are always sent. The hold image argument is posted as
        // hold_face_image_oss_url.
        String url = RuntimeData.getInstance().getURL("/api/users/id_card");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("name", name));
        list.add(new NameValuePair("id_no", id_no));
        list.add(new NameValuePair("hold_face_image_oss_url", hold_image_oss_url));
        list.add(new NameValuePair("face_image_oss_url", face_image_oss_url));
        HTTPCaller.Instance().postFile(UploadIdCard.class, url, list, requestDataCallback);
    }


    /**
     * 我的访客、访客记录
     */
    @Override
    public void fetchVisitors(int type, UserListP previous, RequestDataCallback<UserListP> requestDataCallback) {
        // type 0 selects visitors and any other value my_visitors. Paging follows the same rule as
        // the friend lists.
        String url = RuntimeData.getInstance().getURL(type == 0 ? "/api/friends/visitors" : "/api/friends/my_visitors");
        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page()) page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(UserListP.class, url, requestDataCallback);
    }

    @Override
    public void getApiResult(String url, final RequestDataCallback<ApiResult> callback) {
        if (TextUtils.isEmpty(url) || !url.startsWith("api://"))
            return;
        url = url.replace("api://", "/");
        url = RuntimeData.getInstance().getURL(url);
        HTTPCaller.Instance().get(ApiResult.class, url, callback);
    }

    @Override
    public void fetchAbilities(int user_id, String type, final RequestDataCallback<AbilitiesP> requestDataCallback) {
        // user_id is always in the query, and type is appended only when non-empty.
        String url = RuntimeData.getInstance().getURL("/api/users/abilities");
        url += "?user_id=" + user_id;
        if (!TextUtils.isEmpty(type))
            url = url + "&type=" + type;

        HTTPCaller.Instance().get(AbilitiesP.class, url, requestDataCallback);
    }

    /**
     * 点击举报
     */
    @Override
    public void submitComplaint(String user_id, String family_id, String complain_type, String content, int is_black, String images, String report_mobile, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // complain_type is always sent. user_id, family_id, content, images and report_mobile are
        // added only when non-empty.
        String url = RuntimeData.getInstance().getURL("/api/friends/complain");
        List<NameValuePair> list = new ArrayList<>();
        if (!TextUtils.isEmpty(user_id))
            list.add(new NameValuePair("user_id", user_id));
        if (!TextUtils.isEmpty(family_id))
            list.add(new NameValuePair("family_id", family_id));
        list.add(new NameValuePair("complain_type", complain_type));
        if (!TextUtils.isEmpty(content))
            list.add(new NameValuePair("content", content));
        // black is sent only when is_black is 1, so any other value omits it.
        if (is_black == 1)
            list.add(new NameValuePair("black", is_black + ""));//是否拉黑
        if (!TextUtils.isEmpty(images))
            list.add(new NameValuePair("file_oss_url", images));
        if (!TextUtils.isEmpty(report_mobile))
            list.add(new NameValuePair("report_mobile", report_mobile));

        HTTPCaller.Instance().post(GeneralResultP.class, url, list, requestDataCallback);
    }

    @Override
    public void submitComplaint(Map<String, String> map_params, RequestDataCallback<BaseProtocol> requestDataCallback) {
        // Every map entry is posted, including empty keys, unlike the map-based ringUser and
        // updateUserInfo. Entries must be strings because of the casts.
        String url = RuntimeData.getInstance().getURL("/api/friends/complain");
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry entry : map_params.entrySet()) {
            list.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, requestDataCallback);
    }

    /**
     * 守护
     */
    @Override
    public void fetchGuards(String type, GuardListP previous, RequestDataCallback<GuardListP> requestDataCallback) {
        // The page rule checks getUsers, and type is always appended after the page.
        String url = RuntimeData.getInstance().getURL("/api/guards");
        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page())
                page = previous.getTotal_page();
        }
        url += "?page=" + page;
        url += "&type=" + type;
        HTTPCaller.Instance().get(GuardListP.class, url, requestDataCallback);
    }

    /**
     * 守护榜
     */
    @Override
    public void fetchGuardRanking(int userId, GuardListP previous, RequestDataCallback<GuardListP> requestDataCallback) {
        // Same paging rule, with user_id appended after page.
        String url = RuntimeData.getInstance().getURL("/api/guards/ranking");
        int page = 1;
        if (previous != null && previous.getUsers() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page())
                page = previous.getTotal_page();
        }
        url += "?page=" + page;
        url += "&user_id=" + userId;
        HTTPCaller.Instance().get(GuardListP.class, url, requestDataCallback);
    }

    /**
     * 解除守护
     */
    @Override
    public void removeGuard(int userId, String type, int confirm, RequestDataCallback<GuardRemove> requestDataCallback) {
        // user_id, type and confirm are all posted, with the two integers turned into text.
        String url = RuntimeData.getInstance().getURL("/api/guards/remove");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", "" + userId));
        list.add(new NameValuePair("type", type));
        list.add(new NameValuePair("confirm", confirm + ""));
        HTTPCaller.Instance().post(GuardRemove.class, url, list, requestDataCallback);
    }


    @Override
    public void setGuardAnonymous(int userId, int status, RequestDataCallback<BaseProtocol> requestDataCallback) {
        // status is posted as given, after being turned into text.
        String url = RuntimeData.getInstance().getURL("/api/guards/anonymous");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", userId + ""));
        list.add(new NameValuePair("status", status + ""));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, requestDataCallback);
    }

    /**
     * 签到
     */
    @Override
    public void signIn(RequestDataCallback<SignIn> requestDataCallback) {

        // An empty field list is posted, and the response is parsed as SignIn.
        String url = RuntimeData.getInstance().getURL("/api/daily_bonus/create");
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(SignIn.class, url, list, requestDataCallback);
    }

    /**
     * 签到列表
     */
    @Override
    public void getSignInList(RequestDataCallback<SignInListP> requestDataCallback) {
        // A plain GET; the response is parsed as SignInListP.
        String url = RuntimeData.getInstance().getURL("/api/daily_bonus");
        HTTPCaller.Instance().get(SignInListP.class, url, requestDataCallback);
    }

    @Override
    public void batchRing(String user_ids, RequestDataCallback<BaseProtocol> requestDataCallback) {
        // user_ids is posted as a single field exactly as the caller formatted it.
        String url = RuntimeData.getInstance().getURL("/api/chats/batch_ring");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_ids", user_ids));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, requestDataCallback);
    }

    @Override
    public void fetchFastWords(FastWordListP previous, RequestDataCallback<FastWordListP> requestDataCallback) {
        // Paging checks getFast_words, with the same next-page and cap rule.
        String url = RuntimeData.getInstance().getURL("/api/fast_words");
        int page = 1;
        if (previous != null && previous.getFast_words() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page())
                page = previous.getTotal_page();
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(FastWordListP.class, url, requestDataCallback);
    }

    @Override
    public void createFastWord(String content, RequestDataCallback<BaseProtocol> requestDataCallback) {
        // The content is posted as given, even if empty.
        String url = RuntimeData.getInstance().getURL("/api/fast_words/create");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("content", content));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, requestDataCallback);
    }

    @Override
    public void deleteFastWord(int id, RequestDataCallback<BaseProtocol> requestDataCallback) {
        // The integer id is posted as text.
        String url = RuntimeData.getInstance().getURL("/api/fast_words/delete");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, requestDataCallback);
    }


    /**
     * 青少年模式相关相关接口
     */
    @Override
    public void setAdolescentModeStatus(String status, final RequestDataCallback<User> callback1) {
        // Uses the same update path as updateUserInfo, but with a single field, the mode status.
        String url = RuntimeData.getInstance().getURL("/api/users/update");

        List<NameValuePair> list = new ArrayList<>();
        if(!TextUtils.isEmpty(status)) {
            // When status is empty, the update is posted with no fields.
            list.add(new NameValuePair("adolescent_model_status", status));
        }

        boolean isBackSubThread = false;
        boolean isNeedNotifyRetry = false;
        BasePresenter basePresenter = null;
        if (callback1 != null) {
            isBackSubThread = callback1.isBackOnSubThread();
            isNeedNotifyRetry = callback1.isNeedNotifyRetry();
            basePresenter = callback1.getBindPresenter();
        }
        RequestDataCallback callback = new RequestDataCallback(isBackSubThread,isNeedNotifyRetry,basePresenter) {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            // On OK the cached User is replaced. The caller's callback is called without a null
            // check.
            public void handleResult(User res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        BaseRuntimeData.getInstance().setUser(res);
                    }
                }
                callback1.dataCallback(res);
            }
        };
        HTTPCaller.Instance().post(User.class, url, list, callback);
    }


    @Override
    public void reportPush(String pushUrl, RequestDataCallback<BaseProtocol> mRequestDataCallback) {
        // Copies the query part of the push URL, "?" included, onto the report path. A push URL
        // without "?" sends the bare path.
        String url = RuntimeData.getInstance().getURL("/api/client/push_report");
        if (!TextUtils.isEmpty(pushUrl) && pushUrl.contains("?")) {
            // For example, a push URL ending in "?a=1&b=2" yields
            // ".../api/client/push_report?a=1&b=2".
            int start_index = pushUrl.indexOf("?");
            if (start_index < pushUrl.length()) {
                url += pushUrl.substring(start_index);
            }
        }
        HTTPCaller.Instance().get(BaseProtocol.class, url, mRequestDataCallback);
    }

    /**
     * 插件升级
     */
    @Override
    public void getPluginUpdate(String upgrade, RequestDataCallback<PluginUpdateP> mRequestDataCallback) {
        // Only whether upgrade is empty matters: a non-empty value sends type=upgrade, and
        // anything else sends type=check.
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/plugin_upgrade");
        if (!TextUtils.isEmpty(upgrade))
            url += "?type=upgrade";
        else
            url += "?type=check";
        HTTPCaller.Instance().get(PluginUpdateP.class, url, mRequestDataCallback);
    }

    /**
     * 视频开关接口
     */
    @Override
    public void joinVideoDating(final RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/join_video_dating");
        // Posts with a null field list, unlike the empty lists used by signIn and
        // getRandomNickname.
        HTTPCaller.Instance().post(BaseProtocol.class, url, null, callback);
    }

    /**
     * 个人中心勿扰开关接口
     */
    @Override
    public void setDoNotDisturb(boolean isFlag, final RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/disturb");
        List<NameValuePair> list = new ArrayList<>();
        // true is sent as "1", and false as "0".
        list.add(new NameValuePair("status", isFlag ? "1" : "0"));
        HTTPCaller.Instance().post(User.class, url, list, callback);
    }

    /**
     * 打招呼检查
     */
    @Override
    public void checkGreet(String user_id, final RequestDataCallback<GreetCheck> callback) {
        // Delegates with an empty from, so only user_id is in the query.
        getGreetCheckFrom("", user_id, callback);
    }

    /**
     * user_id is always in the query, and from is appended only when non-empty.
     */
    public void getGreetCheckFrom(String from, String user_id, final RequestDataCallback<GreetCheck> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/greet");
        url += "?user_id=" + user_id;

        if (!TextUtils.isEmpty(from)) {
            url += "&from=" + from;
        }

        HTTPCaller.Instance().get(GreetCheck.class, url, callback);
    }

    /**
     * 匹配在线人数
     */
    @Override
    public void getOnlineMatching(RequestDataCallback<OnlineMatching> mRequestDataCallback) {
        // A plain GET; the response is parsed as OnlineMatching.
        String url = RuntimeData.getInstance().getURL("/api/user_search/online_pairing");
        HTTPCaller.Instance().get(OnlineMatching.class, url, mRequestDataCallback);
    }

    /**
     * 匹配
     */
    @Override
    public void sendPairing(String user_ids, String file_oss_url, int duration, RequestDataCallback<BaseProtocol> mRequestDataCallback) {
        // All three fields are always posted, with duration turned into text.
        String url = RuntimeData.getInstance().getURL("/api/chats/pairing");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_ids", user_ids));
        list.add(new NameValuePair("file_oss_url", file_oss_url));
        list.add(new NameValuePair("duration", String.valueOf(duration)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, mRequestDataCallback);
    }

    /**
     * 个人备注
     */
    @Override
    public void setRemark(String user_id, String remark, RequestDataCallback<BaseProtocol> mRequestDataCallback) {
        // user_id and remark are both posted, even when empty.
        String url = RuntimeData.getInstance().getURL("/api/friends/remark");

        List<NameValuePair> list = new ArrayList<>();

        list.add(new NameValuePair("user_id", user_id));
        list.add(new NameValuePair("remark", remark));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, mRequestDataCallback);
    }

    /**
     * 清理亲密度
     */
    @Override
    public void clearIntimacy(String user_id, RequestDataCallback<BaseProtocol> mRequestDataCallback) {
        // Posts only user_id to clear the intimacy record.
        String url = RuntimeData.getInstance().getURL("/api/friends/delete_intimacy");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", user_id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, list, mRequestDataCallback);
    }

    /**
     * 勋章列表
     */
    @Override
    public void fetchMedals(String user_id, MedalsListP previous, RequestDataCallback<MedalsListP> requestDataCallback) {
        // Paging checks getMedals, and user_id is always appended after page.
        String url = RuntimeData.getInstance().getURL("/api/medals");
        int page = 1;
        if (previous != null && previous.getMedals() != null && previous.getCurrent_page() != 0) {
            page = previous.getCurrent_page() + 1;
            if (page >= previous.getTotal_page())
                page = previous.getTotal_page();
        }
        url += "?page=" + page;
        url += "&user_id=" + user_id;
        HTTPCaller.Instance().get(MedalsListP.class, url, requestDataCallback);
    }

    /**
     * 勋章详情
     */
    @Override
    public void fetchMedalDetail(String user_id, String id, RequestDataCallback<Medals> mRequestDataCallback) {
        // Fetches detail with a POST carrying user_id and id, rather than a GET query.
        String url = RuntimeData.getInstance().getURL("/api/medals/detail");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", user_id));
        list.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(Medals.class, url, list, mRequestDataCallback);
    }


    /**
     * 点亮勋章
     */
    @Override
    public void lightUpMedal(String user_id, String id, RequestDataCallback<GiftListP> mRequestDataCallback) {
        // Posts the same two fields as fetchMedalDetail, but the response is parsed as GiftListP.
        String url = RuntimeData.getInstance().getURL("/api/medals/light_up");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", user_id));
        list.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GiftListP.class, url, list, mRequestDataCallback);
    }

    /**
     * 解除注销后，发起本地登录
     */
    @Override
    public void relieveCancellation(String user_id, RequestDataCallback<User> mRequestDataCallback) {
        // Lifts a pending cancellation for user_id. On an OK response it logs the user in locally
        // through onLoginSuccess.
        String url = RuntimeData.getInstance().getURL("/api/users/relieve_cancellation");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", user_id));

        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            public void handleResult(User res) {
                if (res != null) {
                    if (res.getError() == res.OK) {
                        // As with the other login paths, this clears the HTTP cache, stores sid,
                        // id and User, and re-sends the push token and client status.
                        onLoginSuccess(res);
                        RuntimeData.getInstance().addStatisticalEvent("login","relieveCancellation");
                    }
                }
                mRequestDataCallback.dataCallback(res);
            }
        };
        HTTPCaller.Instance().post(User.class, url, list, callback);
    }
}
