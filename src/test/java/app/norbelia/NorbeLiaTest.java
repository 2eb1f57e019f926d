package app.norbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import app.renlenex.RenleNexFragment;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.NorbeLiaActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.seenwho.SeenWhoFragment;

/** Who viewed me and whom I viewed, in the two tabs of NorbeLiaActivityCMM. */
public class NorbeLiaTest extends SettingsTestBase {

    /**
     * Searches only the first fragment of the given type that has a view; any later fragment of
     * that type is not looked at.
     */
    private static boolean shows(FragmentActivity activity, Class<? extends Fragment> type, String text) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                ArrayList<View> found = new ArrayList<>();
                fragment.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }
        }
        return false;
    }

    /** Taps the last shown view with the text (or its nearest parent that takes taps). */
    private static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            // The list is cleared on every round, so views from an earlier pass don't pile up.
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Views that are not shown, such as those on a tab out of sight, are dropped so that
            // the tap lands on a visible one.
            found.removeIf(view -> !view.isShown());
            return !found.isEmpty();
        });
        // The last visible match is used, then the walk climbs to the nearest parent with a click
        // listener, as clickText does.
        View view = found.get(found.size() - 1);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    @Test
    public void listsWhoViewedMyProfileAndWhoseProfileIViewed() throws Exception {
        // The menus field gives the Me tab a Visitors entry, whose url leads to the visitors
        // screen.
        signInWithProfile("nickname", "me", "menus", List.of(Map.of("title", "Visitors", "url", "app://users/visitors")));
        int ann = addUser("nickname", "Ann"), bob = addUser("nickname", "Bob");
        // Follows are stored as "follower>followed" strings, so "5>9" means user 5 follows user 9.
        DiscoveryEndpoints.follows(server).add(userId + ">" + bob);
        // Ann looks at my profile on her phone
        new URL(server.getBaseUrl() + "/api/users/profile?user_id=" + userId + "&sid=" + server.login(ann)).openStream().close();
        MainActivity main = YuanfenTabTest.openMain();
        tap(main, "Me");
        // I look at Bob's profile, from the users I follow
        waitFor(() -> main.findViewById(R.id.tv_follow).isShown());
        click(main.findViewById(R.id.tv_follow));
        Activity follows = next();
        tap(follows, "Bob");
        assertEquals(UserDetailActivityCMM.class, next().getClass());
        // Opening Bob's detail records my visit asynchronously, in the same "from>to" form.
        waitFor(() -> DiscoveryEndpoints.visits(server).contains(userId + ">" + bob));
        assertTrue(DiscoveryEndpoints.visits(server).contains(ann + ">" + userId));
        tap(main, "Visitors");
        Activity screen = next();
        assertEquals(NorbeLiaActivityCMM.class, screen.getClass());
        FragmentActivity visitors = (FragmentActivity) screen;
        waitFor(() -> shows(visitors, RenleNexFragment.class, "Ann"));
        tap(visitors, "我看过谁");
        waitFor(() -> shows(visitors, SeenWhoFragment.class, "Bob"));
        assertEquals(false, shows(visitors, RenleNexFragment.class, "Bob"));
    }
}
