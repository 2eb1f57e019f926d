package c.m.m.module.sayhello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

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

public class SayHelloActivityTest extends SettingsTestBase {

    @Test
    public void showsMyChatCardsAndGreetsAUserIDoNotFollow() {
        signInWithProfile("nickname", "me", "free_chat_num", 3);
        int followed = addUser("nickname", "Followed"), ann = addUser("nickname", "Ann");
        DiscoveryEndpoints.follows(server).add(userId + ">" + followed);
        SayHelloActivityCMM activity = open(SayHelloActivityCMM.class, null);
        waitFor(() -> visibleTexts(activity).contains("Ann"));
        assertEquals("剩余聊天卡 : 3 张", ((TextView) activity.findViewById(R.id.btn_top_right)).getText().toString());
        assertFalse(visibleTexts(activity).contains("Followed"));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Ann", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(R.id.tv_say_hello) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_say_hello));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SayHelloDialog);
        Dialog greeting = ShadowDialog.getLatestDialog();
        click(greeting.findViewById(R.id.tv_send));
        waitFor(() -> !visibleTexts(activity).contains("Ann"));
        Map<String, Object> sent = ChatEndpoints.chats(server).messages.get(ChatEndpoints.chats(server).messages.size() - 1);
        assertEquals(ann, ((Number) sent.get("receiver_id")).intValue());
        assertTrue(String.valueOf(sent.get("content")).contains("Hi Ann, nice to meet you!"));
        assertEquals("剩余聊天卡 : 3 张", ((TextView) activity.findViewById(R.id.btn_top_right)).getText().toString());
    }
}
