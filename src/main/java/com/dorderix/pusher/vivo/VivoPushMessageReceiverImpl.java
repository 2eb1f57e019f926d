/*
 * Receives callbacks from the vivo push SDK and forwards the registration id, prefixed with
 * "vivo_", to a callback shared across all receiver instances. Pass-through messages are only
 * logged, and notification clicks are ignored.
 */
package com.dorderix.pusher.vivo;

import android.content.Context;
import android.util.Log;

import com.dorderix.pusher.callback.PusherCallback;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl  extends OpenClientPushMessageReceiver {

    /**
     * Static because the SDK creates the receiver itself; the pusher sets it before starting push,
     * and a later call replaces it.
     */
    private static PusherCallback pusherCallback;

    public static void setPusherCallback(PusherCallback callback) {
        VivoPushMessageReceiverImpl.pusherCallback = callback;
    }


    /**
     * TOKEN的接收
     *
     * @param context  应用上下文
     * @param regId 为动态token
     */

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // With no callback set yet, the id is dropped rather than queued.
        if(pusherCallback!=null){
            pusherCallback.onToken("vivo_"+regId);
        }
    }

    /**
     * 接收应用在vivo平台的透传消息
     *
     * @param context 应用上下文
     * @param msg     透传消息体
     */

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
        // The message is passed to the SDK's base handling first and then written to the error
        // log; it is not forwarded to the callback.
        super.onTransmissionMessage(context, msg);
        Log.e("vivo","onTransmissionMessage "+msg.getMessage());
    }

    /**
     * 通知的点击事件
     *
     * @param context                应用上下文
     * @param upsNotificationMessage 通知消息体
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

    }
}
