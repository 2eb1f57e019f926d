/*
 * Builds POST requests for the voice-room endpoints. Each method resolves a fixed path under
 * /api/voice_rooms through RuntimeData.getURL and collects form fields as NameValuePairs, with int
 * arguments turned into decimal strings. It then hands the result class, URL, fields and the
 * caller's callback to HTTPCaller's post. No method keeps state or looks at a response, so results
 * reach callers only through their callbacks. Where a method takes a Class, the caller picks the
 * VoiceRoomBaseP subtype the reply is parsed into.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.VoiceRoomApi;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;

import java.util.ArrayList;
import java.util.List;

public class VoiceRoomController implements VoiceRoomApi {
    // 请求语音房间前置数据
    @Override
    public void getVoicePrepare(String family_id,
                                RequestDataCallback<VoiceRoomPrepare> callback) {
        // The family id is sent exactly as the caller's string, and the reply is parsed as
        // VoiceRoomPrepare.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/prepare");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("family_id", family_id));
        HTTPCaller.Instance().post(VoiceRoomPrepare.class, url, parameters, callback);

    }

    // 直接创建语音聊天室
    @Override
    public void createVoiceRoom(String familyId, String theme, String noticeStatus, Class clz,
                                  RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // The three values go out as given strings. The raw Class clz decides how the reply is
        // parsed, and the compiler does not check it against the callback's wildcard type.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/create");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("family_id", familyId));
        parameters.add(new NameValuePair("theme", theme));
        parameters.add(new NameValuePair("notice_status", noticeStatus));
        HTTPCaller.Instance().post(clz, url, parameters, callback);

    }

    // 进入聊天房间，获取房间数据
    @Override
    public void enterVoiceRoom(int familyId, Class clz,
                                 RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/enter");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The int family id is sent as text, for example 12 becomes "12". The reply is parsed as
        // clz.
        parameters.add(new NameValuePair("family_id", String.valueOf(familyId)));
        HTTPCaller.Instance().post(clz, url, parameters, callback);
    }

    // 关闭语音房间
    @Override
    public void closeVoiceRoom(int id,  Class clz,
                                   RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/close");
        List<NameValuePair> parameters = new ArrayList<>();
        // Appending id to "" gives the same decimal text as String.valueOf. The field is named
        // "id" here, not family_id.
        parameters.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(clz, url, parameters, callback);

    }
    // 退出语音房间
    @Override
    public void leaveVoiceRoom(int id,  Class clz,
                                     RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // Uses the "exit" endpoint. Like closeVoiceRoom, it sends only the room's "id".
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/exit");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        HTTPCaller.Instance().post(clz, url, parameters, callback);
    }

    /**
     * 获取用户信息
     *
     * @param id
     * @param callback
     */
    @Override
    public void getVoiceRoomUser(int id, int userId, RequestDataCallback<User> callback) {
        // Sends the room id and the target user id. The reply is parsed straight into a User.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/user_profile");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(User.class, url, parameters, callback);
    }

    /**
     * 上麦
     *
     * @param id
     * @param number
     * @param callback
     */
    @Override
    public void takeMic(int id, int number, RequestDataCallback<BaseProtocol> callback) {
        // The number is sent as decimal text beside the room id. The reply is parsed only as a
        // BaseProtocol.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/upper_mic");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("number", String.valueOf(number)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }


    /**
     * 下麦
     *
     * @param id
     * @param callback
     */
    @Override
    public void leaveMic(int id, RequestDataCallback<BaseProtocol> callback) {
        // Only the room id is sent. The caller is not named in the request.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/lower_mic");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 开麦
     *
     * @param id
     * @param callback
     */
    @Override
    public void openMic(int id, RequestDataCallback<BaseProtocol> callback) {
        // Same single-field request shape as leaveMic, posted to the open_mic path.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/open_mic");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 闭麦
     *
     * @param id
     * @param callback
     */
    @Override
    public void closeMic(int id, RequestDataCallback<BaseProtocol> callback) {
        // Same single-field request shape as leaveMic, posted to the close_mic path.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/close_mic");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 禁麦
     *
     * @param id
     * @param callback
     */
    @Override
    public void forbidMic(int id, int user_id, RequestDataCallback<BaseProtocol> callback) {
        // Sends the room id and the user_id of the user it targets.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/forbidden_mic");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 踢出用户
     *
     * @param id
     * @param callback
     */
    @Override
    public void kickVoiceUser(int id, int user_id, RequestDataCallback<BaseProtocol> callback) {
        // Sends the room id and the user_id of the user being removed. The reply is parsed as
        // BaseProtocol.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/kick");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 邀请用户
     * @param id
     * @param user_id
     * @param callback
     */
    @Override
    public void inviteVoiceUser(int id, int user_id, RequestDataCallback<BaseProtocol> callback) {
        // Same two-field request as kickVoiceUser, posted to the invite path.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/invite");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 允许用户上麦
     *
     * @param id
     * @param user_id
     * @param callback
     */
    @Override
    public void permitMic(int id, int user_id, RequestDataCallback<BaseProtocol> callback) {
        // Same two-field request, posted to permit_mic.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/permit_mic");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 回应邀请
     *
     * @param id
     * @param user_id 邀请人id
     * @param callback
     */
    @Override
    public void respondToInvite(int id, int user_id, String response_type, RequestDataCallback<BaseProtocol> callback) {
        // The user_id argument is sent under the field name "inviter_id". response_type is left
        // out entirely when it is null or empty.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/invite_response");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("inviter_id", String.valueOf(user_id)));
        if (!TextUtils.isEmpty(response_type))
            parameters.add(new NameValuePair("response_type", response_type));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 获取授权列表
     *
     * @param id
     * @param callback
     */
    @Override
    public void getVoiceAuthList(int id, VoiceAuthListP previous,
                                 RequestDataCallback<VoiceAuthListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/auth_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        // The page comes from GiftHolder.nextPage, given previous and a flag that is true only
        // when previous and its user list are both non-null. A null previous always passes false.
        parameters.add(new NameValuePair("page", String.valueOf(GiftHolder.nextPage(previous, previous != null && previous.getUsers() != null))));
        HTTPCaller.Instance().post(VoiceAuthListP.class, url, parameters, callback);
    }

    /**
     * 取消申请
     *
     * @param id
     * @param callback
     */
    @Override
    public void cancelMicApply(int id, RequestDataCallback<BaseProtocol> callback) {
        // Only the room id is sent to cancel_apply.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/cancel_apply");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * 设置用户授权状态
     * @param id
     * @param status
     * @param callback
     */
    @Override
    public void setUserAuthStatus(int id, int user_id, int status, RequestDataCallback<BaseProtocol> callback) {
        // The room id, target user id and int status are all sent as decimal text.
        String url = RuntimeData.getInstance().getURL("/api/voice_rooms/auth");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("id", String.valueOf(id)));
        parameters.add(new NameValuePair("user_id", String.valueOf(user_id)));
        parameters.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(BaseProtocol.class, url, parameters, callback);
    }

    /**
     * Protected rather than private, so subclasses can exist. getInstance still creates only this
     * base class.
     */
    protected VoiceRoomController() {
    }

    /**
     * Null until the first getInstance call. After that, it is shared by every caller.
     */
    private static VoiceRoomController instance;

    /**
     * Lazily creates the single controller and returns it typed as the VoiceRoomApi interface.
     */
    public static VoiceRoomApi getInstance() {
        if (instance == null) {
            instance = new VoiceRoomController();
        }
        return instance;
    }

}
