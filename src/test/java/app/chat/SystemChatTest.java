/*
 * Adds a user with id 1 named "System notice", signs in and waits for the socket. It then opens
 * the system chat screen and checks that the name shows, that the input is hidden and that a
 * pushed notice from user 1 appears.
 */
package app.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.app.chat.WebSocketManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.CoreEndpoints;
import c.m.m.activity.SystemChatActivityCMM;

/** The system messages screen (user 1), opened with its user id as the navigator opens it. */
public class SystemChatTest extends ChatTestBase {


    @Test
    public void aSystemNoticeShowsInTheOpenScreenWhichTakesNoInput() {
        addUser("id", 1, "nickname", "System notice");
        signInWithProfile("nickname", "me");
        WebSocketManager.getInstance().checkConnection();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        // Built with an Intent carrying "str" = "1" rather than through open(), which passes a
        // form instead.
        SystemChatActivityCMM chat = Robolectric.buildActivity(SystemChatActivityCMM.class, new Intent().putExtra("str", "1")).setup().get();
        waitFor(() -> visibleTexts(chat).contains("System notice"));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_input).getVisibility());

        // Sent from user 1 to me, reaching the open screen over the socket.
        ChatEndpoints.send(server, 1, me, "text/normal", Map.of("content", "Your photo was approved"), null, null);
        waitFor(() -> visibleTexts(chat).contains("Your photo was approved"));
    }
}
