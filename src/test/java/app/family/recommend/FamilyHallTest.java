package app.family.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import app.family.list.FamilyListPresenter;
import app.family.list.VuwtFamilyListPageWidget;
import c.m.m.activity.FamilyListPageActivityCMM;

public class FamilyHallTest extends FamilyTestBase {

    @Test
    public void showsTheUsersFamilyAndTheRecommendedOnes() {
        int me = signIn("nickname", "member");
        boolean[] loaded = {false};
        ControllerManager.getUserApi().getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
        FamilyEndpoints.addFamily(server, "Mine", addUser("nickname", "boss"), me);
        FamilyEndpoints.Circle busy = FamilyEndpoints.addFamily(server, "Busy", addUser("nickname", "b1"), addUser("nickname", "b2"), addUser("nickname", "b3"));
        FamilyListPageActivityCMM activity = open(FamilyListPageActivityCMM.class, (String) null);
        FamilyListPresenter presenter = (FamilyListPresenter) ((VuwtFamilyListPageWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getCurrentFamily() != null);
        assertEquals("Mine", presenter.getCurrentFamily().getName());
        FamilyRecommendPresenter recommend = (FamilyRecommendPresenter) fragment(activity, FamilyRecommendFragment.class).getPresenter();
        waitFor(() -> recommend.getFamilies().size() == FamilyEndpoints.state(server).families.size());
        assertTrue(recommend.getFamilies().stream().anyMatch(family -> family.getId() == busy.id));
    }
}
