package qen.izam.uzinmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import app.yuanfen.YuanfenTabTest;

/** The Me tab of the main screen: the signed-in user's own fields. */
public class PersonFragmentTest extends SettingsTestBase {

    @Test
    public void showsTheUsersNameIdAndCounts() {
        signInWithProfile("nickname", "Mia", "gold_info", Map.of("amount", 30), "diamond_info", Map.of("amount", 120));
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
        // the wallet and recharge tiles: the gold and diamonds kept
        String[] tiles = {"My wallet", "30 coins", "Recharge", "120 diamonds"};
        int[] ids = {R.id.tv_wallet, R.id.tv_coins, R.id.tv_recharge, R.id.tv_diamond};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(tiles[i], ((TextView) main.findViewById(ids[i])).getText().toString());
        }
        assertTrue(texts.containsAll(List.of(tiles)));
    }
}
