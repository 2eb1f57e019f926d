package app.family.exitnotify;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyApplyActivityCMM;

public class FamilyExitTest extends FamilyTestBase {

    @Test
    public void aMemberWhoLeftIsListedToTheManagers() {
        int leaver = signIn("nickname", "leaver");
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Leavers", boss, leaver);
        boolean[] left = {false};
        ControllerManager.getActionListener().fetchFamilyDetail(String.valueOf(family.id), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                left[0] = result.isSuccess();
            }
        });
        waitFor(() -> left[0]);
        assertEquals(0, family.role(leaver));
        family.roles.put(signIn("nickname", "elder"), 2);
        FamilyApplyActivityCMM activity = open(FamilyApplyActivityCMM.class, String.valueOf(family.id));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        FamilyExitPresenter presenter = (FamilyExitPresenter) fragment(activity, FamilyExitFragment.class).getPresenter();
        waitFor(() -> presenter.getFamily().getMembers() != null && presenter.getFamily().getMembers().size() == 1);
        assertEquals(leaver, presenter.getFamily().getMembers().get(0).getId());
    }
}
