/*
 * Follows a family invitation from start to finish. The family's owner opens the share menu on the
 * family page, chooses to share to friends, and taps the only listed friend. The session then
 * switches to that friend, whose Messages tab shows the invitation and whose chat link opens the
 * family page. A fan who follows the owner without being followed back must not appear among the
 * friends.
 */
package app.module.selectfriends;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import apiserver.DiscoveryEndpoints;
import apiserver.FamilyEndpoints;
import app.dalvato.ChatListFragmentTest;
import app.family.FamilyTestBase;
import app.family.detail.FamilyDetailPresenter;
import app.family.detail.WbogFamilyDetailWidget;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.module.share.SharePopup;

public class InviteFriendTest extends FamilyTestBase {

    /** The share menu shown, or null. */
    private static Dialog sharePopup() {
        // Searches every dialog shown so far for the first SharePopup, and returns null until one
        // has appeared.
        return ShadowDialog.getShownDialogs().stream().filter(SharePopup.class::isInstance).findFirst().orElse(null);
    }

    @Test
    public void invitesAFriendFromTheFamilysShareMenu() {
        int me = signIn("nickname", "Ann");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Inviters", me);
        int friend = addUser("nickname", "friend");
        int fan = addUser("nickname", "fan");
        // Ann and friend follow each other, while fan only follows Ann. So friend is the only
        // mutual follow, and the list below must hold exactly one row.
        DiscoveryEndpoints.follows(server).addAll(List.of(me + ">" + friend, friend + ">" + me, fan + ">" + me));

        FamilyDetailActivityCMM detail = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) detail.findViewById(R.id.widget)).getPresenter();
        // Share is tapped only after the presenter holds the family, so the menu has a family to
        // invite to.
        waitFor(() -> presenter.getFamily() != null);
        click(detail.findViewById(R.id.tv_share));
        // The popup's inviteShare field is read by reflection, and the friends option is tapped
        // only once that field is set.
        waitFor(() -> sharePopup() != null && ReflectionHelpers.getField(sharePopup(), "inviteShare") != null);
        click(sharePopup().findViewById(R.id.tv_share_to_friends));
        Activity friends = nextClosedAfter();
        RecyclerView rows = friends.findViewById(R.id.recyclerview);
        // One row child means only the mutual friend is listed; the fan's absence is also checked
        // by visible text.
        waitFor(() -> rows.getChildCount() == 1);
        assertFalse(visibleTexts(friends).contains("fan"));

        click(rows.getChildAt(0));
        waitFor(() -> "Invitation sent".equals(lastToast()));

        // the friend finds the invitation in Messages, and its link opens the family's page
        RuntimeData.getInstance().setSid(server.login(friend));
        RuntimeData.getInstance().setUserId(String.valueOf(friend));
        loadProfile();
        connectSocket(friend);
        MainActivity main = YuanfenTabTest.openMain();
        ChatListFragmentTest.click(main, "Messages");
        waitFor(() -> visibleTexts(main).contains("Ann invites you to join the family Inviters"));
        ChatListFragmentTest.click(main, "Ann");
        Activity chat = nextClosedAfter();
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            chat.getWindow().getDecorView().findViewsWithText(found, "invites you to join", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View link = found.get(0);
        // A press and a release 5 px inside the view's padding land on the text itself rather than
        // its padding, so the link in the message text gets the tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            link.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, link.getPaddingLeft() + 5, link.getPaddingTop() + 5, 0));
        }
        // The link must open a family detail page, checked by its class and by the family's name
        // on screen.
        Activity page = nextClosedAfter();
        assertTrue(page instanceof FamilyDetailActivityCMM);
        waitFor(() -> visibleTexts(page).contains("Inviters"));
    }
}
