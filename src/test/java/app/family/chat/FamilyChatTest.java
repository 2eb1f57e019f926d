/*
 * Exercises the family chat against the test server and its socket pushes. It covers entering from
 * the family page or the Messages list, sending and receiving text, television bands, gifts, red
 * packets with their sharing and join rules, pushes with no packet or with a recall, muted members
 * and visitors. Each test signs in, builds a family with FamilyEndpoints.addFamily (patriarch id
 * first, then member ids) and opens screens through the navigator, so nextClosedAfter tears them
 * down after the test. Results are checked on the server through family.chats, family.gifts and
 * the diamond balances.
 */
package app.family.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.RedPacket;
import com.app.views.GiftView;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.RedPacketDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import apiserver.AppEndpoints;
import apiserver.CoreEndpoints;
import apiserver.FamilyEndpoints;
import apiserver.LoginEndpoints;
import app.dalvato.ChatListFragmentTest;
import app.family.FamilyTestBase;
import app.family.detail.FamilyDetailPresenter;
import app.family.detail.WbogFamilyDetailWidget;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;

public class FamilyChatTest extends FamilyTestBase {

    /** Clicks "chat" on the family's page, as a user enters the family chat. */
    private static void openChatFromFamilyPage(FamilyEndpoints.Circle family) {
        // Opens the page with the family id as the string extra. The chat button is clicked only
        // once the presenter holds the loaded family.
        FamilyDetailActivityCMM detail = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) detail.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getFamily() != null);
        click(detail.findViewById(R.id.tv_chat));
    }

    /** The windows shown (the screens' and the popups'), in the order they opened. */
    private static List<View> windows() {
        // Reads the window manager's private list of root views by reflection. A new popup's view
        // is added after those already open, so the size taken before a click indexes the new one.
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    /** Types a message and sends it: typing takes longer than the 800 ms (wall clock) in which the input drops another send. */
    private static void type(Activity chat, String text) {
        // Uses real wall-clock time, not the paused looper's time, because the input's guard
        // measures real time. The test spins until 800 ms have truly passed before each send.
        long typed = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > typed);
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        click(chat.findViewById(R.id.tv_send));
    }

    @Test
    public void aMemberChatsInTheFamilyOpenedFromItsPage() {
        int me = signIn("nickname", "me");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Larks", boss, me);
        // Connects the socket for me, so the boss's line sent after the chat is open can appear in
        // it.
        connectSocket(me);
        say(boss, family, "Welcome");

        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();
        assertTrue(chat instanceof FamilyChatActivityCMM);
        waitFor(() -> visibleTexts(chat).contains("Welcome"));

        // the keyboard's send on an empty input sends nothing; the message typed next goes out
        ((EditText) chat.findViewById(R.id.et_content)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        type(chat, "Hello all");
        // Two chats are expected: the boss's Welcome and this one. The earlier send on the empty
        // input added none.
        waitFor(() -> family.chats.size() == 2);
        Map<String, Object> sent = family.chats.get(1);
        // The server stores the content as a JSON string wrapping the text, the same form say()
        // builds.
        assertEquals("{\"content\":\"Hello all\"}", sent.get("content"));
        assertEquals(me, ((Map<?, ?>) sent.get("sender")).get("id"));
        waitFor(() -> visibleTexts(chat).contains("Hello all"));
        say(boss, family, "Good to see you");
        waitFor(() -> visibleTexts(chat).contains("Good to see you"));
    }

    /** In either Messages tab the family's unread line waits with its badge; the row opens the family's chat, and read and answered, it shows the reply and no badge, and the next line counts 1. */
    @Test
    public void theFamilysRowInMessagesOpensItsChatAndOnceAnsweredShowsTheReplyAndNoCount() {
        int me = signIn("nickname", "me");
        loadProfile();
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Herons", boss, me);
        connectSocket(me);
        // Uses three boss lines and two replies. Round i answers lines[i] and then expects
        // lines[i+1] as the new unread line.
        List<String> lines = List.of("Welcome", "Dinner at eight", "Good night"), replies = List.of("Hello all", "Yes");
        say(boss, family, lines.get(0));
        for (int i = 0; i < 2; i++) {
            String line = lines.get(i), reply = replies.get(i), next = lines.get(i + 1);
            // This is the server's chat count after round i's reply. Round 0 has Welcome and Hello
            // all (2); round 1 adds Dinner at eight and Yes (4).
            int sent = 2 * i + 2;
            // Round 0 runs with is_auth_version false and round 1 with true, so the Messages list
            // is checked under both config values. The finally block sets it back to false.
            LoginEndpoints.clientConfig(server).put("is_auth_version", i == 1);
            try {
                MainActivity main = YuanfenTabTest.openMain();
                ChatListFragmentTest.click(main, "Messages");
                // The "1" is the unread badge waiting beside the family's last line.
                waitFor(() -> visibleTexts(main).containsAll(List.of("Herons", line, "1")));
                ChatListFragmentTest.click(main, "Herons");
                Activity chat = nextClosedAfter();
                assertTrue(chat instanceof FamilyChatActivityCMM);
                waitFor(() -> visibleTexts(chat).contains(line));
                type(chat, reply);
                waitFor(() -> visibleTexts(chat).contains(reply) && family.chats.size() == sent);
                click(chat.findViewById(R.id.view_top_left));
                assertTrue(chat.isFinishing());
                // Takes the closed chat off closing and destroys it now, so the list is checked as
                // it is after leaving the chat.
                closing.remove(closing.size() - 1).pause().stop().destroy();
                // The row must now show the reply instead of the old line, with no "1" badge left.
                waitFor(() -> visibleTexts(main).contains(reply) && !visibleTexts(main).contains(line) && !visibleTexts(main).contains("1"));

                say(boss, family, next);
                waitFor(() -> visibleTexts(main).containsAll(List.of("Herons", next, "1")));
            } finally {
                LoginEndpoints.clientConfig(server).put("is_auth_version", false);
            }
        }
    }

    /** A television pushed while a chat room or the family chat is open shows its band there. */
    @Test
    public void aPushedTelevisionShowsInAnOpenGroupChatAndFamilyChat() {
        int me = signIn("nickname", "me");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Viewers", addUser("nickname", "boss"), me);
        connectSocket(me);
        // Enters the first room of the chat room list; the socket connected above carries the push
        // to it.
        Activity group = enterFromTheList(0);
        CoreEndpoints.push(server, me, "television", "television", Map.of("id", 1, "content", "Bob sent Alice a rocket", "seconds", 5));
        waitFor(() -> visibleTexts(group).contains("Bob sent Alice a rocket"));

        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();
        CoreEndpoints.push(server, me, "television", "television", Map.of("id", 2, "content", "Ann sent Tom a castle", "seconds", 5));
        // The same kind of push, with a new id, must show its band in the family chat opened
        // afterwards.
        waitFor(() -> visibleTexts(chat).contains("Ann sent Tom a castle"));
    }

    @Test
    public void theChatTurnedToLandscapeAndBackKeepsItsMessagesAndSends() {
        int me = signIn("nickname", "me");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Turners", boss, me);
        say(boss, family, "Welcome");
        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();
        waitFor(() -> visibleTexts(chat).contains("Welcome"));

        // closing.get(0) is the chat's controller, the only screen nextClosedAfter opened in this
        // test. The activity returned by the turn is used from here on.
        Activity turned = turn(closing.get(0), "+land");
        waitFor(() -> visibleTexts(turned).contains("Welcome"));
        type(turned, "Hello all");
        waitFor(() -> family.chats.size() == 2 && visibleTexts(turned).contains("Hello all"));
        Activity back = turn(closing.get(0), "+port");
        // Back in portrait, the screen must still hold both the boss's message and the one sent in
        // landscape.
        waitFor(() -> visibleTexts(back).containsAll(List.of("Welcome", "Hello all")));
    }

    @Test
    public void aGiftFromThePanelIsPaidForAndAMembersGiftShowsInTheChat() {
        int me = signIn("nickname", "me");
        AppEndpoints.addDiamonds(server.getUser(me), 15);
        int boss = addUser("nickname", "boss");
        AppEndpoints.addDiamonds(server.getUser(boss), 10);
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Givers", boss, me);
        connectSocket(me);
        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();

        click(chat.findViewById(R.id.iv_gift));
        GiftView panel = chat.findViewById(R.id.giftview);
        waitFor(() -> visibleTexts(chat).contains("Rose"));
        // Counts the windows before the tip is clicked; the member picker then opens as the window
        // at index shown.
        int shown = windows().size();
        click(panel.findViewById(R.id.tv_bottom_left_tip));
        waitFor(() -> windows().size() > shown);
        RecyclerView members = windows().get(shown).findViewById(R.id.recyclerview);
        // Waits for the picker's three rows and clicks the second, which must be boss, as the
        // receiver assertion below shows.
        waitFor(() -> members.getChildCount() == 3);
        click(members.getChildAt(1));
        click(panel.findViewById(R.id.tv_give));
        waitFor(() -> family.gifts.size() == 1);
        assertEquals(boss, family.gifts.get(0).get("receiver"));
        // The balance went from 15 to 5, so the gift paid for here cost 10 diamonds.
        assertEquals(5, AppEndpoints.diamonds(server.getUser(me)));

        // No "boss" text is in the chat yet. Boss's own gift to me, paid from his 10 diamonds,
        // must then appear through the socket.
        assertFalse(visibleTexts(chat).contains("boss"));
        requestAs(boss, "/api/families/send_gift", "family_id=" + family.id + "&user_id=" + me + "&gift_id=1&num=1");
        waitFor(() -> visibleTexts(chat).contains("boss"));
    }

    @Test
    public void aRedPacketSentInTheFamilyIsSharedByThreeMembersAndTheFourthFindsItAllTaken() {
        int me = signIn("nickname", "me");
        AppEndpoints.addDiamonds(server.getUser(me), 100);
        int ann = addUser("nickname", "Ann"), bob = addUser("nickname", "Bob"), boss = addUser("nickname", "boss"), dan = addUser("nickname", "Dan");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Lucky", boss, me, ann, bob, dan);
        connectSocket(me);
        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();
        Dialog form = redPacketForm(chat);
        ((EditText) form.findViewById(R.id.et_redpacket_content)).setText("Happy day");
        // Sends 60 diamonds in 3 shares, leaving the sender 100 - 60 = 40.
        send(form, "60", "3");
        waitFor(() -> visibleTexts(chat).contains("Happy day"));
        assertEquals(40, AppEndpoints.diamonds(server.getUser(me)));
        // The packet id is read from the first chat's JSON content and used for the API robs
        // below.
        int id = JSON.parseObject((String) family.chats.get(0).get("content")).getIntValue("id");

        // Ann sees it in her family chat and opens it
        RuntimeData.getInstance().setSid(server.login(ann));
        RuntimeData.getInstance().setUserId(String.valueOf(ann));
        openChatFromFamilyPage(family);
        Activity annsChat = nextClosedAfter();
        waitFor(() -> visibleTexts(annsChat).contains("Happy day"));
        click(annsChat.findViewById(R.id.recyclerview).findViewById(R.id.rl_red_packet));
        waitFor(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open));
        waitFor(() -> visibleTexts(annsChat).contains("Opened"));
        // Ann's tap gave her 20 of the 60.
        assertEquals(20, AppEndpoints.diamonds(server.getUser(ann)));

        requestAs(bob, "/api/red_packets/rob", "id=" + id);
        requestAs(boss, "/api/red_packets/rob", "id=" + id);
        // With Bob's and the boss's robs, the three balances add up to the whole 60, so every
        // share is taken.
        assertEquals(60, AppEndpoints.diamonds(server.getUser(ann)) + AppEndpoints.diamonds(server.getUser(bob)) + AppEndpoints.diamonds(server.getUser(boss)));
        // A fourth rob after all three shares are gone must get ALL_TAKEN and no diamonds. The
        // sender stays at 40.
        JSONObject fourth = requestAs(dan, "/api/red_packets/rob", "id=" + id);
        assertEquals(AppEndpoints.ALL_TAKEN, fourth.getString("error_reason"));
        assertEquals(0, AppEndpoints.diamonds(server.getUser(dan)));
        assertEquals(40, AppEndpoints.diamonds(server.getUser(me)));
    }

    /** The send form's default condition (join the family to open): a visitor is told to join, the shares stay for the members. */
    @Test
    public void aVisitorOpeningAMembersOnlyRedPacketIsToldToJoinAndTheMembersShareIt() {
        int me = signIn("nickname", "me");
        AppEndpoints.addDiamonds(server.getUser(me), 100);
        int ann = addUser("nickname", "Ann"), bob = addUser("nickname", "Bob"), vee = addUser("nickname", "Vee");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Members", addUser("nickname", "boss"), me, ann, bob);
        family.fields.put("visitor_pattern_status", 1);
        openChatFromFamilyPage(family);
        // Sends with the form's default condition unchanged, which the test's description names as
        // join the family to open.
        Dialog form = redPacketForm(nextClosedAfter());
        send(form, "60", "3");
        waitFor(() -> family.chats.size() == 1);
        int id = JSON.parseObject((String) family.chats.get(0).get("content")).getIntValue("id");

        // Vee visits the family's chat and taps the packet
        RuntimeData.getInstance().setSid(server.login(vee));
        RuntimeData.getInstance().setUserId(String.valueOf(vee));
        openChatFromFamilyPage(family);
        Activity veesChat = nextClosedAfter();
        // Waits for the packet row to show in Vee's chat before tapping it.
        waitFor(() -> veesChat.findViewById(R.id.recyclerview).findViewById(R.id.rl_red_packet) != null);
        click(veesChat.findViewById(R.id.recyclerview).findViewById(R.id.rl_red_packet));
        waitFor(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog packet = ShadowDialog.getLatestDialog();
        // the card shows the answer when its first turn ends (0.9 s): its frames wait for the answer, however slow
        ShadowChoreographer.setPaused(true);
        click(packet.findViewById(R.id.iv_open));
        long end = System.currentTimeMillis() + 30000;
        while (ReflectionHelpers.<RedPacket>getField(packet, "redPacket").getStatus() != 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        waitFor(() -> packet.findViewById(R.id.atv_apply_join).isShown());
        // The card shows the JOIN_TO_OPEN text, and Vee gets no diamonds.
        assertEquals(AppEndpoints.JOIN_TO_OPEN, ((TextView) packet.findViewById(R.id.tv_red_packet_open_description)).getText().toString());
        click(packet.findViewById(R.id.atv_apply_join));
        // Tapping join opens the family's page.
        Activity page = nextClosedAfter();
        assertTrue(page instanceof FamilyDetailActivityCMM);
        waitFor(() -> visibleTexts(page).contains("Members"));
        assertEquals(0, AppEndpoints.diamonds(server.getUser(vee)));

        requestAs(ann, "/api/red_packets/rob", "id=" + id);
        requestAs(bob, "/api/red_packets/rob", "id=" + id);
        // Ann and Bob each get 20 of the 60, since Vee's tap took no share.
        assertEquals(20, AppEndpoints.diamonds(server.getUser(ann)));
        assertEquals(20, AppEndpoints.diamonds(server.getUser(bob)));
    }

    /** A red packet pushed without its packet leaves the open chat taking the messages after it. */
    @Test
    public void aRedPacketPushedWithoutItsPacketLeavesTheChatTakingLaterMessages() {
        int me = signIn("nickname", "me");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Packets", boss, me);
        connectSocket(me);
        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();
        FamilyChatPresenter presenter = (FamilyChatPresenter) ((LwulFamilyChatWidget) chat.findViewById(R.id.widget)).getPresenter();
        // Pushes a red_packet/normal chat from boss that carries no content, so there is no
        // packet.
        CoreEndpoints.push(server, me, "family_chats", "family_chats", List.of(Map.of("id", "f900", "family_id", family.id, "content_type", "red_packet/normal", "sender", Map.of("id", boss))));
        // the socket's thread takes the push; the screen (this thread) takes the chat lock next, so it
        // is waited for here without running the screen
        long end = System.currentTimeMillis() + 30000;
        // The loop ends when the presenter holds at least one chat and its lock is free, or after
        // 30 s. The assertion below fails if the lock is still held.
        while ((presenter.getTotalChatCount() == 0 || presenter.getChatLock().isLocked()) && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertFalse("the chat lock stays held", presenter.getChatLock().isLocked());
        say(boss, family, "Still here");
        // A later message must still reach the open chat.
        waitFor(() -> visibleTexts(chat).contains("Still here"));
    }

    /** A recall pushed for the oldest loaded message (the top row) shows that message as recalled. */
    @Test
    public void aRecallPushedForTheOldestLoadedMessageShowsItRecalled() {
        int me = signIn("nickname", "me");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Recallers", boss, me);
        connectSocket(me);
        say(boss, family, "Wrong chat");
        say(boss, family, "Dinner at eight");
        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();
        waitFor(() -> visibleTexts(chat).containsAll(List.of("Wrong chat", "Dinner at eight")));
        // Takes the id of the oldest chat, "Wrong chat", which is the top row.
        Object id = family.chats.get(0).get("id");
        CoreEndpoints.push(server, me, "family_chats", "family_chats", List.of(Map.of("id", "f900", "family_id", family.id, "action", "recall", "action_chat_id", id,
                "content", "{\"content\":\"boss recalled a message\"}", "sender", Map.of("id", boss))));
        // The recall text must replace the recalled line in the chat.
        waitFor(() -> visibleTexts(chat).contains("boss recalled a message") && !visibleTexts(chat).contains("Wrong chat"));
    }

    @Test
    public void aMutedMembersMessageIsRefused() {
        int me = signIn("nickname", "me");
        DaoManager.instance().open(RuntimeData.getInstance().getContext(), String.valueOf(me), null);
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Quiet", addUser("nickname", "boss"), me);
        // Me is muted on the server, so the send is refused there.
        family.muted.add(me);
        openChatFromFamilyPage(family);
        Activity chat = nextClosedAfter();
        type(chat, "Can I speak?");
        waitFor(() -> "You are muted".equals(lastToast()));
        // No chat may be stored for a muted member.
        assertTrue(family.chats.isEmpty());
    }

    @Test
    public void aVisitorIsToldToJoinBeforeTheChatOpens() {
        signIn("nickname", "visitor");
        // The family has only the boss, so the signed-in visitor is not a member.
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Closed", addUser("nickname", "boss"));
        openChatFromFamilyPage(family);
        waitFor(() -> "Join the family to enter its chat".equals(lastToast()));
        // The refusal must start no chat screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
