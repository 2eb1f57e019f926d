/*
 * Plays the family voice room through its chat screen. Each test signs in, creates a family that
 * lists that user first, opens a named room with openRoom, and enters it with enterRoom to get the
 * chat activity. The seat tests compare the pick-mic button's selected state and the names on
 * screen with the server's seat map from FamilyEndpoints.voiceRoomSeats. The message test types
 * and sends a line, and waits for the family's chat list on the server to hold one entry. It then
 * connects a second member with listenAs and waits for a pushed message that names family_chats
 * and carries the text.
 */
package com.app.voicehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bravatro.assemble.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import apiserver.CoreEndpoints;
import apiserver.FamilyEndpoints;
import app.family.voiceroom.VoiceRoomTestBase;

public class VoiceHallPresenterTest extends VoiceRoomTestBase {

    @Test
    public void thePatriarchTakesASeatAndLeavesIt() {
        int me = signIn("nickname", "Singer");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Singers", me, addUser("nickname", "listener"));
        openRoom(me, family, "Lullabies");
        Activity chat = enterRoom(me, family);
        assertTrue(visibleTexts(chat).contains("Lullabies"));

        View pickMic = chat.findViewById(R.id.tv_pick_mic);
        click(pickMic);
        waitFor(pickMic::isSelected);
        // The server's seat map must hold this user under key 1 once the button shows as selected.
        assertEquals(Integer.valueOf(me), FamilyEndpoints.voiceRoomSeats(server, family).get(1));
        assertTrue(visibleTexts(chat).contains("Singer"));

        // Clicking the same button again gives the seat up. The server's seats must empty, the
        // name must leave the screen, and the button must lose its selected state.
        click(pickMic);
        waitFor(() -> FamilyEndpoints.voiceRoomSeats(server, family).isEmpty());
        waitFor(() -> !visibleTexts(chat).contains("Singer"));
        assertFalse(pickMic.isSelected());
    }

    @Test
    public void aSecondSeatIsRefusedWithTheServersReason() {
        int me = signIn("nickname", "Greedy");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Hosts", me);
        openRoom(me, family, "Talks");
        Activity chat = enterRoom(me, family);
        click(chat.findViewById(R.id.tv_pick_mic));
        waitFor(() -> chat.findViewById(R.id.tv_pick_mic).isSelected());

        // While the user is already seated, tapping the host avatar asks for another seat. The
        // server's refusal text must appear as the toast, and the seat count must stay at one.
        click(chat.findViewById(R.id.iv_host_avatar));
        waitFor(() -> "You are already on a mic".equals(lastToast()));
        assertEquals(1, FamilyEndpoints.voiceRoomSeats(server, family).size());
    }

    @Test
    public void aRoomMessageReachesTheOtherMembers() throws Exception {
        int me = signIn("nickname", "boss");
        int member = addUser("nickname", "listener");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Radio", me, member);
        openRoom(me, family, "News");
        Activity chat = enterRoom(me, family);

        ((EditText) chat.findViewById(R.id.et_content)).setText("Welcome to the room");
        click(chat.findViewById(R.id.tv_send));
        waitFor(() -> family.chats.size() == 1);
        // A CopyOnWriteArrayList is used because the client's onMessage adds from the WebSocket
        // library's own thread while the test thread streams over the list.
        List<String> received = new CopyOnWriteArrayList<>();
        WebSocketClient memberApp = listenAs(member, received);
        try {
            waitFor(() -> received.stream().anyMatch(m -> m.contains("family_chats") && m.contains("Welcome to the room")));
        } finally {
            // The member's socket is closed in finally, so it does not outlive a failed wait.
            memberApp.close();
        }
    }

    /** The second member's socket, as its app opens it: what the stand-in pushes arrives in received. */
    public static WebSocketClient listenAs(int member, List<String> received) throws InterruptedException {
        InetSocketAddress address = CoreEndpoints.socket(server).getAddress();
        // The session id from server.login is sent as the sid query parameter on the hub's host
        // and port.
        WebSocketClient client = new WebSocketClient(URI.create("ws://" + address.getHostString() + ":" + address.getPort() + "/?sid=" + server.login(member))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                received.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // connectBlocking returns false if the handshake does not finish within five seconds, and
        // that fails the test here instead of returning an unconnected client.
        assertTrue(client.connectBlocking(5, TimeUnit.SECONDS));
        return client;
    }
}
