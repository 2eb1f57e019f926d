package app.norbelia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.controller.ControllerManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import app.renlenex.RenleNexFragment;
import c.m.m.activity.NorbeLiaActivityCMM;
import c.m.m.seenwho.SeenWhoFragment;

/** Who viewed me and whom I viewed, in the two tabs of NorbeLiaActivityCMM. */
public class NorbeLiaTest extends SettingsTestBase {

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

    @Test
    public void listsMyVisitorsAndTheUsersIViewed() {
        signInWithProfile("nickname", "me");
        int visitor = addUser("nickname", "Visitor"), viewed = addUser("nickname", "Viewed");
        DiscoveryEndpoints.visits(server).add(visitor + ">" + userId);
        DiscoveryEndpoints.visits(server).add(userId + ">" + viewed);
        Robolectric.buildActivity(AppCompatActivity.class).setup(); // the screen the user is on
        ControllerManager.getBaseController().onUserListChanged();
        Activity screen = next();
        assertEquals(NorbeLiaActivityCMM.class, screen.getClass());
        FragmentActivity activity = (FragmentActivity) screen;
        waitFor(() -> shows(activity, RenleNexFragment.class, "Visitor"));
        ((ViewPager) activity.findViewById(R.id.vp_container_main)).setCurrentItem(1);
        waitFor(() -> shows(activity, SeenWhoFragment.class, "Viewed"));
        assertEquals(false, shows(activity, RenleNexFragment.class, "Viewed"));
    }
}
