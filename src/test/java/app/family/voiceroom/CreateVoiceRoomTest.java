/*
 * Covers the family voice room through the family page, the chat and the dialogs they open. Rooms,
 * seat requests, seats and calls are set up as other users with requestAs against the test server.
 * VoiceRoomTestBase opens and enters rooms. The screen is then checked against FamilyEndpoints'
 * seat and request maps and the Agora channel state. row and find locate a list row in the newest
 * dialog by its text, so the tests can tap that row's own buttons.
 */
package app.family.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.CallDialogManager;
import com.app.xagoravideo.AgoraRendererManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.FamilyEndpoints;
import c.m.m.activity.CreateVoiveRoomActivityCMM;

public class CreateVoiceRoomTest extends VoiceRoomTestBase {

    /** Taps the voice-room icon on the family's page and types the theme on the screen it opens. */
    private static void createFrom(Activity familyPage, String theme) {
        View icon = familyPage.findViewById(R.id.iv_create_audio);
        assertEquals(View.VISIBLE, icon.getVisibility());
        click(icon);
        Activity create = nextClosedAfter();
        assertTrue(create instanceof CreateVoiveRoomActivityCMM);
        ((EditText) create.findViewById(R.id.et_voice_room_theme)).setText(theme);
        click(create.findViewById(R.id.tv_commit));
    }

    @Test
    public void thePatriarchOpensTheVoiceRoomFromTheFamilysPageAndTheChatEntersIt() {
        int me = signIn("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Singers", me);
        // The socket carries the room-opened push to the chat, which was opened before the room
        // existed.
        connectSocket(me);
        click(openFamilyPage(family).findViewById(R.id.tv_chat));
        Activity chat = nextClosedAfter();
        // The chat's top-right button opens the family page again, on top of the chat.
        click(chat.findViewById(R.id.tv_top_right));
        Activity familyPage = nextClosedAfter();
        // Whether the icon shows depends on the loaded role, so this waits for it.
        waitFor(() -> familyPage.findViewById(R.id.iv_create_audio).getVisibility() == View.VISIBLE);

        createFrom(familyPage, "Lullabies");
        // Creating the room shows a notice dialog that is dismissed with its got-it button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_got_it));
        waitFor(() -> "Lullabies".equals(family.fields.get("voice_room_theme")));
        waitFor(() -> "The voice room is open".equals(lastToast()));
        // The chat below the family page shows the new room without being reopened.
        waitFor(() -> chat.findViewById(R.id.voice_room_view).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(chat).contains("Lullabies"));
    }

