/*
 * Drives the app's dialogs on Robolectric's main looper and checks what they change in the server
 * object's users, chats, families and orders. Each test signs a user in, then either waits for a
 * dialog the app raises or builds one on the activity that host starts. It taps views through
 * click, which idles the looper a second first, and polls with waitFor until the server or the
 * screen has caught up. lastToast and shown read toast text either from the app's own toast layout
 * or from Robolectric's record of plain text toasts.
 */
package com.bravatro.kiwi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.module.share.InviteShareDialog;

import com.app.activity.WebActivity;
import com.app.controller.ControllerManager;
import com.app.dialog.CustomConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.alibaba.fastjson.JSON;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.SPManager;
import com.app.voicehall.VoiceHallPresenterTest;
import com.bravatro.assemble.StartTheProgramTest;
import com.bravatro.kiwi.R;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import apiserver.AppEndpoints;
import apiserver.ChatEndpoints;
import apiserver.CoreEndpoints;
import apiserver.FamilyEndpoints;
import app.dalvato.ChatListFragmentTest;
import c.m.m.activity.a.LoginAuActivity;
import testsupport.AppTest;

/** The app-wide dialogs (part 9): daily sign-in, red packets, today's fate and the server's sign-out, against the server stand-in. */
public class AppDialogsTest extends AppTest {


    /**
     * setup runs create, start and resume, so the returned activity has a live window that a
     * dialog built on it can show over.
     */
    private static AppCompatActivity host() {
        return Robolectric.buildActivity(BeautyOptionsSettingActivity.class).setup().get();
    }

    /** Clicks a second after the last click (the app's click listeners drop quicker repeats). */
    private static void click(View view) {
        // Idling also runs work already posted to the main thread, such as layout passes or
        // network callbacks, before the tap lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The text of the last toast, also of the app's own toasts (ToastManager's toast_msg layout). */
    private static String lastToast() {
        // Idling first lets a toast posted from a background callback be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast built on the app's layout keeps its message in txt_toast_message. A plain toast
        // has no such view, so text is null and the fallback reads Robolectric's recorded text.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.txt_toast_message);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Whether a toast with this text was shown (other screens' toasts may follow it). */
    private static boolean shown(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Every toast shown so far is searched, not just the latest, because a later screen can
        // raise its own toast after the one sought.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView view = toast.getView() == null ? null : toast.getView().findViewById(R.id.txt_toast_message);
            if (view != null && text.equals(view.getText().toString())) {
                return true;
            }
        }
        // Plain text toasts have no custom view, so they are matched by the message Robolectric
        // records.
        return ShadowToast.showedToast(text);
    }

    @Test
    public void aUserWhoConnectsIsOfferedTheDailySignInUntilSheSignsIn() throws Exception {
        // the app has run on this phone before (the device is activated, so the launcher keeps the user's session)
        SPManager.getInstance().putBoolean("device_active", true);
        // Keeps the first user's id, so that after the loop her second connection can be compared
        // with a newcomer's.
        int first = 0;
        // Two users in turn on one device show that the offer follows each user's own sign-in
        // record, since the second user is offered it after the first has signed in.
        for (int user = 0; user < 2; user++) {
            // a user who has not signed in today starts the app: on connecting she is offered the seven days, and signs in
            int me = session(addUser("nickname", "Ann" + user));
            first = user == 0 ? me : first;
            ChatListFragmentTest.startToMain();
            connectSocket(me);
            // The dialog is raised when the socket connects, so the test polls until it is both
            // the latest dialog and showing.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView days = dialog.findViewById(R.id.recyclerview);
            TextView button = dialog.findViewById(R.id.iv_sign);
            // The button label and the seven day cells arrive with the server's sign-in data, so
            // both are awaited before the last cell is read.
            waitFor(() -> "点我签到".equals(button.getText().toString()) && days.getChildCount() == 7);
            assertEquals("Day 7", ((TextView) days.getChildAt(6).findViewById(R.id.tv_name)).getText().toString());
            click(button);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInSucceedDialog);
            // Signing in credits 10 diamonds on the server. The success dialog takes the offer's
            // place, and the offer is then checked closed.
            assertEquals(10, AppEndpoints.diamonds(server.getUser(me)));
            Dialog succeed = ShadowDialog.getLatestDialog();
            assertEquals("+10 diamonds", ((TextView) succeed.findViewById(R.id.tv_top_tip)).getText().toString());
            assertFalse(dialog.isShowing());
            click(succeed.findViewById(R.id.tv_cancel));
            assertFalse(succeed.isShowing());
        }
        // her app connects again that day: nothing is offered, while a user who has not signed in is offered the sign-in
        List<String> toHer = new CopyOnWriteArrayList<>(), toKim = new CopyOnWriteArrayList<>();
        // listenAs opens raw sockets as the first user and as a fresh user. Each socket thread
        // appends its incoming messages to a copy-on-write list the test thread reads.
        WebSocketClient her = VoiceHallPresenterTest.listenAs(first, toHer), kim = VoiceHallPresenterTest.listenAs(addUser("nickname", "Kim"), toKim);
        // Waiting for Kim's single message gives Ann's socket the same time to receive anything
        // before both are closed.
        waitFor(() -> toKim.size() == 1);
        her.close();
        kim.close();
        // The newcomer's first message carries daily_bonus, while the user who already signed in
        // today gets no message at all.
        assertTrue(toKim.get(0).contains("daily_bonus"));
        assertTrue(toHer.isEmpty());
    }

