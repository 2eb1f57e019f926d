/*
 * Checks that the guard list opened for another user shows only that user's guards. The server
 * holds Fan guarding Star and Star guarding the signed-in user. The screen gets Star's id in the
 * "str" extra, so only Fan should appear.
 */
package app.guard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.UserGuardActivityCMM;

public class UserGuardActivityTest extends SettingsTestBase {

    @Test
    public void listsTheGuardsOfTheUserAsked() {
        signInWithProfile("nickname", "me");
        int star = addUser("nickname", "Star"), fan = addUser("nickname", "Fan");
        // Entries read "guard>guarded" in user ids. The second entry guards the signed-in user
        // rather than Star, so the list must leave it out.
        DiscoveryEndpoints.guards(server).add(fan + ">" + star);
        DiscoveryEndpoints.guards(server).add(star + ">" + userId);
        UserGuardActivityCMM activity = Robolectric.buildActivity(UserGuardActivityCMM.class,
                new Intent().putExtra("str", String.valueOf(star))).setup().get();
        GuardFragment fragment = (GuardFragment) activity.getSupportFragmentManager().getFragments().get(0);
        GuardPresenter presenter = (GuardPresenter) fragment.getPresenter();
        // The presenter's user list is read directly; a size of exactly 1 shows the entry pointing
        // at the signed-in user was excluded.
        waitFor(() -> presenter.getUsers().size() == 1);
        assertEquals(fan, presenter.getUser(0).getId());
    }
}
