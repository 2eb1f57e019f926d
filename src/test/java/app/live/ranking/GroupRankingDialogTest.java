package app.live.ranking;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import apiserver.FamilyEndpoints;
import app.mysetting.SettingsTestBase;

/** The ranking of a group chat's members, as the group chat opens it (SnqkGroupChatWidget.showRankingDialog). */
public class GroupRankingDialogTest extends SettingsTestBase {

    @Test
    public void ranksTheMembersOfTheGroups() {
        signInWithProfile("nickname", "me");
        int star = addUser("nickname", "Star");
        FamilyEndpoints.state(server).groups.get(1).roles.put(star, 3);
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JktyGroupRankingDialog dialog = new JktyGroupRankingDialog(chat);
        dialog.reloadRanking(1);
        dialog.show();
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            dialog.getWindow().getDecorView().findViewsWithText(found, "Star", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        assertTrue(found.get(0).isShown());
    }
}
