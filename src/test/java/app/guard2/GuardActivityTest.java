/*
 * Drives the guard screen's two tabs against the test server's guard entries. The first test seeds
 * users the signed-in user guards and one who guards them, stops guarding one through the row's
 * menu and a confirm dialog, then checks the server and both tabs. The second makes the user a
 * guard by giving a gift from another user's profile. It then switches the session to that user
 * and checks the relation from her side. tabShows and tap find views by their visible text.
 */
package app.guard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.dialog.SelectCategoryDialog;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import apiserver.AppEndpoints;
import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.GuardActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;

public class GuardActivityTest extends SettingsTestBase {

    /** Whether the tab (0: the users I guard, 1: those who guard me) shows the text. */
    private static boolean tabShows(GuardActivityCMM activity, int tab, String text) {
        // Views matching the text across the chosen tab collect here; an empty list after the loop
        // means no row shows it.
        ArrayList<View> found = new ArrayList<>();
        int at = 0;
        // Only GuardFragments are counted, in the manager's order, so tab 0 is the first one
        // added. The counter rises whether or not a fragment's view exists yet, so a tab with no
        // view gives no match without shifting the others' indexes.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuardFragment && at++ == tab && fragment.getView() != null) {
                // Only the tab's recyclerview is searched, so the same name in the header or in
                // the other tab does not count.
                fragment.getView().findViewById(R.id.recyclerview).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        return !found.isEmpty();
    }

    /** Taps the view in the window that shows the text (or its nearest parent that takes taps). */
    public static void tap(View window, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The search repeats until the text appears. found is never cleared, but it only grows, so
        // an empty list still means nothing has matched yet.
        waitFor(() -> {
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View view = found.get(0);
        // The matching view may be a plain label with no listener, so the loop climbs to the first
        // ancestor that has one, such as the row around a nickname. The loop relies on some
        // ancestor having a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    @Test
    @Config(qualifiers = "h1000dp") // a phone tall enough for the list under the page's header
    public void listsMyGuardsAndMyGuardiansAndStopsGuardingOne() {
        signInWithProfile("nickname", "me");
        int a = addUser("nickname", "Ava"), b = addUser("nickname", "Bea"), c = addUser("nickname", "Cid");
        // The user guards Ava and Bea and is guarded by Cid, so tab 0 should list Ava and Bea and
        // tab 1 should list Cid.
        DiscoveryEndpoints.guards(server).add(userId + ">" + a);
        DiscoveryEndpoints.guards(server).add(userId + ">" + b);
        DiscoveryEndpoints.guards(server).add(c + ">" + userId);
        GuardActivityCMM activity = open(GuardActivityCMM.class, null);
        waitFor(() -> tabShows(activity, 0, "Ava") && tabShows(activity, 0, "Bea"));
        tap(activity.getWindow().getDecorView(), "Ava");
        // A tap on a row first opens a category menu. The option that ends guarding is then tapped
        // by its label, and a GeneralDialog asks for confirmation with the nickname in its text.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectCategoryDialog);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除守护");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Stop guarding Ava?", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        click(confirm.findViewById(R.id.tv_confirm));
        // After the confirmation, Ava's row must leave tab 0 and her server entry must be gone
        // while Bea's row stays, so only the chosen relation was removed.
        waitFor(() -> !tabShows(activity, 0, "Ava"));
        assertFalse(DiscoveryEndpoints.guards(server).contains(userId + ">" + a));
        assertTrue(tabShows(activity, 0, "Bea"));
        // the other tab: who guards me
        tap(activity.getWindow().getDecorView(), "守护我");
        waitFor(() -> tabShows(activity, 1, "Cid"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aGiftFromTheProfilesGuardIconMakesMeAGuardOnBothLists() {
        signInWithProfile("nickname", "Zed");
        // The account gets 10 diamonds. The checks below expect the gift panel to show 10 and the
        // gift to spend all of it, leaving 0.
        AppEndpoints.addDiamonds(serverUser(), 10);
        int ava = addUser("nickname", "Ava");
        UserDetailActivityCMM profile = open(UserDetailActivityCMM.class, new UserForm(ava, "", ""));
        waitFor(() -> "Ava".equals(((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString()));
        // The guard icon opens the gift panel instead of guarding at once; the relation comes from
        // the tap on tv_give.
        click(profile.findViewById(R.id.iv_guard));
        TextView diamonds = profile.findViewById(R.id.tv_my_diamond_number);
        waitFor(() -> profile.findViewById(R.id.giftview).getVisibility() == View.VISIBLE && "10".equals(diamonds.getText().toString()));
        click(profile.findViewById(R.id.tv_give));
        waitFor(() -> "0".equals(diamonds.getText().toString()));
        // Once the balance reads 0 the guard entry must exist on the server, showing that the gift
        // itself made the user Ava's guard.
        assertTrue(DiscoveryEndpoints.guards(server).contains(userId + ">" + ava));
        GuardActivityCMM mine = open(GuardActivityCMM.class, null);
        waitFor(() -> tabShows(mine, 0, "Ava"));
        // Ava's own Guards screen: I guard her
        RuntimeData.getInstance().setSid(server.login(ava));
        GuardActivityCMM hers = open(GuardActivityCMM.class, null);
        tap(hers.getWindow().getDecorView(), "守护我");
        waitFor(() -> tabShows(hers, 1, "Zed"));
    }
}
