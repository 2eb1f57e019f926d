/*
 * Opens the chat-room list and checks through its widget's presenter that the test server's two
 * rooms load, the first named "Hi everybody".
 */
package app.list;

import static org.junit.Assert.assertEquals;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.family.FamilyTestBase;
import c.m.m.activity.GroupChatListActivityCMM;

public class GroupChatListTest extends FamilyTestBase {

    @Test
    public void listsTheChatRooms() {
        signIn("nickname", "me");
        // The cast gives null a type, so the call picks the open overload that takes a string
        // extra.
        GroupChatListActivityCMM activity = open(GroupChatListActivityCMM.class, (String) null);
        GroupChatListPresenter presenter = (GroupChatListPresenter) ((GroupChatListWidget) activity.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getGroups().size() == 2);
        assertEquals("Hi everybody", presenter.getGroup(0).getName());
    }
}
