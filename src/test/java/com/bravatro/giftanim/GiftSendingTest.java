/*
 * Sends gifts both ways. In the first test the signed-in user gets 15 diamonds, and a GiftView
 * inside a host activity is initialised with the friend's id. Tapping give must hand the gift to
 * the callback, store it on the server and drop the balance to 5. A second tap must open
 * RechargeDialog and change neither the balance nor the sent list. In the second test another
 * user's rose is posted straight to the server's send endpoint. The signed-in receiver's screen
 * must show a banner with the giver's name, and the same banner must count a repeat as its second
 * showing.
 */
package com.bravatro.giftanim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.ControllerManager;
import com.app.model.protocol.bean.Gift;
import com.app.views.GiftView;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import apiserver.AppEndpoints;
import apiserver.CallEndpoints;
import apiserver.CoreEndpoints;
import testsupport.AppTest;

/** Gifts: sent from the gift panel and paid from the sender's diamonds; the receiver's screen shows them in its gift banners, repeats as a combo. */
public class GiftSendingTest extends AppTest {

    /** The screens start the socket: closed as after every test; the gift banners are let go. */
    @After
    @Override
    public void closeSocket() {
        super.closeSocket();
        ControllerManager.getBaseController().clearGifts();
    }

    private static AppCompatActivity screen() {
        return Robolectric.buildActivity(BeautyOptionsSettingActivity.class).setup().get();
    }

    /** Signs in with diamonds, loading the user as a sign-in does. */
    private static int signInWith(String name, int diamonds) {
        int id = signIn("nickname", name);
        // The diamonds are added to the server's user record, and loadProfile then loads the user
        // again, so the panel can show the new balance.
        AppEndpoints.addDiamonds(server.getUser(id), diamonds);
        loadProfile();
        return id;
    }

    @Test
    public void theGiftPanelSendsTheChosenGiftAndRefusesWithoutDiamonds() {
        int friend = addUser("nickname", "Friend");
        int me = signInWith("Giver", 15);
        AppCompatActivity screen = screen();
        GiftView panel = new GiftView(screen);
        screen.addContentView(panel, new ViewGroup.LayoutParams(-1, -2));
        Gift[] sent = {null};
        panel.setCallback(gift -> sent[0] = gift);
        panel.init(screen, friend, null, true);
        TextView diamonds = panel.findViewById(R.id.tv_my_diamond_number);
        // The counter must read 15 before the first tap, which shows the loaded balance reached
        // the panel.
        waitFor(() -> "15".equals(diamonds.getText().toString()));

        // Idling one second of main-looper time before each tap spaces the taps apart on the
        // looper's clock, as clickAfterASecond does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.tv_give).performClick();
        waitFor(() -> sent[0] != null);
        // The balance goes from 15 to 5, so the gift sent here costs 10 diamonds.
        assertEquals("5", diamonds.getText().toString());
        int given = CallEndpoints.sentGifts(server).size();
        // The newest entry in the server's sent list is this gift, with the friend as receiver.
        Map<String, Object> stored = CallEndpoints.sentGifts(server).get(given - 1);
        assertEquals(friend, stored.get("receiver_id"));
        assertEquals("Rose", stored.get("name"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.tv_give).performClick();
        // the 5 diamonds left won't pay a rose: the recharge dialog opens, nothing is paid or given
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, AppEndpoints.diamonds(server.getUser(me)));
        // The size taken before the second tap must not change.
        assertEquals(given, CallEndpoints.sentGifts(server).size());
    }

    @Test
    public void aReceivedGiftShowsInTheGiftBannerAndARepeatCountsAsCombo() throws Exception {
        int giver = addUser("nickname", "Giver");
        AppEndpoints.addDiamonds(server.getUser(giver), 100);
        int me = signIn("nickname", "Friend");
        AppCompatActivity screen = screen();
        // The screen's socket must be connected before the post, so the resulting push can reach
        // this screen.
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));

        send(giver, me);
        LinearLayout[] banners = {null};
        // The container is assigned inside the lambda because it may not exist yet, and child 3 is
        // the banner this gift must show in.
        waitFor(() -> (banners[0] = screen.findViewById(R.id.ll_gift_parent)) != null
                && banners[0].getChildAt(3) != null && banners[0].getChildAt(3).getVisibility() == View.VISIBLE);
        GiftAnimView banner = (GiftAnimView) banners[0].getChildAt(3);
        assertEquals("Giver", ((TextView) banner.findViewById(R.id.tv_nickname)).getText().toString());

        send(giver, me);
        // The repeat must land on the same banner object, whose message's shown count reaches 2.
        waitFor(() -> banner.getAnimMessage() != null && banner.getAnimMessage().getShownCount() == 2);
    }

    /** One rose from one user to another, as the sender's app posts it. */
    private static void send(int from, int to) throws Exception {
        // The giver's sid from server.login authorises the post. The form body names the receiver,
        // gift id 1 and a quantity of 1.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/gifts/send?sid=" + server.login(from)).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("user_id=" + to + "&gift_id=1&num=1").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        // Closing the response stream ends the exchange after the 200 status has been checked.
        http.getInputStream().close();
    }
}
