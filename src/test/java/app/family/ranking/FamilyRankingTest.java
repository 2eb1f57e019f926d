/*
 * Checks the family ranking dialog, which opens from the family chat's top bar. A gift sent
 * through the server gives the data for the wealth, charm and love tabs. openRanking walks from
 * the family page to the chat and on to the dialog, and text reads the views of the dialog's top
 * entry. Each assertion waits until that entry's views exist, because the dialog's list fills in
 * after it opens.
 */
package app.family.ranking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.AppEndpoints;
import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import app.family.detail.FamilyDetailPresenter;
import app.family.detail.WbogFamilyDetailWidget;
import c.m.m.activity.FamilyDetailActivityCMM;

public class FamilyRankingTest extends FamilyTestBase {

    /** Opens the family's chat from its page, then the ranking from the chat's top bar. */
    private static Dialog openRanking(int me, FamilyEndpoints.Circle family) {
        // The app's local database is opened under the signed-in user's id before any screen of
        // this flow opens.
        DaoManager.instance().open(RuntimeData.getInstance().getContext(), String.valueOf(me), null);
        FamilyDetailActivityCMM detail = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) detail.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getFamily() != null);
        click(detail.findViewById(R.id.tv_chat));
        Activity chat = nextClosedAfter();
        click(chat.findViewById(R.id.iv_top_right_contribute_avatar));
        // The ranking is a dialog, so the newest dialog is the one the avatar tap opened.
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view of the dialog, or null while its list has not shown it yet. */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Returning null instead of throwing lets waitFor keep polling until the row is bound.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void theWealthTabRanksTheGiversAndTheCharmTabTheReceiversByTheDiamondsOfTheirGifts() {
        int me = signIn("nickname", "boss");
        int giver = addUser("nickname", "giver");
        int taker = addUser("nickname", "taker");
        // The giver gets 100 diamonds to pay for the gift.
        AppEndpoints.addDiamonds(server.getUser(giver), 100);
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Rankers", me, giver, taker);
        // One gift with id 2 is sent; both tabs then expect a value of 50 for it.
        requestAs(giver, "/api/families/send_gift", "family_id=" + family.id + "&user_id=" + taker + "&gift_id=2&num=1");
        Dialog ranking = openRanking(me, family);
        // The wealth tab shows first and puts the giver at the top.
        waitFor(() -> "giver".equals(text(ranking, R.id.tv_gold_medal_nickname)));
        assertEquals("50", text(ranking, R.id.tv_gold_medal_charm_value));
        // The charm tab reuses the same gold-medal views, now for the receiver.
        click(ranking.findViewById(R.id.tv_charm));
        waitFor(() -> "taker".equals(text(ranking, R.id.tv_gold_medal_nickname)));
        assertEquals("50", text(ranking, R.id.tv_gold_medal_charm_value));
    }

    @Test
    public void theLoveRankingPairsTheGiversAndReceiversOfTheFamilysGifts() {
        int me = signIn("nickname", "boss");
        int romeo = addUser("nickname", "romeo");
        int jules = addUser("nickname", "jules");
        AppEndpoints.addDiamonds(server.getUser(romeo), 100);
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Lovers", me, romeo, jules);
        requestAs(romeo, "/api/families/send_gift", "family_id=" + family.id + "&user_id=" + jules + "&gift_id=2&num=1");
        Dialog ranking = openRanking(me, family);
        // In the love tab each entry is a pair: the giver on the left, the receiver on the right,
        // and their value between them.
        click(ranking.findViewById(R.id.tv_love));
        waitFor(() -> "romeo".equals(text(ranking, R.id.tv_first_left_name)));
        assertEquals("jules", text(ranking, R.id.tv_first_right_name));
        assertEquals("50", text(ranking, R.id.tv_first_love_value));
    }
}
