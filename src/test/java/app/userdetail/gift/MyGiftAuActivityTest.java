/*
 * A giver with diamonds sends three gifts to the signed-in user over plain HTTP. The test checks
 * that the server merges them by gift type, then opens the gift screen and checks that each type
 * shows once with its total. send posts a form as the giver's session, naming the signed-in user
 * as recipient.
 */
package app.userdetail.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import apiserver.AppEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.a.MyGiftAuActivity;

public class MyGiftAuActivityTest extends SettingsTestBase {

    @Test
    public void showsTheGiftsOthersSentTheUser() throws Exception {
        int giver = addUser("nickname", "Giver");
        // The giver's diamonds pay for the gifts sent below.
        AppEndpoints.addDiamonds(server.getUser(giver), 100);
        signInWithProfile("nickname", "me");
        send(giver, "gift_id=1&num=2");
        send(giver, "gift_id=2&num=1");
        send(giver, "gift_id=1&num=1");
        // Gift 1 is sent twice (2 + 1 = 3) and gift 2 once. user_gifts therefore holds one entry
        // per gift id, in first-sent order, with counts 3 and 1.
        assertEquals(List.of(3, 1), ((List<?>) serverUser().get("user_gifts")).stream().map(g -> ((Map<?, ?>) g).get("num")).toList());
        MyGiftAuActivity activity = open(MyGiftAuActivity.class, null);
        RecyclerView gifts = activity.findViewById(R.id.gift_recyclerview);
        waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 2);
        // Laying out the list binds its rows, so visibleTexts can read the gift names and counts.
        layout(gifts);
        assertTrue(visibleTexts(activity).containsAll(List.of("Rose", "3", "Kiss", "1")));
    }

    /** Gifts sent to the signed-in user, as the giver's app posts them. */
    private static void send(int from, String gift) throws Exception {
        // The session id from logging in as the giver goes in the query, so the server takes the
        // giver as the sender.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/gifts/send?sid=" + server.login(from)).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The form body names the recipient first, then appends the gift fields given by the
            // caller.
            out.write(("user_id=" + userId + "&" + gift).getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 answer fails the test at the send that caused it.
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }
}
