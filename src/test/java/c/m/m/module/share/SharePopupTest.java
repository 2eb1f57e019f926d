/*
 * Tests the share dialogs against the test server. It covers a family shared from its detail page
 * to an installed outside app, the invite link drawn as a QR code, saving the invite poster, and a
 * share from the poster dialog's link tab. Each test signs in, opens the main screen and starts
 * the dialog through the base controller. It then waits, through reflection, for a private field
 * of the dialog to be filled by its server load before clicking, since the buttons act on that
 * loaded data.
 */
package c.m.m.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.app.controller.ControllerManager;
import com.bravatro.assemble.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import apiserver.AppEndpoints;
import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import app.yuanfen.YuanfenTabTest;

/** The share popup (part 9): a family shared to QQ from its detail page; the invite link's QR code and poster. */
public class SharePopupTest extends FamilyTestBase {

    @Test
    public void sharesAFamilyToQq() {
        // The family is owned by a user other than the one who signs in below.
        FamilyEndpoints.Circle owls = FamilyEndpoints.addFamily(server, "Owls", addUser("nickname", "boss"));
        // The share intent must carry this avatar URL as its image.
        owls.fields.put("avatar_url", "http://host/owls.png");
        int family = owls.id;
        signIn("nickname", "visitor");
        YuanfenTabTest.openMain();
        // The outside app's package is registered with the shadow package manager so the popup
        // finds it installed; the started intent must target that package.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // The detail page is opened through the app's own link route, and the activity it starts
        // is then taken for the test.
        ControllerManager.getBaseController().openUrl("app://family/detail?family_id=" + family); // as a family link opens
        Activity detail = nextClosedAfter();
        click(detail.findViewById(R.id.tv_share));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharePopup);
        SharePopup popup = (SharePopup) ShadowDialog.getLatestDialog();
        // The popup loads its share content from the server. A click before this field is set
        // would have nothing to share.
        waitFor(() -> ReflectionHelpers.getField(popup, "inviteShare") != null);

        click(popup.findViewById(R.id.tv_share_to_qq));

        // The share intent is started after the click has been handled, so the test polls the
        // detail activity's started-activity queue before taking it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertEquals(List.of("Join the family Owls", "http://host/owls.png"), List.of(share.getStringExtra("title"), share.getStringExtra("imageUrl")));
    }

    @Test
    public void theInviteQrCodeShowsTheDownloadAddress() throws Exception {
        int me = signIn("nickname", "me");
        YuanfenTabTest.openMain();
        // This opens the invite dialog on its link tab.
        ControllerManager.getBaseController().showInviteShare("link");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InviteShareDialog);
        InviteShareDialog share = (InviteShareDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ReflectionHelpers.getField(share, "shareInfo") != null);

        click(share.findViewById(R.id.tv_share_to_qr_code));

        // The QR button replaces the invite dialog with the QR dialog, which is now the latest
        // one.
        assertEquals(QrCodeDialog.class, ShadowDialog.getLatestDialog().getClass());
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        // The drawn bitmap must be QR_SIZE on both sides.
        assertEquals(List.of(AppEndpoints.QR_SIZE, AppEndpoints.QR_SIZE), List.of(qr.getWidth(), qr.getHeight()));
        // The ARGB pixels are copied into a luminance source so ZXing can decode exactly what the
        // dialog drew.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText(); // the whole picture is the code, as drawn
        // The code must hold the server's download address with an invite code of INV followed by
        // the signed-in user's id.
        assertEquals(server.getBaseUrl() + "/download?invite_code=INV" + me, read);
    }

    @Test
    public void savesTheInvitePosterWithItsQrCode() {
        signIn("nickname", "me");
        YuanfenTabTest.openMain();
        // Saving writes an image to storage, so write permission is granted before the dialog
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ControllerManager.getBaseController().showInviteShare("poster");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PosterShareDialog);
        PosterShareDialog share = (PosterShareDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ReflectionHelpers.getField(share, "posters") != null);

        click(share.findViewById(R.id.tv_share_save));

        // The save reports its result with a toast. After it, the rendered poster bitmap must be
        // held by the dialog.
        waitFor(() -> lastToast() != null);
        assertEquals("保存成功", lastToast());
        assertNotNull(ReflectionHelpers.getField(share, "posterBitmap"));
    }

    @Test
    public void aWeChatShareFromTheLinkTabDoesNotHang() {
        signIn("nickname", "me");
        YuanfenTabTest.openMain();
        ControllerManager.getBaseController().showInviteShare("poster");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PosterShareDialog);
        PosterShareDialog share = (PosterShareDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ReflectionHelpers.getField(share, "links") != null);

        // The test switches the dialog to its link tab before pressing the share button.
        click(share.findViewById(R.id.tv_select_one));
        click(share.findViewById(R.id.tv_share_to_wechat));

        // The share must finish with the string-resource toast and with the dialog dismissed,
        // rather than leaving it open.
        waitFor(() -> lastToast() != null);
        assertEquals(share.getContext().getString(R.string.micro_channel_installed), lastToast());
        assertFalse(share.isShowing());
    }
}
