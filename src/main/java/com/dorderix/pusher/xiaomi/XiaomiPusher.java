/*
 * Registers with Xiaomi push using an app id and key taken from config or, failing that, from
 * manifest metadata. applyConfig must run before register: register only checks these fields and
 * reports them missing when empty. When the SDK already holds a registration id it is passed
 * straight to the callback; otherwise registration starts and the token arrives later through
 * XiaomiMessageReceiver.
 */
package com.dorderix.pusher.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.dorderix.pusher.Pusher;
import com.dorderix.pusher.PusherConfig;
import com.dorderix.pusher.callback.PusherCallback;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPusher extends Pusher {

    /**
     * Empty until applyConfig fills them; register refuses to start while either is empty.
     */
    private String appId = "";
    private String appKey = "";

    @Override
    protected void register(Context context, PusherCallback callback) {
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
            reportMissing("com.xiaomi.push.app_id");
            reportMissing("com.xiaomi.push.app_key");
            return;
        }
        log("xiaomi appid= " + appId + "; appkey " + appKey);

        // Set before registerPush so the asynchronous register result can reach this callback.
        XiaomiMessageReceiver.setiPusherService(callback);

        String token = MiPushClient.getRegId(context);
        if (TextUtils.isEmpty(token)) {
            MiPushClient.registerPush(context, appId, appKey);
        }else if(callback!=null){
            callback.onToken("xiaomi_" + token);
        }
    }

    @Override
    protected void applyConfig(Context context,PusherConfig config) {
        // Config values win; metadata is read only for whichever field is still empty, so a config
        // giving just the id still takes the key from metadata.
        if(config!=null){
            appId = config.getAppId();
            appKey = config.getAppKey();
        }
        if (TextUtils.isEmpty(appId)) {
            appId = getMetaData(context, "com.xiaomi.push.app_id");
            // Every "XM_" occurrence is stripped, e.g. metadata "XM_2882" becomes "2882".
            appId = appId.replace("XM_", "");
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData(context, "com.xiaomi.push.app_key");
            appKey = appKey.replace("XM_", "");
        }
        log("param APPID:" + appId + " appkey:" + appKey);
    }
}
