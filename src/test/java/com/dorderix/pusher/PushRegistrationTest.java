package com.dorderix.pusher;

import static org.junit.Assert.assertEquals;

import com.app.chat.WebSocketManager;
import com.app.model.RuntimeData;
import com.bravatro.assemble.navigation.AppNavigatorTest;
import com.dorderix.pusher.util.RomUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.CoreEndpoints;
import apiserver.LoginEndpoints;
import testsupport.AppTest;

/** Push registration: on start the app registers with the device's push service and hands its token to the server. */
public class PushRegistrationTest extends AppTest {

    /** The ROM is looked up once per process: forgotten again; the socket the main screen started is closed. */
    @After
    public void forgetTheRom() {
        ReflectionHelpers.setStaticField(RomUtil.class, "cachedRom", null);
        WebSocketManager.getInstance().stop();
    }

    @Test
    public void onAXiaomiPhoneThePushTokenReachesTheServer() {
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("app_id", "XM_1001");
        push.put("app_key", "XM_key");
        LoginEndpoints.clientConfig(server).put("push_context", push);
        ShadowBuild.setManufacturer("Xiaomi");
        forgetTheRom();

        AppNavigatorTest.startToMain();

        Object me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        waitFor(() -> CoreEndpoints.pushTokens(server).containsKey(me));
        assertEquals("xiaomi_" + MiPushClient.getRegId(RuntimeData.getInstance().getContext()), CoreEndpoints.pushTokens(server).get(me));
    }
}
