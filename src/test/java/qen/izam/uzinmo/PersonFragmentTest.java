package qen.izam.uzinmo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import app.yuanfen.YuanfenTabTest;

/** The Me tab of the main screen: the signed-in user's own fields. */
public class PersonFragmentTest extends SettingsTestBase {

    @Test
    public void showsTheUsersNameIdAndCounts() {
        signInWithProfile("nickname", "Mia");
        int alice = addUser("nickname", "Alice"), bob = addUser("nickname", "Bob");
        DiscoveryEndpoints.follows(server).addAll(List.of(userId + ">" + alice, alice + ">" + userId, bob + ">" + userId));
        MainActivity main = YuanfenTabTest.openMain();
        ArrayList<View> tabs = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(tabs, "Me", View.FIND_VIEWS_WITH_TEXT);
        View tab = tabs.get(tabs.size() - 1);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        waitFor(() -> visibleTexts(main).contains("Mia"));
        List<String> texts = visibleTexts(main);
        // the nickname, the UID, then intimacy, follows, fans and friends
        int at = texts.indexOf("Mia");
        assertEquals("UID: " + userId, texts.get(at + 1));
        assertEquals(List.of("0", "1", "2", "1"), texts.subList(at + 4, at + 8));
    }
}
