/*
 * Signs in one user with sex 0 and adds another with sex 1, who enters room 2 through a direct
 * server request. The test then opens a room from the list and taps its top-right icon, and the
 * members screen must show both nicknames.
 */
package app.group.members;

import static org.junit.Assert.assertTrue;

import android.app.Activity;


import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.GroupMembersActivityCMM;

public class GroupMembersTest extends FamilyTestBase {

    @Test
    public void theRoomsMembersOpenFromItsChatOnTheirSexesTabs() {
        signIn("nickname", "me", "sex", 0);
        loadProfile();
        requestAs(addUser("nickname", "he", "sex", 1), "/api/groups/enter", "id=2");

        Activity chat = enterFromTheList(1);
        click(chat.findViewById(R.id.iv_top_right));
        Activity members = nextClosedAfter();
        assertTrue(members instanceof GroupMembersActivityCMM);
        // The members load from the server after the screen opens, so the check polls until both
        // nicknames are on screen together.
        waitFor(() -> visibleTexts(members).containsAll(List.of("me", "he")));
    }
}