    @Test
    public void eachUsersInviteFriendsAfterSigningInOpensHerOwnInvitePage() throws Exception {
        SPManager.getInstance().putBoolean("device_active", true);
        for (int user = 0; user < 2; user++) {
            int me = session(addUser("nickname", "Ann" + user));
            ChatListFragmentTest.startToMain();
            connectSocket(me);
            // (the socket may connect while the launcher is still the current screen: the dialog then shows over it)
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SignInDialog && d.isShowing()));
            // The showing sign-in dialog is picked from all shown dialogs, because the latest
            // dialog may be a different one.
            TextView button = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SignInDialog && d.isShowing())
                    .findFirst().get().findViewById(R.id.iv_sign);
            waitFor(() -> "点我签到".equals(button.getText().toString()));
            click(button);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInSucceedDialog);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite));
            // (a second start of the main screen may come first)
            Activity page = next();
            while (!(page instanceof WebActivity)) {
                page = next();
            }
            // The page's WebView is the first child of the content view. Its last loaded URL is
            // fetched over the network to read the HTML the server renders for this user.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
                // The page must carry this user's own code, INV followed by her id; user 7, for
                // example, sees INV7.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Invite code: INV" + me + "</p>"));
            }
        }
    }

    @Test
    public void sendsAFamilyRedPacketFromTheBalanceAboveTheMinimum() {
        int me = signIn("nickname", "me");
        AppEndpoints.addDiamonds(server.getUser(me), 500);
        RedPacket packet = new RedPacket();
        packet.setAction("send_redpacket");
        packet.setScene("family");
        packet.setScene_id(String.valueOf(FamilyEndpoints.addFamily(server, "Reds", me).id));
        // Only the action, scene and family id are set on the packet; the amount and the number of
        // packets come from the dialog's form.
        RedPacketDialog dialog = new RedPacketDialog(host(), packet);
        dialog.show();
        EditText amount = dialog.findViewById(R.id.et_diamond_num), number = dialog.findViewById(R.id.et_redpacket_num);
        // The server's limits (1-10 packets) replace the defaults (3-10) once its config arrives.
        waitFor(() -> "1-10".equals(String.valueOf(number.getHint())));
        number.setText("2");
        amount.setText("20");
        click(dialog.findViewById(R.id.tv_send_redpacket));
        // Twenty diamonds is refused before anything reaches the server: the toast reads 50 and
        // the balance stays at 500.
        assertEquals("50", lastToast());
        assertEquals(500, AppEndpoints.diamonds(server.getUser(me)));

        amount.setText("100");
        click(dialog.findViewById(R.id.tv_send_redpacket));
        // With 100 diamonds over 2 packets the send goes through, and the server takes 100 from
        // 500, leaving 400.
        waitFor(() -> AppEndpoints.diamonds(server.getUser(me)) == 400);
        waitFor(() -> "Red packet sent".equals(lastToast()));
    }

    @Test
    public void openingAUserRedPacketPaysItsShareOnlyOnce() {
        int sender = signIn("nickname", "sender");
        AppEndpoints.addDiamonds(server.getUser(sender), 100);
        // A one-element array lets the anonymous callback hand its result to the test thread,
        // which polls it.
        RedPacket[] sent = {null};
        String family = String.valueOf(FamilyEndpoints.addFamily(server, "Givers", sender).id);
        // The sender creates the family packet through the app's own data service, so the packet
        // id comes from the server.
        ControllerManager.getAppDataService().createRedPacket("family", family, "1", "100", "Hi", 1,
                new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket redPacket) {
                        sent[0] = redPacket;
                    }
                });
        waitFor(() -> sent[0] != null);

        int me = signIn("nickname", "me");
        RedPacket packet = new RedPacket();
        packet.setId(sent[0].getId());
        packet.setAction("user");
        packet.setScene("family");
        // The dialog is opened by a second user signed in after the sender, holding only the
        // packet's id, action and scene.
        RedPacketDialog dialog = new RedPacketDialog(host(), packet);
        dialog.show();
        click(dialog.findViewById(R.id.iv_open));
        // The first tap pays the opener the whole 100 diamonds the sender put in.
        waitFor(() -> AppEndpoints.diamonds(server.getUser(me)) == 100);
        // A second tap, given a second of looper time to act, must leave the balance at 100, so
        // the packet pays each opener only once.
        click(dialog.findViewById(R.id.iv_open));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, AppEndpoints.diamonds(server.getUser(me)));
    }

    @Test
    public void aNewUserGreetsOnlyTheChosenOfTodaysFateAndIsSignedOutByTheServer() {
        // Three women, sex 0, and one man are added before the sign-up. The dialog lists only the
        // three women, and its third row, Cleo's, shows her city.
        int anna = addUser("nickname", "Anna", "sex", 0);
        addUser("nickname", "Bea", "sex", 0);
        int cleo = addUser("nickname", "Cleo", "sex", 0, "city_name", "Oslo");
        addUser("nickname", "Carl", "sex", 1);
        // a man signs up and completes his profile: over Home today's fate offers the women
        Activity login = StartTheProgramTest.startToPhoneLogin();
        // A phone sign-up with the code the server sends, followed by the boy profile named Tom,
        // lands on the main screen.
        StartTheProgramTest.enter(login, "13700137000", StartTheProgramTest.sendCode(login, "13700137000"));
        Activity main = StartTheProgramTest.completeProfile(next(), R.id.iv_boy, "Tom");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TodayFateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the main activity, showing that it opened over Home and not
        // over a sign-up screen.
        assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
        RecyclerView users = dialog.findViewById(R.id.recyclerview);
        // Idling lets the list lay out its rows before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, users.getChildCount());
        assertEquals("Oslo", ((TextView) users.getChildAt(2).findViewById(R.id.tv_city)).getText().toString());
        // he unchooses Bea and says hi: the greeting reaches Anna's and Cleo's chats as a ring
        click(users.getChildAt(1));
        click(dialog.findViewById(R.id.tv_accost));
        waitFor(() -> "Greeted 2 users".equals(lastToast()));
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // Among all chat messages on the server, the ring messages sent by this user go to Anna
        // and then Cleo, and to no one else.
        assertEquals(Arrays.asList(anna, cleo), ChatEndpoints.chats(server).messages.stream()
                .filter(m -> Integer.valueOf(me).equals(m.get("sender_id")) && "ring".equals(m.get("action")))
                .map(m -> m.get("receiver_id")).collect(Collectors.toList()));
        assertFalse(dialog.isShowing());

        // the server blocks his session: its confirmation signs him out to the sign-in screen
        String sid = RuntimeData.getInstance().getSid();
        // A block_login push carrying the current session's sid makes the app show a confirmation
        // with the pushed content.
        CoreEndpoints.push(server, me, "interaction", "interaction", Map.of("action", "block_login", "sid", sid,
                "title", "Signed out", "content", "Your account signed in on another phone"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomConfirmDialog);
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertEquals("Your account signed in on another phone", ((TextView) blocked.findViewById(R.id.tv_content)).getText().toString());
        click(blocked.findViewById(R.id.tv_confirm));
        // Confirming opens the login screen and clears the login status in RuntimeData.
        assertTrue(next() instanceof LoginAuActivity);
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        // The sid itself never appears as a toast.
        assertFalse(shown(sid));
    }

    @Test
    public void copiesTheInviteLinkTheServerGives() {
        int me = signIn("nickname", "me");
        InviteShareDialog dialog = new InviteShareDialog(host(), "link");
        dialog.show();
        ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The dialog fetches its link from the server, so the tap is repeated inside waitFor until
        // the link has reached the clipboard.
        waitFor(() -> {
            click(dialog.findViewById(R.id.tv_share_to_link));
            return clipboard.hasPrimaryClip();
        });
        // The copied link ends with this user's code; user 12, for example, gets
        // invite_code=INV12.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("invite_code=INV" + me));
    }

    @Test
    public void rechargeListsTheServersProductsAndAPaymentStaysUnpaid() {
        int me = signIn("nickname", "me");
        // Called only for its side effect of starting an activity, since the recharge dialog is
        // raised through the controller rather than on a given context.
        host();
        // The server's recharge data goes through JSON into the app's Recharge bean, the same kind
        // of object the app parses from a response.
        ControllerManager.getBaseController().showRecharge(JSON.parseObject(JSON.toJSONString(AppEndpoints.recharge()), Recharge.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView products = dialog.findViewById(R.id.rv_money), channels = dialog.findViewById(R.id.rv_payment_channel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("¥98", ((TextView) products.getChildAt(2).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("Alipay", ((TextView) channels.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // The first channel needs WeChat, which is not installed, so it only toasts and places no
        // order.
        click(channels.getChildAt(0));
        assertTrue(shown("WeChat is not installed on this phone"));
        assertTrue(AppEndpoints.orders(server).isEmpty());

        // The second channel places an order on the server. The order stays unpaid because no
        // payment completes, and the app then reports the failure.
        click(channels.getChildAt(1));
        waitFor(() -> !AppEndpoints.orders(server).isEmpty());
        Map<String, Object> order = AppEndpoints.orders(server).values().iterator().next();
        assertEquals(Arrays.asList(me, "p60", "alipay", "unpaid"), Arrays.asList(order.get("user_id"), order.get("product_id"),
                order.get("payment_channel_id"), order.get("status")));
        waitFor(() -> shown("Payment failed"));
    }
}
