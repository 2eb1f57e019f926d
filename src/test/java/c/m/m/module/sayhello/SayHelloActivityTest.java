package c.m.m.module.sayhello;

import static org.junit.Assert.assertFalse;

import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.SayHelloActivityCMM;

public class SayHelloActivityTest extends SettingsTestBase {

    @Test
    public void pagesThroughTheUsersToMeetLeavingOutThoseFollowed() {
        signInWithProfile("nickname", "me");
        int followed = addUser("nickname", "Followed");
        DiscoveryEndpoints.follows(server).add(userId + ">" + followed);
        for (int i = 0; i < 24; i++) {
            addUser("nickname", "New" + i);
        }
        SayHelloActivityCMM activity = open(SayHelloActivityCMM.class, null);
        SayHelloPresenter presenter = (SayHelloPresenter) ((SayHelloWidgetCMM) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getUsers().size() == DiscoveryEndpoints.PAGE_SIZE);
        swipeUpUntil(activity.findViewById(R.id.recyclerview), () -> presenter.getUsers().size() >= 24);
        for (User user : presenter.getUsers()) {
            assertFalse(user.getId() == followed || user.getId() == userId);
        }
    }
}
