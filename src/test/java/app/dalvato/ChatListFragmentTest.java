/*
 * Tests the auth version's Messages tab. That version is switched on through the server's
 * is_auth_version client-config flag and switched off again in finally, whether the test passes or
 * fails. Conversations are seeded by having the server push chats to the signed-in user over the
 * socket and waiting until ChatListDM stores them locally. The app is then started to its main
 * screen and the tab opened by tapping its title. The text-based helpers find a view by its exact
 * text and climb to the nearest ancestor that handles the gesture, so a tap lands where the row
 * listens.
 */
package app.dalvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.chat.WebSocketManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.CoreEndpoints;
import apiserver.LoginEndpoints;
import app.chat.ChatTestBase;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.a.CytChatAuActivity;

/** The auth version's Messages tab: conversations with their last message and unread count. */
public class ChatListFragmentTest extends ChatTestBase {


    /** Starts the app from its launcher icon, signed in, and follows it to the main screen. */
    public static Activity startToMain() {
        // Grants the phone-state and location permissions and stores the privacy-policy flag
        // before the launcher starts, so the launch runs with both already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Steps through each activity the launch starts until the main screen is reached.
        Activity screen = next();
        while (!(screen instanceof MainActivity)) {
            screen = next();
        }
        return screen;
    }

    /** Taps the view whose text is exactly this (e.g. a tab's title) through its clickable parent. */
    public static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the search text regardless of case. The
        // filter below keeps only exact matches, so tapping "Lily" cannot hit a longer text that
        // contains it.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !text.equals(String.valueOf(((TextView) view).getText())));
        // Takes the first exact match. If nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        View view = found.get(0);
        // Labels often have no listener of their own, so the walk climbs parents until it reaches
        // the view that handles the click, such as a row or a tab.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void theMessagesTabShowsStoredAndPushedConversations() {
        int lily = addUser("nickname", "Lily");
        signInWithProfile("nickname", "me");
        // Opens the socket and waits until the server sees it, because the chat below is pushed
        // over that socket.
        WebSocketManager.getInstance().checkConnection();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lily) != null);

        // Set only after the conversation is stored, so the app starts in the auth version with
        // one conversation already known.
        LoginEndpoints.clientConfig(server).put("is_auth_version", true);
        try {
            Activity main = startToMain();
            click(main, "Messages");
            // "1" is the unread count shown beside Lily's last message.
            waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Are you there?", "1")));
            assertTrue(((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                    .anyMatch(page -> page instanceof ChatListFragment));

            // Waits for the socket again before the second push, so the running app receives it.
            waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
            ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Call me"), null, null);
            // The second pushed message replaces the shown last message, and the unread count
            // rises to 2.
            waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Call me", "2")));

            click(main, "Lily");
            assertTrue(next() instanceof CytChatAuActivity);
        } finally {
            LoginEndpoints.clientConfig(server).put("is_auth_version", false);
        }
    }

    /** A long press on a conversation offers pin and delete; each acts on the row pressed, a delete is confirmed and the server told. */
    @Test
    public void aLongPressPinsAConversationAndDeletesIt() {
        // Two conversations, so both the pin order and a delete that spares the other row can be
        // checked.
        int katja = addUser("nickname", "Katja");
        int lotte = addUser("nickname", "Lotte");
        signInWithProfile("nickname", "me");
        WebSocketManager.getInstance().checkConnection();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        ChatEndpoints.send(server, katja, me, "text/normal", Map.of("content", "Hello"), null, null);
        waitFor(() -> ChatListDM.findByUserId(katja) != null);
        ChatEndpoints.send(server, lotte, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lotte) != null);

        LoginEndpoints.clientConfig(server).put("is_auth_version", true);
        try {
            MainActivity main = YuanfenTabTest.openMain();
            click(main, "Messages");
            waitFor(() -> visibleTexts(main).containsAll(List.of("Katja", "Lotte")));
            assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof ChatListFragment));
            longPress(main, "Katja");
            // An unpinned row offers Pin to top and Delete, in that order.
            assertEquals(List.of("Pin to top", "Delete"), List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals("置顶成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString());
            // Order in visibleTexts follows the screen, so the pinned Katja must now come before
            // Lotte.
            waitFor(() -> visibleTexts(main).indexOf("Katja") < visibleTexts(main).indexOf("Lotte"));

            longPress(main, "Katja");
            // Once pinned, the first item turns into Unpin, which drops Katja below Lotte again
            // and clears the stored top flag.
            assertEquals(List.of("Unpin", "Delete"), List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            waitFor(() -> visibleTexts(main).indexOf("Lotte") < visibleTexts(main).indexOf("Katja"));
            assertFalse(ChatListDM.findByUserId(katja).isTop());

            longPress(main, "Lotte");
            // Item 1 is Delete, which asks for confirmation. The positive button confirms it.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !visibleTexts(main).contains("Lotte"));
            assertTrue(visibleTexts(main).contains("Katja"));
            waitFor(() -> !ChatEndpoints.deletedChats(server).getOrDefault(me, List.of()).isEmpty());
            // The server receives one delete for Lotte only, with the id sent as a string and
            // "from" set to "user".
            assertEquals(List.of(Map.of("id", String.valueOf(lotte), "from", "user")), ChatEndpoints.deletedChats(server).get(me));
        } finally {
            LoginEndpoints.clientConfig(server).put("is_auth_version", false);
        }
    }

    /** Measures and lays out the view as the next frame does. */
    public static void frame(View view) {
        // Measures with EXACTLY specs at the view's current size, then lays it out at its current
        // bounds. Changed content is thus applied without waiting for a real frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Like click, but climbs to the nearest long-clickable ancestor and performs a long click on
     * it.
     */
    private static void longPress(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !text.equals(String.valueOf(((TextView) view).getText())));
        View view = found.get(0);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }
}
