// Stand-in for Xiaomi's MiPush SDK (not served by a public registry): registration hands out a
// local regId and reports it to the app's PushMessageReceiver by broadcast, as the SDK does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command_message";
    private static String regId;

    public static String getRegId(Context context) {
        return regId;
    }

    public static void registerPush(Context context, String appId, String appKey) {
        regId = UUID.randomUUID().toString().replace("-", "");
        MiPushCommandMessage message = new MiPushCommandMessage("register", Collections.singletonList(regId), 0L, "");
        context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra(EXTRA_COMMAND, message));
    }
}
