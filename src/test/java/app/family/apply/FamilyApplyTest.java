package app.family.apply;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyApplyActivityCMM;

public class FamilyApplyTest extends FamilyTestBase {

    private FamilyEndpoints.Circle familyWithApplicant(int patriarch, int applicant) {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Bears" + applicant, patriarch);
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("id", applicant);
        application.put("nickname", "applicant");
        application.put("auth_status", 0);
        family.applications.add(application);
        return family;
    }

    private ApplyPresenter openApplications(FamilyEndpoints.Circle family) {
        FamilyApplyActivityCMM activity = open(FamilyApplyActivityCMM.class, String.valueOf(family.id));
        ApplyPresenter presenter = (ApplyPresenter) fragment(activity, ApplyFragment.class).getPresenter();
        waitFor(() -> presenter.getMembers().size() == 1);
        return presenter;
    }

    @Test
    public void agreeingMakesTheApplicantAMember() {
        int applicant = addUser("nickname", "applicant");
        FamilyEndpoints.Circle family = familyWithApplicant(signIn("nickname", "boss"), applicant);
        ApplyPresenter presenter = openApplications(family);
        presenter.setUserSelected(presenter.getMember(0), true);
        presenter.handleApply("1");
        waitFor(() -> family.role(applicant) == 3);
        waitFor(() -> presenter.getMember(0).getAuth_status() == 1);
    }

    @Test
    public void nothingSelectedIsRefusedBeforeAnyRequest() {
        int applicant = addUser("nickname", "applicant");
        FamilyEndpoints.Circle family = familyWithApplicant(signIn("nickname", "boss"), applicant);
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
