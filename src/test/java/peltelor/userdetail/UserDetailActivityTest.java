/*
 * Tests the detail screen of another user, opened with a UserForm that carries that user's server
 * id. Each test signs in, adds users on the server, opens the screen and then waits on the main
 * looper until the server's answers have filled it. Only then does it assert on views, on the
 * presenter's user or on the server's records. Follow state is checked in two places: in the
 * presenter and in the server's follows set, whose entries read "follower>followed".
 */
package peltelor.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.AppEndpoints;
import apiserver.DiscoveryEndpoints;
import app.guard2.GuardActivityTest;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.UserDetailActivityCMM;

public class UserDetailActivityTest extends SettingsTestBase {

    /**
     * Drives following through the presenter rather than the button, so the test does not depend
     * on where the follow control sits on the screen.
     */
    @Test
    public void showsAnotherUserAndFollowsThenUnfollows() {
        signInWithProfile("nickname", "me");
        int other = addUser("nickname", "Alice", "age", "25", "monologue", "I like hiking");
        UserDetailActivityCMM activity = open(UserDetailActivityCMM.class, new UserForm(other, "", ""));
        // The presenter is reached through the screen's widget so the test can read the loaded
        // user and call toggleFollow directly.
        UserDetailPresenter presenter = (UserDetailPresenter) ((UserDetailWidget) activity.findViewById(R.id.widget_userdetail)).getPresenter();
        // The user arrives from the server asynchronously, so the nickname view is read only once
        // the presenter holds it.
        waitFor(() -> presenter.getUser() != null);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        // the profile tab (peltelor.profile)
        waitFor(() -> visibleTexts(activity).contains("I like hiking"));
        assertFalse(presenter.getUser().isFollowing());
        // This is the form the server uses for a follow record: if the signed-in id is 3 and the
        // other user is 8, the entry is "3>8".
        String pair = userId + ">" + other;
        presenter.toggleFollow();
        // The test waits for both the server's record and the presenter's flag before toggling
        // again, so the second toggle starts from the followed state.
        waitFor(() -> DiscoveryEndpoints.follows(server).contains(pair) && presenter.getUser().isFollowing());
        presenter.toggleFollow();
        waitFor(() -> !DiscoveryEndpoints.follows(server).contains(pair) && !presenter.getUser().isFollowing());
    }

    /**
     * The greeted state is shown as the selected state of the animation container and must survive
     * a fresh screen.
     */
    @Test
    public void saysHiAndTheProfileShowsTheUserGreetedAlsoWhenReopened() {
        signInWithProfile("nickname", "me");
        int other = addUser("nickname", "Greta");
        UserDetailActivityCMM activity = open(UserDetailActivityCMM.class, new UserForm(other, "", ""));
        View greeted = activity.findViewById(R.id.iv_svga_container);
        // Waiting for the nickname makes sure the profile has loaded before the unselected
        // starting state is checked.
        waitFor(() -> "Greta".equals(((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString()));
        assertFalse(greeted.isSelected());
        click(activity.findViewById(R.id.rl_accost));
        waitFor(greeted::isSelected);
        assertEquals("Said hi to Greta", lastToast());
        // The server must record the greeting from the signed-in user to the other user, not only
        // the screen showing it.
        assertTrue(AppEndpoints.greeted(server, userId, other));

        // A new screen instance has no memory of the click, so its selected state can only come
        // from the profile the server sends.
        UserDetailActivityCMM reopened = open(UserDetailActivityCMM.class, new UserForm(other, "", ""));
        waitFor(() -> reopened.findViewById(R.id.iv_svga_container).isSelected());
    }

    /**
     * A remark replaces the nickname only for the user who wrote it; every other viewer still sees
     * the real nickname.
     */
    @Test
    public void aRemarkGivenOnAProfileNamesTheUserForItsWriterOnly() {
        int alice = addUser("nickname", "Alice");
        signInWithProfile("nickname", "Mia");
        UserDetailActivityCMM profile = open(UserDetailActivityCMM.class, new UserForm(alice, "", ""));
        waitFor(() -> "Alice".equals(((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString()));
        click(profile.findViewById(R.id.iv_more));
        // The more button opens a menu dialog; tapping its entry opens a second dialog for the
        // remark.
        GuardActivityTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add remark");
        // This is read after the tap, so it is the remark dialog and not the menu.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Ali");
        click(remark.findViewById(R.id.tv_confirm));
        // The dialog closes once the confirm has been handled, so reopening after this sees the
        // saved remark.
        waitFor(() -> !remark.isShowing());
        // the profile as the server sends it again: Mia's name for her, and Zoe's (none)
        UserDetailActivityCMM again = open(UserDetailActivityCMM.class, new UserForm(alice, "", ""));
        waitFor(() -> "Ali".equals(((TextView) again.findViewById(R.id.tv_nickname)).getText().toString()));
        // Signing in again switches the app's session to a new user, so the same profile is then
        // fetched for a viewer who wrote no remark.
        signInWithProfile("nickname", "Zoe");
        UserDetailActivityCMM zoes = open(UserDetailActivityCMM.class, new UserForm(alice, "", ""));
        waitFor(() -> "Alice".equals(((TextView) zoes.findViewById(R.id.tv_nickname)).getText().toString()));
    }
}
