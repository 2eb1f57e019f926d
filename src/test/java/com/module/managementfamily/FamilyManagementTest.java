/*
 * Checks the family management screen. screen loads the client config, builds a Family with the
 * given id and role, and opens the management activity with it. open returns that screen's
 * presenter so a test can call it directly. One test has the patriarch, role 1, turn visitor mode
 * on and a second user enter the family chat from its detail page. The other shows the patriarch's
 * request to leave refused.
 */
package com.module.managementfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;

public class FamilyManagementTest extends FamilyTestBase {

    private FamilyManagementPresenter open(FamilyEndpoints.Circle circle, int role) {
        return (FamilyManagementPresenter) ((FamilyManagementWidget) screen(circle, role).findViewById(R.id.family_management_widget)).getPresenter();
    }

    /** The management screen of the family, with the client config the app fetched at its start. */
    private static FamilyManagementActivityCMM screen(FamilyEndpoints.Circle circle, int role) {
        // The config is loaded first so the screen reads the same settings it would have after the
        // app's start.
        loadClientConfig();
        Family family = new Family();
        family.setId(circle.id);
        family.setRole(role);
        // The level info is an empty Level, since only the id and role matter to these tests.
        family.setLevel_info(new Level());
        return open(FamilyManagementActivityCMM.class, family);
    }

    @Test
    public void thePatriarchOpensTheFamilyToVisitorsAndAVisitorEntersIt() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Open house", signIn("nickname", "boss"));
        FamilyManagementActivityCMM management = screen(family, 1);
        assertTrue(visibleTexts(management).contains("Visitor mode"));
        click(management.findViewById(R.id.switch_family_visitor));
        // The switch is saved on the server, whose family record then holds visitor_pattern_status
        // 1.
        waitFor(() -> Integer.valueOf(1).equals(family.fields.get("visitor_pattern_status")));

        signIn("nickname", "visitor");
        FamilyDetailActivityCMM detail = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        View enter = detail.findViewById(R.id.all_tourist);
        // The enter button is shown only once the detail has loaded, so the test waits for it.
        waitFor(enter::isShown);
        click(enter);
        assertTrue(nextClosedAfter() instanceof FamilyChatActivityCMM);
    }

    @Test
    public void thePatriarchCannotLeaveTheFamily() {
        int me = signIn("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Stay", me);
        // exitFamily is called on the presenter directly, without going through the screen's
        // button.
        open(family, 1).exitFamily();
        waitFor(() -> "The patriarch cannot leave; transfer or disband the family".equals(lastToast()));
        // The server still lists the patriarch with role 1 after the refusal.
        assertEquals(1, family.role(me));
    }
}
