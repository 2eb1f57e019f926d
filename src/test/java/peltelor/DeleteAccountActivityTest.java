/*
 * Tests account deletion across a sign-out. askToDeleteThenSignInAgain signs a phone user in on
 * the screen and requests deletion with a valid reason. It checks that the server marks the
 * account pending and drops the old session. It then sets off the sign-out from Settings and signs
 * in again until the restore dialog shows. The two tests either restore the account from that
 * dialog or confirm deletion. The helper sets the inherited static userId, which serverUser and
 * the tests then read. Each test uses its own phone number.
 */
package peltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.LogoutConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import apiserver.LoginEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.a.PhoneLoginAuActivity;

public class DeleteAccountActivityTest extends SettingsTestBase {

    /** Signs in on the phone sign-in screen as the user does, with the code the server sent. */
    private static void signInOnScreen(String phone) {
        // Opens a fresh phone sign-in screen and signs in on it.
        signInOn(open(PhoneLoginAuActivity.class, null), phone);
    }

    private static void signInOn(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // Clears earlier toasts, so the wait below sees the toast from this send.
        ShadowToast.reset();
        click(login.findViewById(R.id.tv_send_verifycode));
        waitFor(() -> "Verification code sent".equals(lastToast()));
        ((EditText) login.findViewById(R.id.et_verifiycode)).setText(LoginEndpoints.issuedCode(server, phone));
        click(login.findViewById(R.id.tv_phone_login));
    }

    /**
     * A new user of the phone number asks in Account settings -> Delete account to delete the account (a reason of
     * ten characters or more opens the server's cancellation page, which ends the session). The user's next tap in
     * Settings (Log out, or a switch of Privacy setting) takes the app, signed out, to its start screen; signing
     * in from there offers the dialog.
     */
    private static Dialog askToDeleteThenSignInAgain(String phone, boolean logOut) throws Exception {
        // the app has been started on this phone before: the privacy policy agreed to, the permissions granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The stored flag marks the privacy policy as accepted, so startup does not ask again.
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        signInOnScreen(phone);
        // Takes the activity started by the sign-in.
        next();
        // Replaces the shared userId with the signed-in account. Later server reads use this
        // value.
        userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // The session id is kept to check after deletion that the server no longer accepts it.
        String sid = RuntimeData.getInstance().getSid();
        click(open(AccountSettingActivity.class, null).findViewById(R.id.rl_write_off));
        Activity activity = next();
        assertTrue(visibleTexts(activity).containsAll(List.of("注销账号", "Next", "0/50")));
        EditText input = activity.findViewById(R.id.ed_input);
        assertEquals("Why are you leaving? (at least 10 characters)", input.getHint().toString());
        input.setText("Too short");
        // The counter counts characters: "Too short" has 9.
        assertEquals("9/50", ((TextView) activity.findViewById(R.id.tv_remain_num)).getText().toString());
        click(activity.findViewById(R.id.tv_next));
        // Nine characters is below the minimum of ten, so Next starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // This reason has 20 characters, enough to go on.
        input.setText("I do not use the app");
        click(activity.findViewById(R.id.tv_next));
        Activity page = next();
        assertEquals(WebActivity.class, page.getClass());
        // The web view is the first child of the page's content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow web view only records the URL, so the page is fetched again with read to
        // check its text.
        assertTrue(read(shadowOf(web).getLastLoadedUrl()).contains("Your account will be deleted"));
        assertEquals("pending", serverUser().get("cancellation"));
        assertEquals("I do not use the app", serverUser().get("cancellation_reason"));
        // The old session id must now be refused.
        assertTrue(read(server.getBaseUrl() + "/api/chats/menu?sid=" + sid).contains("not logged in"));
        Activity settings = open(MySettingActivityCMM.class, null);
        // Either way of leaving, Log out or a Privacy setting switch, must land on the start
        // screen signed out.
        if (logOut) {
            click(settings.findViewById(R.id.tv_logout));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        } else {
            click(settings.findViewById(R.id.rl_privacy_setting));
            click(next().findViewById(R.id.sb_hide_gift));
        }
        Activity screen = next();
        assertEquals(LauncherActivity.class, screen.getClass());
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        // Skips the screens that follow the launcher until the phone sign-in screen appears.
        while (!(screen instanceof PhoneLoginAuActivity)) {
            screen = next();
        }
        signInOn(screen, phone);
        // After sign-in the app must show a LogoutConfirmDialog, checked here by type before its
        // texts are read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your account is being deleted. Restore it?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("立即注销", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        assertEquals("Restore account", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        return dialog;
    }

    /** The page as the web view fetches it (spaces encoded). */
    private static String read(String url) throws Exception {
        // Only spaces are encoded. The whole body is read as UTF-8.
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aDeletedAccountIsRestoredAtTheNextSignIn() throws Exception {
        // The true argument signs out through Log out.
        Dialog dialog = askToDeleteThenSignInAgain("13700001111", true);
        click(dialog.findViewById(R.id.tv_confirm));
        waitFor(() -> "Your account has been restored".equals(lastToast()));
        // Restoring clears the cancellation field on the server.
        assertNull(serverUser().get("cancellation"));
        // The next activity is started from the application, so the test waits until one is queued
        // and then expects MainActivity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The restored session belongs to the same account.
        assertEquals(String.valueOf(userId), RuntimeData.getInstance().getUserId());
    }

    @Test
    public void aDeletedAccountIsDeletedNowAtTheNextSignIn() throws Exception {
        // The false argument signs out through the Privacy setting switch.
        Dialog dialog = askToDeleteThenSignInAgain("13700002222", false);
        click(dialog.findViewById(R.id.tv_cancel));
        // Tapping tv_cancel opens a second confirmation dialog, read as the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否立即注销账号？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        click(confirm.findViewById(R.id.tv_confirm));
        waitFor(() -> "Your account has been deleted".equals(lastToast()));
        // The server now marks the account as deleted.
        assertEquals("deleted", serverUser().get("cancellation"));
        // the phone number now signs up a new account
        int deleted = userId;
        // Signing in with the same number afterwards must create an account with a different id.
        signInOnScreen("13700002222");
        waitFor(() -> RuntimeData.getInstance().getLoginStatus());
        assertNotEquals(String.valueOf(deleted), RuntimeData.getInstance().getUserId());
    }
}
