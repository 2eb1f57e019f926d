package app.dalvato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.chat.WebSocketManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.CoreEndpoints;
import apiserver.LoginEndpoints;
import app.chat.ChatTestBase;
import c.m.m.activity.a.CytChatAuActivity;

/** The auth version's Messages tab: conversations with their last message and unread count. */
public class ChatListFragmentTest extends ChatTestBase {


    /** Starts the app from its launcher icon, signed in, and follows it to the main screen. */
    private static Activity startToMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity screen = next();
        while (!(screen instanceof MainActivity)) {
            screen = next();
        }
        return screen;
    }

    public static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void theMessagesTabShowsStoredAndPushedConversations() {
        int lily = addUser("nickname", "Lily");
        signInWithProfile("nickname", "me");
        WebSocketManager.flushHandlers().runReceiveLoop();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lily) != null);

        LoginEndpoints.clientConfig(server).put("is_auth_version", true);
        try {
            Activity main = startToMain();
            click(main, "Messages");
            waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Are you there?", "1")));
            assertTrue(((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                    .anyMatch(page -> page instanceof ChatListFragment));

            waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
            ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Call me"), null, null);
            waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Call me", "2")));

            click(main, "Lily");
            assertTrue(next() instanceof CytChatAuActivity);
        } finally {
            LoginEndpoints.clientConfig(server).put("is_auth_version", false);
        }
    }
}
