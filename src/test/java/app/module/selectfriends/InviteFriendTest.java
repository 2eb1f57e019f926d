package app.module.selectfriends;

import static org.junit.Assert.assertEquals;

import com.app.model.protocol.bean.ShareParam;

import org.junit.Test;

import java.util.Map;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.SelectFriendListActivityCMM;

public class InviteFriendTest extends FamilyTestBase {

    @Test
    public void invitesAFriendToTheFamily() {
        int me = signIn("nickname", "me");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Inviters", me);
        int friend = addUser("nickname", "friend");
        ShareParam param = new ShareParam();
        param.setType("family");
        SelectFriendListActivityCMM activity = open(SelectFriendListActivityCMM.class, param);
        FriendListPresenter presenter = (FriendListPresenter) ((SelectFriendListWidgetCMM) activity.findViewById(com.bravatro.assemble.R.id.widget)).getPresenter();
        presenter.unfollowUser(friend);
        waitFor(() -> !FamilyEndpoints.state(server).invites.isEmpty());
        Map<String, Object> invite = FamilyEndpoints.state(server).invites.get(0);
        assertEquals(friend, invite.get("to"));
        assertEquals(family.id, invite.get("family_id"));
        waitFor(() -> "Invitation sent".equals(lastToast()));
    }
}
