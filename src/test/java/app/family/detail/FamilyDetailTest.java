package app.family.detail;

import static org.junit.Assert.assertEquals;

import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyDetailActivityCMM;

public class FamilyDetailTest extends FamilyTestBase {

    @Test
    public void showsTheFamilyAndSendsAJoinApplication() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Owls", addUser("nickname", "boss"));
        int me = signIn("nickname", "visitor");
        FamilyDetailActivityCMM activity = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getFamily() != null);
        assertEquals("Owls", presenter.getFamily().getName());
        click(activity.findViewById(R.id.tv_apply));
        waitFor(() -> !family.applications.isEmpty());
        assertEquals(me, family.applications.get(0).get("id"));
        waitFor(() -> "Application sent".equals(lastToast()));
        click(activity.findViewById(R.id.tv_apply));
        waitFor(() -> "You have applied already".equals(lastToast()));
        assertEquals(1, family.applications.size());
    }
}
