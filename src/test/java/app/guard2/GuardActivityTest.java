package app.guard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.GuardActivityCMM;

public class GuardActivityTest extends SettingsTestBase {

    /** The presenters of the two tabs: the users I guard, then those who guard me. */
    private List<GuardPresenter> openTabs() {
        GuardActivityCMM activity = open(GuardActivityCMM.class, null);
        List<GuardPresenter> presenters = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuardFragment) {
                presenters.add((GuardPresenter) ((GuardFragment) fragment).getPresenter());
            }
        }
        assertEquals(2, presenters.size());
        // A tab loads its list when it is first shown.
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        return presenters;
    }

    @Test
    public void listsMyGuardsAndMyGuardiansAndRemovesAGuard() {
        signInWithProfile("nickname", "me");
        int a = addUser("nickname", "A"), b = addUser("nickname", "B"), c = addUser("nickname", "C");
        DiscoveryEndpoints.guards(server).add(userId + ">" + a);
        DiscoveryEndpoints.guards(server).add(userId + ">" + b);
        DiscoveryEndpoints.guards(server).add(c + ">" + userId);
        List<GuardPresenter> tabs = openTabs();
        waitFor(() -> tabs.get(0).getUsers().size() == 2 && tabs.get(1).getUsers().size() == 1);
        assertEquals(c, tabs.get(1).getUser(0).getId());
        tabs.get(0).removeGuard(a, "my_guard", 1);
        waitFor(() -> tabs.get(0).getUsers().size() == 1);
        assertFalse(DiscoveryEndpoints.guards(server).contains(userId + ">" + a));
    }
}
