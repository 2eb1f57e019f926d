/*
 * Builds and sends the app's gift requests: loading gift lists, quantity options and member lists
 * to pick from, and sending gifts or props. Each method takes a URL from RuntimeData.getURL and,
 * for most calls, picks the endpoint from a scene string ("live", "groupchat", "familychat",
 * "groupmember" or a default). It then adds query or form parameters and passes the request to the
 * shared HTTPCaller. The caller's callback receives the parsed response type. No request state is
 * kept between calls, and the only field is the lazily created instance returned by getInstance.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.GiftApi;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class GiftController implements GiftApi {

    /**
     * Stays null until the first getInstance call, which stores the object that every later call
     * returns.
     */
    private static GiftController instance;

    /**
     * Being protected lets subclasses exist, while other callers go through getInstance.
     */
    protected GiftController() {

    }

    public static GiftApi getInstance() {
        if (instance == null) {
            // The assignment expression yields the new object, so the first call both stores and
            // returns it.
            return instance = new GiftController();
        }
        return instance;
    }

    @Override
    public void requestFamilyGiftList(String familyId, RequestDataCallback<GiftListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/families/gifts");
        // The first page with up to 1000 entries is requested, so the whole family gift list comes
        // from one call instead of paged loads.
        url += "?page=1";
        url += "&per_page=1000";
        url += "&family_id=" + familyId;
        HTTPCaller.Instance().get(GiftListP.class, url, callback);
    }

    @Override
    public void requestGiftList(String from, String room, String user,
                                    RequestDataCallback<GiftListP> callback) {
        String url;
        // TextUtils.equals gives false for a null scene, so a null from falls through to the
        // point-to-point endpoint.
        if (TextUtils.equals("live", from)) {
            url = RuntimeData.getInstance().getURL("/live/gifts");//直播间礼物列表
        } else if (TextUtils.equals("groupchat", from)) {
            url = RuntimeData.getInstance().getURL("/api/groups/gifts");
            // Clearing user here means the user_id check below adds nothing for group lists,
            // whatever the caller passed.
            user = "";
        } else {
            url = RuntimeData.getInstance().getURL("/api/gifts");//点对点礼物列表
        }
        url += "?page=1";
        url += "&per_page=1000";
        // The room argument, not the scene string, is what gets sent as the from query parameter.
        if (!TextUtils.isEmpty(room)) {
            url += "&from=" + room;
        }
        if (!TextUtils.isEmpty(user)) {
            url += "&user_id=" + user;
        }
        HTTPCaller.Instance().get(GiftListP.class, url, callback);
    }

    @Override
    public void sendGiftToUser(String from, String room, String userId, String giftId,
                               int num, String chatId, RequestDataCallback<Gift> callback) {
        String url;
        if (TextUtils.equals("live", from)) {
            // The scene picks one of four send endpoints, and any unmatched value, null included,
            // uses the point-to-point one.
            url = RuntimeData.getInstance().getURL("/live/gifts/send");
        } else if (TextUtils.equals("groupchat", from)) {
            url = RuntimeData.getInstance().getURL("/api/groups/send_gift");
        } else if (TextUtils.equals("familychat", from)) {
            url = RuntimeData.getInstance().getURL("/api/families/send_gift");
        } else {
            url = RuntimeData.getInstance().getURL("/api/gifts/send");
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", userId));
        params.add(new NameValuePair("gift_id", giftId));
        // Concatenating with an empty string turns the count into its decimal text, for example 3
        // becomes "3".
        params.add(new NameValuePair("num", num + ""));
        if (!TextUtils.isEmpty(room)) {
            params.add(new NameValuePair("from", room));
        }
        // The chat id is sent under a key chosen by scene: group_id, family_id, or room_id for
        // live and point-to-point sends. An empty chat id sends none of these.
        if (!TextUtils.isEmpty(chatId)) {
            if (TextUtils.equals("groupchat", from)) {
                params.add(new NameValuePair("group_id", chatId));
            } else if (TextUtils.equals("familychat", from)) {
                params.add(new NameValuePair("family_id", chatId));
            } else {
                params.add(new NameValuePair("room_id", chatId));
            }
        }
        HTTPCaller.Instance().post(Gift.class, url, params, callback, false);
    }


    @Override
    public void sendGiftToMembers(String from, String userIds, String giftId,
                                  int num, String chatId, String selectType, String sex, RequestDataCallback<Gift> callback) {
        // Only group, group member and family scenes set an endpoint and chat id key. Any other
        // scene posts to an empty url with no chat id.
        String url = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The groupchat and groupmember scenes share the group endpoint and both send chatId as
        // group_id.
        if (TextUtils.equals("groupchat", from) ||
                TextUtils.equals("groupmember", from)) {
            url = RuntimeData.getInstance().getURL("/api/groups/send_gift");
            params.add(new NameValuePair("group_id", chatId));
        } else if (TextUtils.equals("familychat", from)) {
            url = RuntimeData.getInstance().getURL("/api/families/send_gift");
            params.add(new NameValuePair("family_id", chatId));
        }
        // "all" sends type=all, optionally narrowed by sex, instead of user_ids, so userIds is
        // ignored in that case.
        if ("all".equals(selectType)) {
            params.add(new NameValuePair("type", selectType));
            if (!TextUtils.isEmpty(sex)) {
                params.add(new NameValuePair("sex", sex));
            }
        } else {
            // userIds is sent as one string under user_ids, exactly as the caller built it.
            params.add(new NameValuePair("user_ids", userIds));
        }
        params.add(new NameValuePair("gift_id", giftId));
        params.add(new NameValuePair("num", num + ""));

        HTTPCaller.Instance().post(Gift.class, url, params, callback, false);
    }


    @Override
    public void requestSelectNumber(RequestDataCallback<SelectNumberP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts/options");
        HTTPCaller.Instance().get(SelectNumberP.class, url, callback);
    }

    @Override
    public void requestGiftUsers(String from, String id, UserListP userList,
                                 RequestDataCallback<UserListP> callback) {
        // Only group and family scenes set a base URL, and each already carries a query string,
        // which is why later parameters start with an ampersand.
        String url = "";
        if ("groupchat".equals(from)) {
            url = RuntimeData.getInstance().getURL("/api/groups/users");
            url += "?group_id=" + id;
        } else if ("familychat".equals(from)) {
            url = RuntimeData.getInstance().getURL("/api/families/members");
            url += "?id=" + id;
        }
        // Page 1 is used unless the previous result has a list for this scene and a nonzero
        // current page. Otherwise the next page is taken and capped at total_page. For example,
        // current 2 of 5 requests page 3, while current 5 of 5 gives 6, which is capped back to 5,
        // so the last page is fetched again.
        int currentPage = 1;
        List<User> list = null;
        if ("groupchat".equals(from)) {
            // Group results keep their people under users, while family results keep them under
            // members, so the list is read from the field that matches the scene.
            list = userList.getUsers();
        } else if ("familychat".equals(from)) {
            list = userList.getMembers();
        }
        if (list != null && userList.getCurrent_page() != 0) {
            currentPage = userList.getCurrent_page() + 1;
            if (currentPage >= userList.getTotal_page()) {
                currentPage = userList.getTotal_page();
            }
        }
        url += "&page=" + currentPage;
        // from=gift is fixed here and is not the scene argument.
        url += "&from=gift";
        HTTPCaller.Instance().get(UserListP.class, url, callback,false);
    }

    @Override
    public void sendProp(String scene, String sceneId, String userIds, String propId,
                         int num, String type, String gender, RequestDataCallback<Gift> callback) {
        // Props use one endpoint for every scene, and the scene goes in the form body instead of
        // choosing the URL.
        String url = RuntimeData.getInstance().getURL("/api/props/send");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Optional fields are left out when empty, while prop_id and num are always sent. The
        // gender argument is posted under the sex key, as in sendGiftToMembers.
        if (!TextUtils.isEmpty(scene)) {
            params.add(new NameValuePair("scene", scene));
        }
        if (!TextUtils.isEmpty(sceneId)) {
            params.add(new NameValuePair("scene_id", sceneId));
        }
        if (!TextUtils.isEmpty(userIds)) {
            params.add(new NameValuePair("user_ids", userIds));
        }
        params.add(new NameValuePair("prop_id", propId));
        params.add(new NameValuePair("num", String.valueOf(num)));
        if (!TextUtils.isEmpty(type)) {
            params.add(new NameValuePair("type", type));
        }
        if (!TextUtils.isEmpty(gender)) {
            params.add(new NameValuePair("sex", gender));
        }

        HTTPCaller.Instance().post(Gift.class, url, params, callback, false);
    }
}
