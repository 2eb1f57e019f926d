package app.module.selectfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import apiserver.DiscoveryEndpoints;
import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import app.family.detail.FamilyDetailPresenter;
import app.family.detail.WbogFamilyDetailWidget;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.module.share.SharePopup;

public class InviteFriendTest extends FamilyTestBase {

    /** The share menu shown, or null. */
    private static Dialog sharePopup() {
        return ShadowDialog.getShownDialogs().stream().filter(SharePopup.class::isInstance).findFirst().orElse(null);
    }

    @Test
    public void invitesAFriendFromTheFamilysShareMenu() {
        int me = signIn("nickname", "me");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Inviters", me);
        int friend = addUser("nickname", "friend");
        int fan = addUser("nickname", "fan");
        DiscoveryEndpoints.follows(server).addAll(List.of(me + ">" + friend, friend + ">" + me, fan + ">" + me));

        FamilyDetailActivityCMM detail = open(FamilyDetailActivityCMM.class, String.valueOf(family.id));
        FamilyDetailPresenter presenter = (FamilyDetailPresenter) ((WbogFamilyDetailWidget) detail.findViewById(R.id.widget)).getPresenter();
        waitFor(() -> presenter.getFamily() != null);
        click(detail.findViewById(R.id.tv_share));
        waitFor(() -> sharePopup() != null && ReflectionHelpers.getField(sharePopup(), "inviteShare") != null);
        click(sharePopup().findViewById(R.id.tv_share_to_friends));
        Activity friends = nextClosedAfter();
        RecyclerView rows = friends.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        assertFalse(visibleTexts(friends).contains("fan"));

        click(rows.getChildAt(0));
        waitFor(() -> !FamilyEndpoints.state(server).invites.isEmpty());
        Map<String, Object> invite = FamilyEndpoints.state(server).invites.get(0);
        assertEquals(friend, invite.get("to"));
        assertEquals(family.id, invite.get("family_id"));
        waitFor(() -> "Invitation sent".equals(lastToast()));
    }
}
