/*
 * Checks that notify messages pushed over the app's socket reach the user as system notifications.
 * Each test signs in, starts the socket through WebSocketManager.checkConnection, and waits until
 * the server's socket hub reports that user as connected. It then pushes a notify payload and
 * polls Robolectric's shadow NotificationManager. The first test also waits for the hub to record
 * an acknowledgement of the pushed message id. The second test checks that a later push takes over
 * notification 0 and carries its own click link.
 */
package com.app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.app.model.RuntimeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.CoreEndpoints;
import testsupport.AppTest;

public class WebSocketManagerTest extends AppTest {

    /**
     * This runs both before and after each test, so a socket left open by one test cannot deliver
     * pushes into the next.
     */
    @Before
    @After
    @Override
    public void closeSocket() {
        super.closeSocket();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushedRouseNotifyBecomesASystemNotificationAndIsAcknowledged() {
        int me = signIn("nickname", "me");
        WebSocketManager.getInstance().checkConnection();
        CoreEndpoints.SocketHub hub = CoreEndpoints.socket(server);
        // The push is sent only after the hub reports the connection, so the client is already
        // listening when it arrives.
        waitFor(() -> hub.isConnected(me));

        Map<String, Object> notify = new LinkedHashMap<>();
        notify.put("type", "rouse");
        notify.put("title", "Lily is calling");
        notify.put("content", "Come back and answer");
        int messageId = CoreEndpoints.push(server, me, "notify", "notify", notify);

        waitFor(() -> shadowOf(notifications()).size() > 0);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Lily is calling", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and answer", shown.extras.getString(Notification.EXTRA_TEXT));
        // The hub's acked collection must come to hold the id that push returned, which ties the
        // acknowledgement to the very message that was displayed.
        waitFor(() -> hub.acked.contains(messageId));
    }

    @Test
    public void aSecondRouseNotifyOpensItsOwnLink() {
        int me = signIn("nickname", "me");
        WebSocketManager.getInstance().checkConnection();
        CoreEndpoints.SocketHub hub = CoreEndpoints.socket(server);
        waitFor(() -> hub.isConnected(me));

        for (String who : new String[]{"Lily", "Rose"}) {
            Map<String, Object> notify = new LinkedHashMap<>();
            notify.put("type", "rouse");
            notify.put("title", who + " is calling");
            notify.put("content", "Come back and answer");
            notify.put("click_url", "app://users/detail?name=" + who);
            CoreEndpoints.push(server, me, "notify", "notify", notify);
            // The wait is for notification 0 to show this round's title, not just for any
            // notification, so the second push is never checked against the first one's
            // notification.
            waitFor(() -> shadowOf(notifications()).size() > 0 && (who + " is calling").equals(
                    shadowOf(notifications()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        }
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // The contentIntent is a PendingIntent, and its saved intent carries click_url under the
        // extra key client_url; the second push's link must be the one found there.
        assertEquals("app://users/detail?name=Rose", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("client_url"));
    }
}
