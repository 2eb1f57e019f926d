/*
 * Opens the nearby tab of the main screen with the location permissions granted and a network fix
 * set as the last known location on the shadow LocationManager. It then waits until a second
 * user's name shows in the NearbyFragment and the app holds a location. The controller's cached
 * location manager is cleared by reflection first, so the lookup goes through this test's
 * application.
 */
package app.nearby;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.controller.api.AppController;
import com.app.model.RuntimeData;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.mysetting.SettingsTestBase;
import app.yuanfen.YuanfenTabTest;

/** The fate page's nearby tab: the device's location (through the location stand-in) and the users nearby. */
public class NearbyTest extends SettingsTestBase {

    /** The controller (one a process) keeps the location manager of the application that first asked; an
     * earlier test's application is gone, so this test's application gets its own. */
    private static void forgetLocationManager() {
        try {
            // Reflection reaches the private field; if the field is missing or cannot be set, the
            // test fails with an AssertionError.
            Field field = AppController.class.getDeclaredField("locationManager");
            field.setAccessible(true);
            field.set(AppController.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void locatesTheUserAndListsTheUsersNearby() {
        signInWithProfile("nickname", "me");
        addUser("nickname", "Neighbour");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The fix carries the current time, so it is a fresh reading when it is set as the network
        // provider's last known location.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The app's stored location is cleared, so the final wait shows that a new location was
        // obtained.
        RuntimeData.getInstance().updateLocation(null);
        forgetLocationManager();
        MainActivity main = YuanfenTabTest.openMain();
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // The pager's adapter is set asynchronously, and page 1 exists only once it holds more
        // than one page.
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() > 1);
        tabs.setCurrentItem(1);
        ArrayList<View> found = new ArrayList<>();
        // The fragment and its rows appear only after loading, so the search is repeated; found is
        // only added to, so a single match ends the wait.
        waitFor(() -> {
            NearbyFragment nearby = YuanfenTabTest.page(main, NearbyFragment.class);
            if (nearby != null && nearby.getView() != null) {
                nearby.getView().findViewsWithText(found, "Neighbour", View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
        waitFor(() -> RuntimeData.getInstance().getLocation() != null);
    }
}
