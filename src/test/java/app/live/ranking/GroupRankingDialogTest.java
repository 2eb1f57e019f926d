/*
 * Builds two group chats with overlapping members and one gift in each. It opens the first room's
 * ranking dialog and checks the three podium slots on the default tab and then the charm tab, and
 * finally the first pair on the love tab. Only room 1's gift may count, so Zed's gift in room 2
 * must leave no trace.
 */
package app.live.ranking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apiserver.AppEndpoints;
import app.family.FamilyTestBase;

/** The ranking of a group chat's members, as the group chat opens it (SnqkGroupChatWidget.showRankingDialog). */
public class GroupRankingDialogTest extends FamilyTestBase {

    /** The texts of the dialog's views, "" for a view its list has not shown yet. */
    private static String texts(Dialog dialog, int... ids) {
        // Each id is looked up, a missing view becomes "", and the texts are joined with single
        // spaces. For example, ids for "Ann", a missing view and "50" give "Ann  50", with two
        // spaces.
        return String.join(" ", Arrays.stream(ids).mapToObj(id -> (TextView) dialog.findViewById(id))
                .map(view -> view == null ? "" : view.getText().toString()).toArray(String[]::new));
    }

    @Test
    public void ranksOnlyTheMembersAndGiftsOfTheGroup() {
        signIn("nickname", "me");
        int ann = addUser("nickname", "Ann"), bob = addUser("nickname", "Bob"), zed = addUser("nickname", "Zed");
        // Ann's 100 and Zed's 500 diamonds pay for the two gifts; Bob gets none and sends none.
        AppEndpoints.addDiamonds(server.getUser(ann), 100);
        AppEndpoints.addDiamonds(server.getUser(zed), 500);
        requestAs(ann, "/api/groups/enter", "id=1");
        requestAs(bob, "/api/groups/enter", "id=1");
        requestAs(zed, "/api/groups/enter", "id=2");
        requestAs(ann, "/api/groups/enter", "id=2");
        // Ann gives Bob gift 2 in room 1. The checks below expect it as 50 on Ann's side in the
        // first list and on Bob's side in the charm list.
        requestAs(ann, "/api/groups/send_gift", "group_id=1&user_id=" + bob + "&gift_id=2&num=1");
        // Zed, who is only in room 2, gives Ann a gift there; Ann entered both rooms, so room 1's
        // values must not include it.
        requestAs(zed, "/api/groups/send_gift", "group_id=2&user_id=" + ann + "&gift_id=3&num=1");

        Activity chat = enterFromTheList(0);
        click(chat.findViewById(R.id.iv_top_right_contribute_avatar));
        Dialog ranking = ShadowDialog.getLatestDialog();
        int[] podium = {R.id.tv_gold_medal_nickname, R.id.tv_gold_medal_charm_value, R.id.tv_silver_medal_nickname,
                R.id.tv_silver_medal_charm_value, R.id.tv_bronze_medal_nickname, R.id.tv_bronze_medal_charm_value};
        // The gold slot's name appearing shows the list has bound, and the whole podium is then
        // compared as one string.
        waitFor(() -> !texts(ranking, R.id.tv_gold_medal_nickname).isEmpty());
        assertEquals("Ann 50 Bob 0 me 0", texts(ranking, podium));
        click(ranking.findViewById(R.id.tv_charm));
        // Waiting for Bob at the front shows that the charm tab's data has replaced the first
        // tab's.
        waitFor(() -> texts(ranking, podium).startsWith("Bob"));
        assertEquals("Bob 50 Ann 0 me 0", texts(ranking, podium));
        click(ranking.findViewById(R.id.tv_love));
        waitFor(() -> !texts(ranking, R.id.tv_first_left_name).isEmpty());
        // The love tab's first row pairs the giver and the receiver, Ann and Bob, with the gift's
        // value of 50.
        assertEquals("Ann Bob 50", texts(ranking, R.id.tv_first_left_name, R.id.tv_first_right_name, R.id.tv_first_love_value));
    }
}
