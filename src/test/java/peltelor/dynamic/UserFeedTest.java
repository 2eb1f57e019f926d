/*
 * Tests the Moments tab on a user's page. The page's UserForm is passed through the navigator's
 * "intent_form" extra before the activity is built. The fragment helper then finds
 * UserDynamicFragment among its fragments, and the tests inspect its presenter or view. One test
 * checks that only the chosen user's dynamics are counted and listed. The other deletes the only
 * dynamic and expects the empty label.
 */
package peltelor.dynamic;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.app.controller.ServiceProvider;
import com.app.dialog.GeneralDialog;
import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.UserDetailActivityCMM;

/** A user's dynamics on the user's page (UserDetailWidget's UserDynamicFragment). */
public class UserFeedTest extends DynamicsTestBase {

    @Test
    public void aUsersPageListsThatUsersDynamics() {
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        // Two users post, so the page must leave Tom's post out.
        post(lily, "Lily's walk");
        post(addUser("nickname", "Tom"), "Tom's lunch");

        // The form is placed before buildActivity, because the activity reads it while it is
        // created.
        ServiceProvider.getNavigator().putExtra("intent_form", new UserForm(lily, "", ""));
        UserDetailActivityCMM activity = Robolectric.buildActivity(UserDetailActivityCMM.class).setup().get();
        // the page's Moments tab counts and lists only Lily's dynamics
        waitFor(() -> visibleTexts(activity).contains("Moments(1)"));
        // The presenter's list must hold exactly Lily's one dynamic.
        UserFeedPresenter feed = (UserFeedPresenter) fragment(activity).getPresenter();
        assertEquals(1, feed.getDynamics().size());
        assertEquals("Lily's walk", feed.getDynamic(0).getContent());
    }

    @Test
    public void deletingMyOnlyDynamicShowsTheEmptyLabel() {
        signInWithProfile("me");
        // The signed-in user's own page, with one post of theirs.
        post(me, "my walk");

        ServiceProvider.getNavigator().putExtra("intent_form", new UserForm(me, "", ""));
        UserDetailActivityCMM activity = Robolectric.buildActivity(UserDetailActivityCMM.class).setup().get();
        waitFor(() -> visibleTexts(activity).contains("my walk"));
        // The fragment's root view is kept, so the same page is checked after deletion.
        View page = fragment(activity).getView();
        click(page.findViewById(R.id.tv_delete));
        // The delete tap must open a GeneralDialog, and the wait lasts until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // With its only dynamic gone, the list shows tv_empty.
        waitFor(() -> page.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first UserDynamicFragment in the activity's fragment manager. It fails the test
     * with an AssertionError when there is none.
     */
    private static UserDynamicFragment fragment(UserDetailActivityCMM activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserDynamicFragment) {
                return (UserDynamicFragment) f;
            }
        }
        throw new AssertionError("no UserDynamicFragment");
    }
}
