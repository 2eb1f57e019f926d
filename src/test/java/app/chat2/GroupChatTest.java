/*
 * Drives the group chat screen against the test server: each test signs a user in, connects its
 * socket and opens a room from the list by index, then checks both the screen's visible texts and
 * the room as the server's FamilyEndpoints state holds it (chats, roles, muted set). Messages
 * enter a room in two ways. say posts to the server as another member, and type goes through the
 * screen's own input and send button as the signed-in user. Room state lives in
 * FamilyEndpoints.state(server), so a test that needs a given role setup changes that state before
 * entering.
 */
package app.chat2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.UserManageDialog;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import apiserver.AppEndpoints;
import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.GroupChatActivityCMM;

public class GroupChatTest extends FamilyTestBase {

    /** A text message in a chat room, sent as the app sends one. */
    private static void say(int user, int group, String text) {
        // The content field is itself JSON wrapping the text, URL-encoded as UTF-8. For example,
        // "Anyone here?" travels as %7B%22content%22%3A%22Anyone+here%3F%22%7D, with a space
        // becoming + and the question mark becoming %3F.
        requestAs(user, "/api/group_chats/create", "group_id=" + group + "&content_type=text/normal&content=" + URLEncoder.encode("{\"content\":\"" + text + "\"}", StandardCharsets.UTF_8));
    }

    /**
     * Fills et_content and taps tv_send, so the request is built by the screen's send code rather
     * than by the test.
     */
    private static void type(GroupChatActivityCMM chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        click(chat.findViewById(R.id.tv_send));
    }

    @Test
    public void chatsInARoomEnteredFromTheList() {
        int me = signIn("nickname", "me");
        connectSocket(me);
        int lily = addUser("nickname", "Lily");
        // Lily enters room 1 and speaks before the signed-in user opens it, so the screen must
        // show a message that was already in the room.
        requestAs(lily, "/api/groups/enter", "id=1");
        say(lily, 1, "Anyone here?");

        // List entry 0 is taken to be room 1, since the assertions below read groups.get(1).
        GroupChatActivityCMM chat = (GroupChatActivityCMM) enterFromTheList(0);
        waitFor(() -> visibleTexts(chat).contains("Anyone here?"));
        // The server records role 3 for the signed-in user in room 1 once the room has been
        // entered from the list.
        assertEquals(3, FamilyEndpoints.state(server).groups.get(1).role(me));

        type(chat, "Hi Lily");
        FamilyEndpoints.Circle group = FamilyEndpoints.state(server).groups.get(1);
        // Two chats in total, Lily's and the typed one, so the sent message is at index 1.
        waitFor(() -> group.chats.size() == 2);
        Map<String, Object> sent = group.chats.get(1);
        assertEquals("{\"content\":\"Hi Lily\"}", sent.get("content"));
        assertEquals(me, ((Map<?, ?>) sent.get("sender")).get("id"));
        waitFor(() -> visibleTexts(chat).contains("Hi Lily"));

        // This message arrives while the screen is open, so it must reach the screen through the
        // socket connected at the start.
        say(lily, 1, "Welcome!");
        waitFor(() -> visibleTexts(chat).contains("Welcome!"));
    }

    @Test
    public void aRedPacketInARoomIsSharedByThreeAndTheFormRefusesTooManyShares() {
        int me = signIn("nickname", "me");
        // A budget of 100 diamonds. Sending a 60-diamond packet must leave 40.
        AppEndpoints.addDiamonds(server.getUser(me), 100);
        connectSocket(me);
        GroupChatActivityCMM chat = (GroupChatActivityCMM) enterFromTheList(1);
        FamilyEndpoints.Circle group = FamilyEndpoints.state(server).groups.get(2);
        // The chat count before sending marks the index where the packet's message will land.
        int before = group.chats.size();
        Dialog form = redPacketForm(chat);
        // 60 diamonds in 11 shares is refused on the form itself. The toast shows the refusal, and
        // the unchanged chat count shows that nothing reached the server.
        send(form, "60", "11");
        assertEquals("红包个数不符合", lastToast());
        assertEquals(before, group.chats.size());

        // The same form is sent again with 3 shares, which the form accepts.
        send(form, "60", "3");
        waitFor(() -> visibleTexts(chat).contains("Best wishes"));
        assertEquals(40, AppEndpoints.diamonds(server.getUser(me)));
        assertEquals("red_packet/normal", group.chats.get(before).get("content_type"));
        // The packet id is read from the JSON in the message's content field.
        int id = JSON.parseObject((String) group.chats.get(before).get("content")).getIntValue("id");
        int sum = 0;
        for (String name : new String[]{"Ann", "Bob", "Cy"}) {
            // Three new users each rob the packet once. Their amounts must add up to exactly 60,
            // the whole packet.
            sum += requestAs(addUser("nickname", name), "/api/red_packets/rob", "id=" + id).getIntValue("amount");
        }
        assertEquals(60, sum);
        // A fourth taker gets status 3 instead of an amount.
        assertEquals(3, requestAs(addUser("nickname", "Dan"), "/api/red_packets/rob", "id=" + id).getIntValue("status"));
    }

    @Test
    public void aMutedUsersMessageIsRefused() {
        int me = signIn("nickname", "me");
        connectSocket(me);
        FamilyEndpoints.Circle group = FamilyEndpoints.state(server).groups.get(2);
        // The user is muted on the server before entering, so the screen's send meets an already
        // muted sender.
        group.muted.add(me);
        GroupChatActivityCMM chat = (GroupChatActivityCMM) enterFromTheList(1);
        int before = group.chats.size();
        type(chat, "Hello?");
        // The refusal appears only as a toast; the unchanged chat count below shows that no chat
        // was stored.
        waitFor(() -> "You are muted".equals(lastToast()));
        assertEquals(before, group.chats.size());
    }

    @Test
    public void theRoomsManagerMutesAMemberFromTheMembersCard() {
        int me = signIn("nickname", "me");
        connectSocket(me);
        // The earlier tests' users leave the room, so the user enters it first and manages it.
        FamilyEndpoints.state(server).groups.get(1).roles.clear();
        GroupChatActivityCMM chat = (GroupChatActivityCMM) enterFromTheList(0);
        int lily = addUser("nickname", "Lily");
        requestAs(lily, "/api/groups/enter", "id=1");
        say(lily, 1, "Hello all");
        waitFor(() -> visibleTexts(chat).contains("Hello all"));

        RecyclerView messages = chat.findViewById(R.id.recyclerview);
        // The last row of the message list is Lily's newest message, and tapping its avatar opens
        // the member card.
        click(messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.iv_avatar));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserManageDialog);
        View manage = ShadowDialog.getLatestDialog().findViewById(R.id.tv_manage);
        assertEquals(View.VISIBLE, manage.getVisibility());
        click(manage);
        // The manage menu is not a Dialog but a window added to the window manager, so it is taken
        // as the last view that the shadow window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(chat.getWindowManager())).getViews();
        RecyclerView menu = windows.get(windows.size() - 1).findViewById(R.id.recyclerview);
        // Waits until the menu's two rows are laid out before reading them.
        waitFor(() -> menu.getChildCount() == 2);
        View mute = menu.getChildAt(0);
        assertEquals(chat.getString(R.string.forbidden), ((TextView) mute.findViewById(R.id.tv_name)).getText().toString());
        click(mute);
        // Done when the server's muted set for room 1 holds Lily.
        waitFor(() -> FamilyEndpoints.state(server).groups.get(1).muted.contains(lily));
    }
}