    @Test
    public void aTooShortThemeIsRefused() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Quiet", signIn("nickname", "boss"));
        // A theme of one character is under the two-character minimum that the toast names.
        createFrom(openFamilyPage(family), "x");
        waitFor(() -> "最少输入2个字".equals(lastToast()));
        // Nothing is stored on the server after the refusal.
        assertNull(family.fields.get("voice_room_theme"));
    }

    @Test
    public void aMemberHasNoVoiceRoomIcon() {
        int me = signIn("nickname", "singer");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", addUser("nickname", "boss"), me);
        assertEquals(View.GONE, openFamilyPage(family).findViewById(R.id.iv_create_audio).getVisibility());
    }

    @Test
    public void thePatriarchClosesTheRoom() {
        int me = signIn("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Night", me);
        // The room is opened through the server, so the test starts inside an open room.
        openRoom(me, family, "Lullabies");
        Activity chat = enterRoom(me, family);
        click(chat.findViewById(R.id.iv_create_voice_room));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // A voice_room_status of 0 marks the room as closed on the server.
        waitFor(() -> Integer.valueOf(0).equals(family.fields.get("voice_room_status")));
        waitFor(() -> chat.findViewById(R.id.voice_room_view).getVisibility() == View.GONE);
        waitFor(() -> "The voice room is closed".equals(lastToast()));
        // Closing also leaves the Agora channel.
        assertFalse(AgoraRendererManager.getInstance().isJoined());
    }


    @Test
    public void aMemberRejectsOneCallFromTheTopTipAndAnswersAnother() {
        int me = signIn("nickname", "singer");
        int boss = addUser("nickname", "boss");
        int alice = addUser("nickname", "Alice");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", boss, me);
        openRoom(boss, family, "Songs");
        Activity chat = enterRoom(me, family);
        View screen = chat.getWindow().getDecorView();

        // ret_code names the user who is called; the server returns the call's id, which is used
        // to read its outcome.
        String first = requestAs(alice, "/api/dialogs/call", "type=audio&ret_code=" + me).getString("id");
        // The call shows as a tip at the top of the chat while the user stays in the room.
        onScreen(screen, "Alice invites you to a voice call");
        click(onScreen(screen, chat.getString(R.string.look_family32_reject)));
        // The server records the action taken on the first call.
        waitFor(() -> "reject".equals(requestAs(alice, "/api/dialogs/detail", "id=" + first).getString("action")));
        String second = requestAs(alice, "/api/dialogs/call", "type=audio&ret_code=" + me).getString("id");
        click(onScreen(screen, chat.getString(R.string.look_family32_accept)));
        // Accepting replaces the tip with the call dialog of CallDialogManager.
        waitFor(() -> CallDialogManager.getInstance().getDialog() != null && CallDialogManager.getInstance().getDialog().isShowing());
        assertEquals("accept", requestAs(alice, "/api/dialogs/detail", "id=" + second).getString("action"));
        Dialog call = CallDialogManager.getInstance().getDialog();
        // Ending the call may rejoin the room's channel; the base class's closeScreens leaves it
        // afterwards.
        click(call.findViewById(R.id.iv_dialog_close));
        waitFor(() -> !call.isShowing());
    }

    @Test
    public void theChatTurnedWithTheRoomOpenShowsItsMessagesAndInput() {
        int me = signIn("nickname", "singer");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", boss, me);
        openRoom(boss, family, "Songs");
        say(boss, family, "Welcome");
        enterRoom(me, family);

        // turn recreates the screen under the landscape qualifier and returns the new activity.
        Activity turned = turn(closing.get(0), "+land");
        onScreen(turned.getWindow().getDecorView(), "Welcome");
        View input = turned.findViewById(R.id.et_content);
        Rect shown = new Rect();
        // A visible-rectangle height equal to the view's height means the input is shown whole,
        // not cut off by the room's view.
        assertTrue(input.getGlobalVisibleRect(shown) && shown.height() == input.getHeight());
    }

    /** The row of the latest dialog's list that shows the text, once it shows. */
    private static View row(String text) {
        // A one-cell array lets the lambda keep the view it found, since a lambda cannot assign a
        // local variable.
        View[] found = new View[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != null && (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /**
     * Searches the tree depth first. When the match sits inside a RecyclerView it returns that
     * RecyclerView's direct child, the row, so callers can find the row's buttons. Outside a list
     * it returns the TextView itself.
     */
    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View hit = find(child, text);
                if (hit != null) {
                    return view instanceof RecyclerView ? child : hit;
                }
            }
        }
        // contentEquals compares the text of styled and plain labels alike.
        return view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
    }

    @Test
    public void aMemberAsksForAMicAndWithdrawsTheRequest() {
        int me = signIn("nickname", "singer");
        int boss = addUser("nickname", "boss");
        int other = addUser("nickname", "bass");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", boss, me, other);
        openRoom(boss, family, "Songs");
        // Another user's pending request gives the room a request for a manager to count.
        requestAs(other, "/api/voice_rooms/upper_mic", "id=" + family.id + "&number=2");
        Activity chat = enterRoom(me, family);
        // A plain member does not see the managers' request count.
        assertNotEquals(View.VISIBLE, chat.findViewById(R.id.tv_new_apply).getVisibility());

        click(chat.findViewById(R.id.tv_pick_mic));
        // The member's request waits on the server and no seat is taken.
        waitFor(() -> FamilyEndpoints.voiceRoomRequests(server, family).containsKey(me));
        assertTrue(FamilyEndpoints.voiceRoomSeats(server, family).isEmpty());
        waitFor(() -> chat.findViewById(R.id.rl_apply).getVisibility() == View.VISIBLE);
        click(chat.findViewById(R.id.rl_apply));
        // The member withdraws from the own row in the request list.
        click(row("singer").findViewById(R.id.tv_cancel_apply));
        Dialog list = ShadowDialog.getLatestDialog();
        waitFor(() -> !FamilyEndpoints.voiceRoomRequests(server, family).containsKey(me));
        // The list closes once the withdrawal is done.
        waitFor(() -> !list.isShowing());
    }

    /** The patriarch's family with the member, its room open, and the member's request for the seat. */
    private static FamilyEndpoints.Circle roomWithRequest(int patriarch, int member, int seat) {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", patriarch, member);
        openRoom(patriarch, family, "Songs");
        requestAs(member, "/api/voice_rooms/upper_mic", "id=" + family.id + "&number=" + seat);
        return family;
    }

    @Test
    public void thePatriarchAgreesToARequestAndReopensTheListForTheNextOne() {
        int me = signIn("nickname", "boss");
        int member = addUser("nickname", "singer");
        int second = addUser("nickname", "bass");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", me, member, second);
        openRoom(me, family, "Songs");
        requestAs(member, "/api/voice_rooms/upper_mic", "id=" + family.id + "&number=2");
        Activity chat = enterRoom(me, family);
        TextView count = chat.findViewById(R.id.tv_new_apply);
        // The count shows the single request pending before the chat opened.
        waitFor(() -> count.getVisibility() == View.VISIBLE && "1".contentEquals(count.getText()));

        click(chat.findViewById(R.id.rl_apply));
        click(row("singer").findViewById(R.id.tv_accept));
        Dialog list = ShadowDialog.getLatestDialog();
        // Agreeing seats the member on seat 2, the seat asked for.
        waitFor(() -> Integer.valueOf(member).equals(FamilyEndpoints.voiceRoomSeats(server, family).get(2)));
        waitFor(() -> visibleTexts(chat).contains("singer"));
        // the list's reload after the agreement has answered before the list closes
        waitFor(() -> find(list.getWindow().getDecorView(), "singer") == null);
        // The list is dismissed through its root before the second request comes in.
        click(list.findViewById(R.id.rl_root));
        requestAs(second, "/api/voice_rooms/upper_mic", "id=" + family.id + "&number=0");
        click(chat.findViewById(R.id.rl_apply));
        click(row("bass").findViewById(R.id.tv_reject));
        waitFor(() -> find(list.getWindow().getDecorView(), "bass") == null);
        // Rejecting clears the request and seats nobody.
        assertTrue(FamilyEndpoints.voiceRoomRequests(server, family).isEmpty());
        assertFalse(FamilyEndpoints.voiceRoomSeats(server, family).containsValue(second));
    }

    @Test
    public void thePatriarchScrollsTheRequestsToTheSecondPage() {
        int me = signIn("nickname", "boss");
        // With 25 requests the title reads 20 after the first page and 25 only after scrolling, so
        // the first page holds 20.
        int[] members = new int[25];
        for (int i = 0; i < members.length; i++) {
            members[i] = addUser("nickname", "singer " + i);
        }
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Choir", me, members);
        openRoom(me, family, "Songs");
        for (int member : members) {
            requestAs(member, "/api/voice_rooms/upper_mic", "id=" + family.id + "&number=0");
        }
        Activity chat = enterRoom(me, family);
        click(chat.findViewById(R.id.rl_apply));
        Dialog list = ShadowDialog.getLatestDialog();
        TextView title = list.findViewById(R.id.tv_title);
        waitFor(() -> "申请列表(20)".contentEquals(title.getText()));
        swipeUpUntil(list.findViewById(R.id.recyclerview), () -> !"申请列表(20)".contentEquals(title.getText()));
        assertEquals("申请列表(25)", title.getText().toString());
    }

    @Test
    public void thePatriarchRemovesAMemberFromTheMic() {
        int me = signIn("nickname", "boss");
        // The extra noble fields make the member's action dialog show a noble background, which is
        // asserted below.
        int member = addUser("nickname", "singer", "noble_level", 2, "noble", true);
        FamilyEndpoints.Circle family = roomWithRequest(me, member, 1);
        // An auth call with status=1 grants the request and puts the member on a seat.
        requestAs(me, "/api/voice_rooms/auth", "id=" + family.id + "&user_id=" + member + "&status=1");
        Activity chat = enterRoom(me, family);
        waitFor(() -> visibleTexts(chat).contains("singer"));

        click(((ViewGroup) chat.findViewById(R.id.ll_mics)).getChildAt(0).findViewById(R.id.ll_voice_root));
        // Tapping the seated member opens a dialog of actions; the kick row is found by its text.
        View kick = row(chat.getString(R.string.family_voice_room_kic_mic));
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_noble_bg)).getDrawable());
        click(kick);
        waitFor(() -> FamilyEndpoints.voiceRoomSeats(server, family).isEmpty());
        waitFor(() -> !visibleTexts(chat).contains("singer"));
    }

    /** The patriarch closes the mic of the member on a seat: the member's mic button shows it closed, the speaker stays on. */
    @Test
    public void aSeatedMemberSeesTheMicThePatriarchClosed() {
        int me = signIn("nickname", "singer");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = roomWithRequest(boss, me, 1);
        requestAs(boss, "/api/voice_rooms/auth", "id=" + family.id + "&user_id=" + me + "&status=1");
        Activity chat = enterRoom(me, family);
        View mic = chat.findViewById(R.id.iv_mic);
        // A selected mic button means the mic is open.
        assertTrue(mic.isSelected());

        requestAs(boss, "/api/voice_rooms/forbidden_mic", "id=" + family.id + "&user_id=" + me);
        waitFor(() -> !mic.isSelected());
        // Closing the mic leaves the speaker on.
        assertTrue(chat.findViewById(R.id.iv_speaker).isSelected());
    }
}
