/*
 * Runs the family-exit flow against the test server in two halves. First a member leaves through
 * the management screen reached from the family page. Then an elder opens the second tab of the
 * family's application screen and finds the leaver listed. The Circle that addFamily returns holds
 * the server's roles, so the test both seeds the family through it and reads its outcome from it.
 */
package app.family.exitnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import app.family.detail.FamilyDetailPresenter;
import app.family.detail.WbogFamilyDetailWidget;
import c.m.m.activity.FamilyApplyActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;

public class FamilyExitTest extends FamilyTestBase {

    @Test
    public void aMemberLeavesOnTheManagementScreenAndIsListedToTheManagers() {
        int leaver = signIn("nickname", "leaver");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Leavers", boss, leaver);
        FamilyDetailActivityCMM detail = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) detail.findViewById(R.id.widget)).getPresenter();
        // The more button is only tapped once the presenter holds the loaded family.
        waitFor(() -> presenter.getFamily() != null);
        click(detail.findViewById(R.id.iv_more));
        Activity management = nextClosedAfter();
        View exit = management.findViewById(R.id.rl_family_exit);
        // A height above zero shows that the exit row is laid out and not just present in the view
        // tree.
        assertTrue(visibleTexts(management).contains("Leave the family") && exit.getHeight() > 0);
        click(exit);
        // Leaving takes the confirm button of the dialog that the exit row opens.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // A role of 0 on the server means the user is no longer in the family.
        waitFor(() -> family.role(leaver) == 0);

        // An elder (role 2) is added straight into the server's roles and signed in, so the second
        // half runs as a manager.
        family.roles.put(signIn("nickname", "elder"), 2);
        FamilyApplyActivityCMM activity = open(FamilyApplyActivityCMM.class, String.valueOf(family.id));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The second tab of the pager hosts FamilyExitFragment; its presenter's family carries the
        // list of leavers.
        FamilyExitPresenter exits = (FamilyExitPresenter) fragment(activity, FamilyExitFragment.class).getPresenter();
        // Exactly one leaver is expected: the member who left above.
        waitFor(() -> exits.getFamily().getMembers() != null && exits.getFamily().getMembers().size() == 1);
        assertEquals(leaver, exits.getFamily().getMembers().get(0).getId());
    }
}
