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

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import cm.a.relation.ship.follow.FollowFragment;
import cm.a.relation.ship.follow.FollowPresenter;
import cm.a.relation.ship.visitor.VisitorFragment;
import cm.a.relation.ship.visitor.VisitorPresenter;
import cm.relation.ship.fans.FansFragment;
import cm.relation.ship.fans.FansPresenter;

public class RelationShipActivityTest extends SettingsTestBase {

    private AuRelationShipBaseActivity activity;

    /** The fragment of one tab, shown first: a tab loads its list when it is first shown. */
    private <T extends Fragment> T tab(Class<T> type, int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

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
        follows.add(userId + ">" + a);
        follows.add(userId + ">" + b);
        follows.add(a + ">" + userId);
        follows.add(c + ">" + userId);
        activity = open(AuRelationShipBaseActivity.class, null);
        FollowPresenter following = (FollowPresenter) tab(FollowFragment.class, 2).getPresenter();
        FansPresenter fans = (FansPresenter) tab(FansFragment.class, 1).getPresenter();
        VisitorPresenter friends = (VisitorPresenter) tab(VisitorFragment.class, 0).getPresenter();
        waitFor(() -> following.getUsers().size() == 2 && fans.getUsers().size() == 2 && friends.getUsers().size() == 1);
        assertEquals(new TreeSet<>(List.of(a, b)), ids(following.getUsers()));
        assertEquals(new TreeSet<>(List.of(a, c)), ids(fans.getUsers()));
        assertEquals(a, friends.getUsers().get(0).getId());
    }

    @Test
    public void pagesThroughTheFans() {
        signInWithProfile("nickname", "me");
        for (int i = 0; i < 25; i++) {
            DiscoveryEndpoints.follows(server).add(addUser("nickname", "Fan" + i) + ">" + userId);
        }
        // opened on the fans tab, as the Me tab's fans count does
        Intent intent = new Intent().putExtra("str", "fans_fragment");
        activity = Robolectric.buildActivity(AuRelationShipBaseActivity.class, intent).setup().get();
        FansFragment tab = tab(FansFragment.class, 1);
        FansPresenter fans = (FansPresenter) tab.getPresenter();
        waitFor(() -> fans.getUsers().size() == DiscoveryEndpoints.PAGE_SIZE);
        swipeUpUntil(tab.getView().findViewById(R.id.recyclerview), () -> fans.getUsers().size() == 25);
    }

    @Test
    public void followsAFanBack() {
        signInWithProfile("nickname", "me");
        int fan = addUser("nickname", "Fan");
        DiscoveryEndpoints.follows(server).add(fan + ">" + userId);
        activity = open(AuRelationShipBaseActivity.class, null);
        FansPresenter fans = (FansPresenter) tab(FansFragment.class, 1).getPresenter();
        waitFor(() -> fans.getUsers().size() == 1);
        fans.toggleFollow(0);
        waitFor(() -> fans.getUsers().get(0).isFollowing());
        assertEquals(true, DiscoveryEndpoints.follows(server).contains(userId + ">" + fan));
    }
}
