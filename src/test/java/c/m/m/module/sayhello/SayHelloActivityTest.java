/*
 * Tests the greeting flow that spends chat cards. The say-hello list shows the users the signed-in
 * user does not follow, along with a card count in the top-right button. A greeting sent from the
 * list or from a profile posts a chat message to that user and lowers the count by one. Follows
 * are seeded on the server as "follower>followed" strings. Each test taps the greeting dialog's
 * send button and then polls until the screen reflects the server's answer.
 */
package c.m.m.module.sayhello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.SayHelloDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.SayHelloActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;

public class SayHelloActivityTest extends SettingsTestBase {

    @Test
    public void showsMyChatCardsAndGreetsAUserIDoNotFollow() {
        // The user starts with 3 chat cards, so one greeting should leave 2.
        signInWithProfile("nickname", "me", "free_chat_num", 3);
        int followed = addUser("nickname", "Followed"), ann = addUser("nickname", "Ann", "chat_price", 10);
        // A followed user must be left out of the greeting list, while Ann, who is not followed,
        // must appear.
        DiscoveryEndpoints.follows(server).add(userId + ">" + followed);
        SayHelloActivityCMM activity = open(SayHelloActivityCMM.class, null);
        waitFor(() -> visibleTexts(activity).contains("Ann"));
        assertEquals("剩余聊天卡 : 3 张", ((TextView) activity.findViewById(R.id.btn_top_right)).getText().toString());
        assertFalse(visibleTexts(activity).contains("Followed"));
        ArrayList<View> found = new ArrayList<>();
        // To find Ann's greet button, the test locates the view showing her name and then climbs
        // its parents until it reaches the row that holds a tv_say_hello. This makes the click
        // land on her row and not on another one.
        activity.getWindow().getDecorView().findViewsWithText(found, "Ann", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(R.id.tv_say_hello) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_say_hello));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SayHelloDialog);
        Dialog greeting = ShadowDialog.getLatestDialog();
        click(greeting.findViewById(R.id.tv_send));
        // A greeted user drops off the list, which shows the send has gone through.
        waitFor(() -> !visibleTexts(activity).contains("Ann"));
        // The newest stored message is the greeting just sent, so its receiver and text are
        // checked.
        Map<String, Object> sent = ChatEndpoints.chats(server).messages.get(ChatEndpoints.chats(server).messages.size() - 1);
        assertEquals(ann, ((Number) sent.get("receiver_id")).intValue());
        assertTrue(String.valueOf(sent.get("content")).contains("Hi Ann, nice to meet you!"));
        assertEquals("剩余聊天卡 : 2 张", ((TextView) activity.findViewById(R.id.btn_top_right)).getText().toString());
    }

    @Test
    public void greetsTwoUsersFromTheirProfilesWithTwoOfFourChatCards() {
        signInWithProfile("nickname", "me", "free_chat_num", 4);
        // This is a one-element array so the lambdas can read the previous round's dialog. Without
        // it, the old dialog could be mistaken for the new one.
        Dialog[] greeting = {null};
        for (String cards : new String[]{"4", "3"}) {
            // Each round opens the profile of a new user. The card count the profile should show
            // is 4 and then 3, and the same value is used as the name suffix.
            UserDetailActivityCMM profile = open(UserDetailActivityCMM.class, new UserForm(addUser("nickname", "Ann" + cards, "chat_price", 10), "", ""));
            waitFor(() -> cards.equals(((TextView) profile.findViewById(R.id.tv_free_chat_num)).getText().toString()));
            click(profile.findViewById(R.id.rl_free_chat_num));
            // The latest dialog stays the previous round's until the new one shows, so the wait
            // also requires a different instance.
            waitFor(() -> ShadowDialog.getLatestDialog() != greeting[0] && ShadowDialog.getLatestDialog() instanceof SayHelloDialog);
            greeting[0] = ShadowDialog.getLatestDialog();
            click(greeting[0].findViewById(R.id.tv_send));
            // The free-chat row hides once the greeting is sent, which marks the end of the round.
            waitFor(() -> profile.findViewById(R.id.rl_free_chat_num).getVisibility() == View.GONE);
            assertTrue(String.valueOf(ChatEndpoints.chats(server).messages.get(ChatEndpoints.chats(server).messages.size() - 1).get("content")).contains("Hi Ann" + cards));
        }
        // Two greetings out of four cards leave 2 on the server.
        assertEquals(2, serverUser().get("free_chat_num"));
    }
}
