/*
 * Tests the relations screen's three tabs against follows seeded on the test server as
 * "follower>followed" strings. The follows tab lists the users the signed-in user follows, the
 * fans tab lists the users who follow them, and the friends tab lists mutual follows. The tab
 * helper selects a ViewPager page and idles the main looper so that page's fragment exists and
 * starts loading; tests then read each tab's presenter list. One test opens each tab by intent and
 * swipes until all 25 users load, and one follows a fan back.
 */
package cm.a.relation.ship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravatro.assemble.R;

import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import cm.a.relation.ship.follow.FollowFragment;
import cm.a.relation.ship.follow.FollowPresenter;
import cm.a.relation.ship.visitor.VisitorFragment;
import cm.a.relation.ship.visitor.VisitorPresenter;
import cm.relation.ship.fans.FansFragment;
import cm.relation.ship.fans.FansPresenter;

public class RelationShipActivityTest extends SettingsTestBase {

    /**
     * This is the screen under test. The tab helper reads it, so each test assigns it before
     * selecting tabs.
     */
    private AuRelationShipBaseActivity activity;

    /** The fragment of one tab, shown first: a tab loads its list when it is first shown. */
    private <T extends Fragment> T tab(Class<T> type, int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index);
        // Queued main-thread work is run so the pager attaches the chosen fragment before the
        // search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // The test fails when the selected page produced no fragment of the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The ids go into a sorted set, so comparisons ignore the order of the list and any repeated
     * user.
     */
    private static Set<Integer> ids(List<User> users) {
        Set<Integer> ids = new TreeSet<>();
        for (User user : users) {
            ids.add(user.getId());
        }
        return ids;
    }

    @Test
    public void showsFollowsFansAndFriends() {
        signInWithProfile("nickname", "me");
        int a = addUser("nickname", "A"), b = addUser("nickname", "B"), c = addUser("nickname", "C");
        Set<String> follows = DiscoveryEndpoints.follows(server);
        // The user follows A and B, and A and C follow the user. So the follows tab should list A
        // and B, the fans tab A and C, and the friends tab only A, the one mutual follow.
        follows.add(userId + ">" + a);
        follows.add(userId + ">" + b);
        follows.add(a + ">" + userId);
        follows.add(c + ">" + userId);
        activity = open(AuRelationShipBaseActivity.class, null);
        // The tab indexes are 2 for follows, 1 for fans and 0 for friends. Each tab is selected in
        // turn so that all three load.
        FollowPresenter following = (FollowPresenter) tab(FollowFragment.class, 2).getPresenter();
        FansPresenter fans = (FansPresenter) tab(FansFragment.class, 1).getPresenter();
        VisitorPresenter friends = (VisitorPresenter) tab(VisitorFragment.class, 0).getPresenter();
        // The three tabs load independently, so the test waits on all their sizes in one
        // condition.
        waitFor(() -> following.getUsers().size() == 2 && fans.getUsers().size() == 2 && friends.getUsers().size() == 1);
        assertEquals(new TreeSet<>(List.of(a, b)), ids(following.getUsers()));
        assertEquals(new TreeSet<>(List.of(a, c)), ids(fans.getUsers()));
        assertEquals(a, friends.getUsers().get(0).getId());
    }

    @Test
    public void pagesThroughTheFansTheFollowsAndTheFriends() {
        signInWithProfile("nickname", "me");
        for (int i = 0; i < 25; i++) {
            int fan = addUser("nickname", "Fan" + i);
            DiscoveryEndpoints.follows(server).addAll(List.of(fan + ">" + userId, userId + ">" + fan));
        }
        // followed back, each is a fan, a follow and a friend (a mutual follow)
        pagesThrough("fans_fragment", FansFragment.class, 1, tab -> ((FansPresenter) tab.getPresenter()).getUsers());
        // The same check runs for the follows and the friends tabs, each opened fresh by its own
        // intent.
        pagesThrough("follow_fragment", FollowFragment.class, 2, tab -> ((FollowPresenter) tab.getPresenter()).getUsers());
        pagesThrough("friends_fragment", VisitorFragment.class, 0, tab -> ((VisitorPresenter) tab.getPresenter()).getUsers());
    }

    /** Opens the screen on one tab, as the Me tab's counts do, and swipes its list up from the first page to the 25 users. */
    private <T extends Fragment> void pagesThrough(String page, Class<T> type, int index, Function<T, List<User>> users) {
        // The "str" extra names the tab the screen should open on.
        activity = Robolectric.buildActivity(AuRelationShipBaseActivity.class, new Intent().putExtra("str", page)).setup().get();
        T tab = tab(type, index);
        // Before any swipe, the first load must hold exactly PAGE_SIZE users.
        waitFor(() -> users.apply(tab).size() == DiscoveryEndpoints.PAGE_SIZE);
        // The test swipes the tab's recycler view up until the list holds all 25 users.
        swipeUpUntil(tab.getView().findViewById(R.id.recyclerview), () -> users.apply(tab).size() == 25);
    }

    @Test
    public void followsAFanBack() {
        signInWithProfile("nickname", "me");
        int fan = addUser("nickname", "Fan");
        DiscoveryEndpoints.follows(server).add(fan + ">" + userId);
        activity = open(AuRelationShipBaseActivity.class, null);
        FansPresenter fans = (FansPresenter) tab(FansFragment.class, 1).getPresenter();
        waitFor(() -> fans.getUsers().size() == 1);
        // Row 0 is the only fan. Toggling its follow must set the row's following flag and add the
        // user>fan follow on the server.
        fans.toggleFollow(0);
        waitFor(() -> fans.getUsers().get(0).isFollowing());
        assertEquals(true, DiscoveryEndpoints.follows(server).contains(userId + ">" + fan));
    }
}
