package c.m.m.module.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.app.controller.ControllerManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import app.yuanfen.YuanfenTabTest;

/** The share popup (part 9): a family shared to QQ from its detail page. */
public class SharePopupTest extends FamilyTestBase {

    @Test
    public void sharesAFamilyToQq() {
        FamilyEndpoints.Circle owls = FamilyEndpoints.addFamily(server, "Owls", addUser("nickname", "boss"));
        owls.fields.put("avatar_url", "http://host/owls.png");
        int family = owls.id;
        signIn("nickname", "visitor");
        YuanfenTabTest.openMain();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ControllerManager.getBaseController().openUrl("app://family/detail?family_id=" + family); // as a family link opens
        Activity detail = nextClosedAfter();
        click(detail.findViewById(R.id.tv_share));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharePopup);
        SharePopup popup = (SharePopup) ShadowDialog.getLatestDialog();
        waitFor(() -> ReflectionHelpers.getField(popup, "inviteShare") != null);

        click(popup.findViewById(R.id.tv_share_to_qq));

        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertEquals(List.of("Join the family Owls", "http://host/owls.png"), List.of(share.getStringExtra("title"), share.getStringExtra("imageUrl")));
    }
}
