package app.group.members;

import static org.junit.Assert.assertEquals;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.GroupMembersActivityCMM;

public class GroupMembersTest extends FamilyTestBase {

    @Test
    public void listsTheRoomsMembersOfOneSex() {
        int me = signIn("nickname", "me", "sex", 0);
        boolean[] loaded = {false};
        ControllerManager.getUserApi().getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
        FamilyEndpoints.Circle group = FamilyEndpoints.state(server).groups.get(2);
        group.roles.put(me, 3);
        group.roles.put(addUser("nickname", "he", "sex", 1), 3);
        GroupChat chat = new GroupChat();
        chat.setId(group.id);
        GroupMembersActivityCMM activity = open(GroupMembersActivityCMM.class, chat);
        MemberListPresenter presenter = (MemberListPresenter) fragment(activity, MembersCategoryFragment.class).getPresenter();
        waitFor(() -> presenter.getUsers().size() == 1);
        assertEquals(me, presenter.getUsers().get(0).getId());
    }
}
