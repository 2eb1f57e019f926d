/*
 * Drives the screen that lists a family's join applications against the test server's family
 * state. It covers a managing user agreeing to a selected applicant, the list showing again after
 * a rebuild from saved state, a refusal when nothing is selected, and a plain member being turned
 * away.
 */
package app.family.apply;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import bzq.vnui.pccnth.R;
import c.m.m.activity.FamilyApplyActivityCMM;

public class FamilyApplyTest extends FamilyTestBase {

    /**
     * Builds a family led by the patriarch id with one application from the applicant id, in state
     * auth_status 0 and shown as "Pending". The family name carries the applicant id.
     */
    private FamilyEndpoints.Circle familyWithApplicant(int patriarch, int applicant) {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Bears" + applicant, patriarch);
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("id", applicant);
        application.put("nickname", "applicant");
        application.put("auth_status", 0);
        application.put("auth_status_text", "Pending");
        family.applications.add(application);
        return family;
    }

    private ApplyPresenter openApplications(FamilyEndpoints.Circle family) {
        FamilyApplyActivityCMM activity = open(FamilyApplyActivityCMM.class, String.valueOf(family.id));
        ApplyPresenter presenter = (ApplyPresenter) fragment(activity, ApplyFragment.class).getPresenter();
        // Waits until the presenter holds the one application, so handleApply works on a loaded
        // list and not an empty one.
        waitFor(() -> presenter.getMembers().size() == 1);
        return presenter;
    }

    @Test
    public void agreeingRightAfterSelectAllMakesTheApplicantAMember() {
        int applicant = addUser("nickname", "applicant");
        FamilyEndpoints.Circle family = familyWithApplicant(signIn("nickname", "boss"), applicant);
        FamilyApplyActivityCMM activity = open(FamilyApplyActivityCMM.class, String.valueOf(family.id));
        waitFor(() -> visibleTexts(activity).contains("Pending"));
        click(activity.findViewById(R.id.ll_select_all));
        // Uses performClick directly instead of click(), which would first let the main looper run
        // a second. Agree therefore goes out right after select all.
        activity.findViewById(R.id.tv_agree).performClick();
        waitFor(() -> visibleTexts(activity).contains("Agreed"));
        // Role 3 is the value the plain-member test gives a member, so the applicant now counts as
        // an ordinary member.
        assertEquals(3, family.role(applicant));
    }

    @Test
    public void theApplicationsShowAgainWhenTheScreenIsBuiltAgainFromItsSavedState() {
        FamilyEndpoints.Circle family = familyWithApplicant(signIn("nickname", "boss"), addUser("nickname", "applicant"));
        ActivityController<FamilyApplyActivityCMM> screen = Robolectric.buildActivity(FamilyApplyActivityCMM.class, new Intent().putExtra("str", String.valueOf(family.id))).setup();
        waitFor(() -> visibleTexts(screen.get()).contains("Pending"));
        // saved as a phone saves a stopped screen's state, then built again from it as after the app was reclaimed
        FamilyApplyActivityCMM rebuilt = screen.recreate().get();
        waitFor(() -> visibleTexts(rebuilt).contains("Pending"));
    }

    @Test
    public void nothingSelectedIsRefusedBeforeAnyRequest() {
        int applicant = addUser("nickname", "applicant");
        FamilyEndpoints.Circle family = familyWithApplicant(signIn("nickname", "boss"), applicant);
        // Nothing was selected, so the call is expected to stop at the toast. The role staying 0
        // shows no request changed the server's state.
        openApplications(family).handleApply("1");
        assertEquals("Please select a user", lastToast());
        assertEquals(0, family.role(applicant));
    }

    @Test
    public void aPlainMemberCannotSeeTheApplications() {
        int me = signIn("nickname", "member");
        FamilyEndpoints.Circle family = familyWithApplicant(addUser("nickname", "boss"), addUser("nickname", "applicant"));
        family.roles.put(me, 3);
        open(FamilyApplyActivityCMM.class, String.valueOf(family.id));
        waitFor(() -> "Only managers can do this".equals(lastToast()));
    }
}
