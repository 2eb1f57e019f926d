/*
 * Handles Xiaomi push command results and turns a successful "register" command into a token for
 * the shared callback. Both the registration result and the general command result go through the
 * same check, so a success seen on both paths reports the same "xiaomi_" token twice. Every
 * result, successful or not, is written to the error log.
 */
package com.dorderix.pusher.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorderix.pusher.callback.PusherCallback;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {

    /**
     * Static because the SDK builds receivers itself; XiaomiPusher sets it before registering.
     */
    private static PusherCallback iPusherService;

    public static void setiPusherService(PusherCallback iPusherService) {
        XiaomiMessageReceiver.iPusherService = iPusherService;
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        getToken(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        getToken(message);
    }

    /**
     * Takes the first command argument as the token, then clears it unless the command is
     * "register" with result code 0; for example an "unregister" result, or "register" with a
     * nonzero code, clears it.
     */
    private void getToken(MiPushCommandMessage message){
        String token = null;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null && arguments.size() > 0)
            token = arguments.get(0);

        // 只有注册成功时才保留token
        if (!"register".equals(command) || message.getResultCode() != 0L) {
            token = "";
        }

        // A missing callback or empty token means nothing is reported.
        if (!TextUtils.isEmpty(token) && iPusherService!=null) {
            iPusherService.onToken("xiaomi_" + token);
        }

        // The log line carries the token itself, or an empty string when it was cleared.
        Log.e("xiaomi", message.getReason() + " " + message.getResultCode() + " ;" + message.getCommand() + token);
    }
}
