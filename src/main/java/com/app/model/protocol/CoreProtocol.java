/*
 * Root of the response hierarchy, extending Form. It stores the error code and reason that every
 * reply carries, plus a session id, tip and redirect URLs, version numbers, a response timestamp
 * and location-update fields. Error codes are declared as final instance ints hidden from
 * serialization. The is... checks compare error_code against them, and BaseProtocol adds its own
 * code check in the same way.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.Form;

/**
 * 应答的基类
 * <p>
 * 所有应答都需要有错误码(error_code)、消息描述(error_reason)
 */
public abstract class CoreProtocol extends Form {

    private String tip_content;
    //弹框点击跳转的html地址
    private String tip_url;

    /**
     * Each code is an instance field, so every check reads it from the object; the annotation
     * keeps the codes out of serialized output.
     */
    @JSONField(serialize = false)
    public final int ErrorNone          = 0;      //正确
    @JSONField(serialize = false)
    public final int ErrorNeedLogin     = -100;   //错误需要登录
    @JSONField(serialize = false)
    public final int ErrorAccountLock   = -101;  //账号锁定
    @JSONField(serialize = false)
    public final int ErrorDeviceLock    = -102;  //设备锁定
    @JSONField(serialize = false)
    public final int ERROR_RELIEVE_CANCELLATION    = -104; // 账号解封
    @JSONField(serialize = false)
    public final int ErrorDeviceNeedActive = -412;  //设备未激活
    @JSONField(serialize = false)
    public final int ErrorGeneral       = -1;  //错误通常
    @JSONField(serialize = false)
    public final int ErrorActivited       = 999; //老版本设备已激活

    @JSONField(serialize = false)
    public final int ERROR_CODE_DIALOG    = -1001; // 错误事件：弹出对话框
    @JSONField(serialize = false)
    public final int ERROR_CODE_FOCUS_UPDATE = -4;     // 错误事件：更新热度
    @JSONField(serialize = false)
    public final int ERROR_CODE_LOCATION_UPDATE = -5;     // 错误事件：更新定位

    private String sid;

    /**
     * Starts at -1, which equals ErrorGeneral, so an object whose payload had no error_code
     * reports isGeneralError true and isSuccess false until a code is set.
     */
    private int error_code = -1;

    /**
     * Empty string rather than null, so reading the reason on an object built without one needs no
     * null check.
     */
    private String error_reason = "";

    private String error_url;

    private String redirect_url;

    /**
     * Both versions default to -1, and this class gives them getters only, with no setters.
     */
    private int client_theme_version = -1;
    private int android_stable_version = -1;

    /**
     * 当前协议响应时间戳
     */
    private long now_at;

    //上传定位结束时间
    private long expired_at;

    /**
     * 0 不做地理位置更新或拒绝更新
     * 1 更新地理位置信息
     */
    private int location_update;

    public String getTip_content() {
        return tip_content;
    }

    public void setTip_content(String tip_content) {
        this.tip_content = tip_content;
    }

    public String getTip_url() {
        return tip_url;
    }

    public void setTip_url(String tip_url) {
        this.tip_url = tip_url;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * getError and setError read and write the same error_code field as getError_code and
     * setError_code, so either name changes the one value.
     */
    public int getError() {
        return error_code;
    }

    public void setError(int error) {
        this.error_code = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    /**
     * 返回请求是否成功
     *
     * @return bool 是否成功
     */
    @JSONField(serialize = false)
    public boolean isErrorNone() {
        // isErrorNone and isSuccess run the same test; both are true only when error_code is 0.
        return error_code == ErrorNone;
    }

    @JSONField(serialize = false)
    public boolean isSuccess() {
        return error_code == ErrorNone;
    }

    @JSONField(serialize = false)
    public boolean isGeneralError() {
        // For example, the default -1 gives true, while 0 or -100 gives false.
        return error_code == ErrorGeneral;
    }

    /** 设备未激活 */
    @JSONField(serialize = false)
    public boolean isErrorDeviceNeedActive() {
        return error_code == ErrorDeviceNeedActive;
    }

    /**
     * 是否需要登录
     */
    @JSONField(serialize = false)
    public boolean isNeedLogin() {
        // True only for -100; the codes -101 and -102 are separate and have no check method here.
        return error_code == ErrorNeedLogin;
    }

    /** 老版本调用此error_code表示设备已激活 */
    @JSONField(serialize = false)
    public boolean isActivited() {
        // 999 is the only positive code here, so it does not count as success even though it
        // signals activation.
        return error_code == ErrorActivited;
    }

    public int getClient_theme_version() {
        return client_theme_version;
    }

    public int getAndroid_stable_version() {
        return android_stable_version;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getLocation_update() {
        return location_update;
    }

    public void setLocation_update(int location_update) {
        this.location_update = location_update;
    }

    /**
     * Prints the constants and a subset of the fields; redirect_url, expired_at and
     * location_update are not included.
     */
    @Override
    public String toString() {
        return "CoreProtocol{" +
                "ErrorNone=" + ErrorNone +
                ", ErrorNeedLogin=" + ErrorNeedLogin +
                ", ErrorAccountLock=" + ErrorAccountLock +
                ", ErrorDeviceLock=" + ErrorDeviceLock +
                ", ErrorGeneral=" + ErrorGeneral +
                ", ErrorActivited=" + ErrorActivited +
                ", ERROR_CODE_DIALOG=" + ERROR_CODE_DIALOG +
                ", sid='" + sid + '\'' +
                ", error_code=" + error_code +
                ", error_reason='" + error_reason + '\'' +
                ", error_url='" + error_url + '\'' +
                ", client_theme_version=" + client_theme_version +
                ", android_stable_version=" + android_stable_version +
                ", now_at=" + now_at +
                ", tip_content='" + tip_content + '\'' +
                ", tip_url='" + tip_url + '\'' +
                '}';
    }
}
