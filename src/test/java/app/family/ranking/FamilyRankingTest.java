package app.family.ranking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.GroupChatListActivityCMM;

public class FamilyRankingTest extends FamilyTestBase {

    @Test
    public void ranksTheMembersByTheMessagesTheySent() {
        int talker = addUser("nickname", "talker");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Rankers", signIn("nickname", "boss"), talker);
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("id", talker);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("sender", sender);
        family.chats.add(chat);
        TcpjFamilyRankingDialog dialog = new TcpjFamilyRankingDialog(open(GroupChatListActivityCMM.class, (String) null));
        dialog.show();
        dialog.selectRanking(family.id);
        RankingPresenter presenter = (RankingPresenter) dialog.getPresenter();
        waitFor(() -> presenter.getUsers().size() == 2);
        assertEquals(talker, presenter.getUsers().get(0).getId());
    }
}
