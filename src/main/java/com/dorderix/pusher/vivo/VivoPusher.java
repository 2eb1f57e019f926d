/*
 * Registers the app with the vivo push SDK using app id and key read from manifest metadata. It
 * first hands the caller's callback to the receiver so later registration ids reach it, then
 * starts the SDK and turns push on. If the SDK already holds a registration id, it is also
 * reported at once, prefixed with "vivo_", so the callback may see the same token twice.
 */
package com.dorderix.pusher.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.dorderix.pusher.Pusher;
import com.dorderix.pusher.PusherConfig;
import com.dorderix.pusher.callback.PusherCallback;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPusher extends Pusher implements IPushActionListener {

    @Override
    protected void register(Context context, PusherCallback callback) {
        String mAppid = getMetaData(context,"com.vivo.push.app_id");
        String mAppKey = getMetaData(context,"com.vivo.push.api_key");

        // Both keys are reported even when only one is missing, and nothing is started.
        if(TextUtils.isEmpty(mAppid) || TextUtils.isEmpty(mAppKey)){
            reportMissing("com.vivo.push.app_id");
            reportMissing("com.vivo.push.api_key");
            return;
        }

        log("vivo appid= " + mAppid + "; appkey " + mAppKey);

        // Must come before initialize and turnOnPush, or an id delivered to the receiver during
        // startup would find no callback.
        VivoPushMessageReceiverImpl.setPusherCallback(callback);

        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).isSupport();
        PushClient.getInstance(context).turnOnPush(this);

        // Empty until vivo has issued an id; then only the receiver path delivers it.
        final String regId = PushClient.getInstance(context).getRegId();
        if (!TextUtils.isEmpty(regId)&& callback!=null) {
            log("vivo token" + "vivo_" + regId);
            callback.onToken("vivo_" + regId);
        }

    }

    /**
     * 开关状态的返回
     *
     * @param state 状态码
     */

    @Override
    public void onStateChanged(int state) {
        log("vivo 推送服务开启状态 "+state);
    }

    /**
     * Credentials here come only from metadata in register, so the passed config has no effect.
     */
    @Override
    protected void applyConfig(Context context, PusherConfig config) {

    }
}
