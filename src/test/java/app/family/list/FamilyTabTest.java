/*
 * Checks that the main screen's Family tab shows a family created on the test server.
 */
package app.family.list;

import static org.junit.Assert.assertTrue;

import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.dalvato.ChatListFragmentTest;
import app.family.FamilyTestBase;
import app.yuanfen.YuanfenTabTest;

/** The main screen's Family tab (FamilyListFragment): the families of the hall. */
public class FamilyTabTest extends FamilyTestBase {

    @Test
    public void theFamilyTabListsTheFamilies() {
        signIn("nickname", "me");
        loadProfile();
        // The family belongs to another user, so the tab has to show families the signed-in user
        // is not in.
        FamilyEndpoints.addFamily(server, "Owls", addUser("nickname", "boss"));

        MainActivity main = YuanfenTabTest.openMain();
        ChatListFragmentTest.click(main, "Family");
        waitFor(() -> visibleTexts(main).contains("Owls"));
        // The name alone could come from another page, so this ties it to a visible
        // FamilyListFragment.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof FamilyListFragment && page.isVisible()));
    }
}
