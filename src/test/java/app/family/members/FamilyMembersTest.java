/*
 * Covers a family's member list: removing and muting through MemberListPresenter, refusing an
 * elder's action against the patriarch, and dropping the family's Messages row after a kick or a
 * disband. The roles, mutes and fields of each Circle live on the test server, so the assertions
 * read the server's outcome and not only what the screen shows.
 */
package app.family.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.dalvato.ChatListFragmentTest;
import app.family.FamilyTestBase;
import app.family.members.list.MemberListFragment;
import app.family.members.list.MemberListPresenter;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.FamilyMembersActivityCMM;

public class FamilyMembersTest extends FamilyTestBase {

    /**
     * Opens the member screen with a Family that holds only the id, and returns its list presenter
     * once every row has loaded.
     */
    private MemberListPresenter openMembers(FamilyEndpoints.Circle circle) {
        Family family = new Family();
        family.setId(circle.id);
        FamilyMembersActivityCMM activity = open(FamilyMembersActivityCMM.class, family);
        MemberListPresenter presenter = (MemberListPresenter) fragment(activity, MemberListFragment.class).getPresenter();
        // The last row index is the number of roles minus one; with a patriarch and one member it
        // waits for index 1.
        waitFor(() -> presenter.getMember(circle.roles.size() - 1) != null);
        return presenter;
    }

    @Test
    public void thePatriarchRemovesAMember() {
        int member = addUser("nickname", "member");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Wolves", signIn("nickname", "boss"), member);
        MemberListPresenter presenter = openMembers(family);
        // The patriarch takes row 0 and the member row 1.
        assertEquals(member, presenter.getMember(1).getId());
        presenter.removeMember(1);
        waitFor(() -> presenter.getMember(1) == null);
        // The server drops the member's role to 0.
        assertEquals(0, family.role(member));
    }

    /** The family's row leaves a member's Messages when the member is removed, and when the family is disbanded. */
    @Test
    public void aRemovedMemberAndTheMembersOfADisbandedFamilyLoseItsRowInMessages() {
        int me = signIn("nickname", "me");
        loadProfile();
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle wolves = FamilyEndpoints.addFamily(server, "Wolves", boss, me);
        FamilyEndpoints.Circle owls = FamilyEndpoints.addFamily(server, "Owls", boss, me);
        // The socket lets the Messages list update live as the server sends its changes.
        connectSocket(me);
        MainActivity main = YuanfenTabTest.openMain();
        ChatListFragmentTest.click(main, "Messages");
        // A message from the boss puts the family's row into the user's Messages.
        say(boss, wolves, "Howl");
        waitFor(() -> visibleTexts(main).contains("Wolves"));
        // The kick is sent to the server as the boss, outside the app's screens.
        requestAs(boss, "/api/families/kick", "id=" + wolves.id + "&user_id=" + me);
        waitFor(() -> !visibleTexts(main).contains("Wolves"));

        say(boss, owls, "Hoot");
        waitFor(() -> visibleTexts(main).contains("Owls"));
        // Disbanding the second family has to remove its row in the same way.
        requestAs(boss, "/api/families/disband", "id=" + owls.id + "&content=Goodbye");
        waitFor(() -> !visibleTexts(main).contains("Owls"));
    }

    @Test
    public void anElderCannotRemoveThePatriarch() {
        int boss = addUser("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Foxes", boss);
        family.roles.put(signIn("nickname", "elder"), 2);
        MemberListPresenter presenter = openMembers(family);
        // Row 0 is the patriarch.
        presenter.removeMember(0);
        waitFor(() -> "You cannot do this to this member".equals(lastToast()));
        // The refusal leaves the patriarch's role at 1.
        assertTrue(family.role(boss) == 1);
    }

    @Test
    public void anElderMutesAMember() {
        int member = addUser("nickname", "member");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Hawks", addUser("nickname", "boss"), member);
        family.roles.put(signIn("nickname", "elder"), 2);
        MemberListPresenter presenter = openMembers(family);
        // The test does not fix the order of the member and the elder in rows 1 and 2, so the
        // member's row is looked up.
        int position = presenter.getMember(1).getId() == member ? 1 : 2;
        presenter.forbidMember(position);
        waitFor(() -> family.muted.contains(member));
    }
}
