/*
 * Common base for the response classes here, sitting between CoreListProtocol and the concrete
 * payloads. It adds static success codes and extra instance error codes that are hidden from
 * serialization. It also adds fields for a greeting popup, a recharge popup, a red packet, the
 * caller's user id and a mobile number. isTipPopupError tests the inherited error code against the
 * popup code.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TipPopup;

public class BaseProtocol extends CoreListProtocol {

    /**
     * error_code 为0表示成功; 三个名字都有调用方使用
     */
    public static final int OK = 0;
    /**
     * All three static constants hold 0, the same value as CoreProtocol's ErrorNone, so a
     * comparison with any of them gives the same result.
     */
    public static final int ERROR_NONE = 0;
    public static final int SUCCESS = 0;

    /**
     * These are final instance fields, not static ones, so each response object carries them;
     * serialize = false keeps fastjson from writing them out.
     */
    @JSONField(serialize = false)
    public final int ErrorTipPopup     = -2;              //错误弹窗
    @JSONField(serialize = false)
    public final int ErrorThrowBall     = -301;           //官方禁止投掷球
    @JSONField(serialize = false)
    public final int ErrorVideoSpeed     = -302;          //视频太快
    @JSONField(serialize = false)
    public final int ErrorVoiceSpeed     = -303;          //语音太快

    /**
     * 打招呼弹窗
     */
    private TipPopup tip_popup;

    private Recharge recharge;
    //开始聊天红包
    private RedPacket red;
    /**
     * 获取自己的ID
     */
    private int user_id;
    /**
     * 登录手机号
     */
    private String mobile;

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    /**
     * Reads the inherited code through getError_code; for example, -2 returns true, while 0 or the
     * default -1 returns false.
     */
    public boolean isTipPopupError() {
        return ErrorTipPopup == getError_code();
    }

    public RedPacket getRed() {
        return red;
    }

    public void setRed(RedPacket red) {
        this.red = red;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
