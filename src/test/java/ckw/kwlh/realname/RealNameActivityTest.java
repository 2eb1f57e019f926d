/*
 * Tests the identity verification screens against the test server. The manual form uploads both
 * picked photos and sends the name and number, and the server then stores the image paths and a
 * status. The form rejects a missing name and a short number with toasts. The face-verification
 * page opens a WebActivity, and the result that comes back by deep link marks the user verified.
 * Each page is built with the "str" intent extra that selects its mode, and the widget's submit
 * drives the checks and requests.
 */
package ckw.kwlh.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;

import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import apiserver.DynamicEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.RealNameAuthenticationActivityCMM;

public class RealNameActivityTest extends SettingsTestBase {

    /** The page as AppNavigator.showRealNameAuth("normal_verify") opens it. */
    private static RealNameAuthenticationActivityCMM openPage() {
        signInWithProfile("nickname", "me");
        Intent intent = new Intent().putExtra("str", "normal_verify");
        // The page is built and set up directly with the intent, instead of through the test
        // base's open helper.
        return Robolectric.buildActivity(RealNameAuthenticationActivityCMM.class, intent).setup().get();
    }

    @Test
    public void theNameNumberAndBothPhotosAreSentForReview() throws Exception {
        RealNameAuthenticationActivityCMM activity = openPage();
        NeeyRealNameAuthenticationWidget widget = activity.findViewById(R.id.widget);
        ((EditText) activity.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        // Name and number are valid, so submitting without photos must stop at the photo toast.
        widget.submit();
        assertEquals(activity.getString(R.string.please_select_hold_identity_authentication_avatar), lastToast());
        // Request codes 23 and 24 deliver the two picked photos to the widget before the second
        // submit.
        widget.onActivityResult(23, Activity.RESULT_OK, pickedPicture());
        widget.onActivityResult(24, Activity.RESULT_OK, pickedPicture());
        widget.submit();
        // The photo uploads and the submit request finish off the main thread, so the test polls
        // until the server stores status 0.
        waitFor(() -> Integer.valueOf(0).equals(serverUser().get("id_card_status")));
        // Every comma-separated image path saved on the user must be among the files the server
        // received as uploads.
        assertTrue(DynamicEndpoints.uploads(server).containsAll(Arrays.asList(String.valueOf(serverUser().get("id_card_images")).split(","))));
    }

    @Test
    public void refusesAMissingNameAndAShortIdNumber() {
        RealNameAuthenticationActivityCMM activity = openPage();
        NeeyRealNameAuthenticationWidget widget = activity.findViewById(R.id.widget);
        // An empty form fails on the name first.
        widget.submit();
        assertEquals("Please enter your name", lastToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("1234");
        widget.submit();
        assertEquals("The ID number is not valid", lastToast());
    }

    /** Face verification (AppNavigator.showRealNameAuth("ali_face_verify")): the outside service's page opens, and its return is queried. */
    @Test
    public void faceVerificationThroughAlipayMarksTheUserVerified() {
        signInWithProfile("nickname", "me");
        // The outside verification app's package is registered as installed before the page is
        // built.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        ActivityController<AliRealNameAuthActivityCMM> page = Robolectric.buildActivity(AliRealNameAuthActivityCMM.class,
                new Intent().putExtra("str", "ali_face_verify")).setup();
        ((EditText) page.get().findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) page.get().findViewById(R.id.et_idcard)).setText("11010519491231002X");
        ((NeeyRealNameAuthenticationWidget) page.get().findViewById(R.id.widget)).submit();
        // The page is started from the application context, so the started intent is read from the
        // application's shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WebActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The return link is the app config's xCode followed by the result path, with
        // queryResult=true.
        String back = RuntimeData.getInstance().getAppConfig().xCode + "alpverify://result?queryResult=true";
        // This delivers the link to the already running page through a new intent.
        page.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        // A passing result shows its toast, and the server then holds status 1.
        waitFor(() -> "认证通过".equals(lastToast()));
        assertEquals(1, serverUser().get("id_card_status"));
    }
}
