/*
 * Runs the app from its launcher through phone sign-in to the main screen. startToPhoneLogin
 * grants phone-state and location permissions, stores the privacy-policy flag, and marks the user
 * as signed out. It launches LauncherActivity, steps through started activities with next until
 * the phone login screen appears, and clicks its agreement view. sendCode and enter fill that
 * screen's fields and press its buttons, and sendCode reads back from the server the code that was
 * issued for the number. A new user is then led to a profile screen, which completeProfile fills
 * in before stepping on to MainActivity. These helpers are public or package-visible, so other
 * tests reuse the same path.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.LoginEndpoints;
import c.m.m.activity.BeltaZoActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.a.PhoneLoginAuActivity;
import testsupport.AppTest;

/**
 * The program from its start: the launcher, phone sign-in against the API server stand-in, and the
 * main screen, whose texts are printed (README: the start command runs this class).
 */
public class StartTheProgramTest extends AppTest {

    private static final String PHONE = "13800138000";

    /** Starts the app from its launcher icon and follows it to the phone sign-in screen. */
    public static Activity startToPhoneLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The agreement flag is stored in preferences before launch, so the launcher finds it
        // already set.
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        // Login status is forced off, so the run starts signed out even after an earlier test
        // signed in.
        RuntimeData.getInstance().setLoginStatus(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        Activity screen = next();
        // Other screens may start first, so next is called until the login screen is the one
        // returned.
        while (!(screen instanceof PhoneLoginAuActivity)) {
            screen = next();
        }
        screen.findViewById(R.id.tv_agreement).performClick();
        return screen;
    }

    /** Asks for a code as the user does, and waits until the screen says it was sent. */
    static String sendCode(Activity screen) {
        return sendCode(screen, PHONE);
    }

    public static String sendCode(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.tv_send_verifycode).performClick();
        waitFor(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from the server's record for that phone, so the test never has to read
        // it from the screen.
        return LoginEndpoints.issuedCode(server, phone);
    }

    public static void enter(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_verifiycode)).setText(code);
        screen.findViewById(R.id.tv_phone_login).performClick();
    }

    /** Clicks a second after the last click (the screens' click listeners drop quicker repeats). */
    static void clickAfterASecond(View view) {
        // Idling the main looper for one second moves its clock forward and runs any work posted
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Completes a new user's profile (the sex's button, a nickname): the main screen it goes on to. */
    public static Activity completeProfile(Activity profile, int sex, String nickname) {
        clickAfterASecond(profile.findViewById(sex));
        ((EditText) profile.findViewById(R.id.et_nickname)).setText(nickname);
        clickAfterASecond(profile.findViewById(R.id.tv_finish));
        Activity main = next();
        while (!(main instanceof MainActivity)) {
            main = next();
        }
        return main;
    }

    static void clickText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match is used, and the walk goes up to the first ancestor with a click
        // listener, which reaches the clickable row or tab around a plain label. An empty search
        // fails at get.
        View view = found.get(found.size() - 1);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void startsSignsInByPhoneCompletesTheProfileAndShowsTheMainScreen() {
        Activity login = startToPhoneLogin();
        enter(login, PHONE, sendCode(login));
        // a new user completes the profile first: the sex has to be chosen
        Activity profile = next();
        assertTrue(profile instanceof BeltaZoActivityCMM);
        // Pressing finish before any sex is chosen must only show the please_check_sex toast.
        clickAfterASecond(profile.findViewById(R.id.tv_finish));
        assertEquals(profile.getString(R.string.please_check_sex), ShadowToast.getTextOfLatestToast());
        Activity main = completeProfile(profile, R.id.iv_girl, "Lily");
        Map<String, Object> user = server.getUser(Integer.parseInt(RuntimeData.getInstance().getUserId()));
        // Choosing iv_girl must store sex 0 on the server.
        assertEquals(0, user.get("sex"));
        System.out.println("Screen: " + main.getClass().getName());
        // the "mine" tab (titled "Me" in the stand-in's client config) shows the signed-in user
        clickText(main, "Me");
        Activity shown = main;
        waitFor(() -> visibleTexts(shown).contains("Lily"));
        System.out.println("Shows (Me tab): " + visibleTexts(main));
    }

    @Test
    public void theSettingsLinkOpenedRightAfterSignInListsTheSettings() {
        Activity login = startToPhoneLogin();
        enter(login, "13900139000", sendCode(login, "13900139000"));
        // Routing waits for the login status, so routeUrl does not run while the sign-in answer is
        // still pending.
        waitFor(() -> RuntimeData.getInstance().getLoginStatus());
        ControllerManager.getBaseController().routeUrl("app://users/setting");
        Activity settings = next();
        while (!(settings instanceof MySettingActivityCMM)) {
            settings = next();
        }
        Activity shown = settings;
        waitFor(() -> visibleTexts(shown).containsAll(List.of("Phone number", "Call fees", "Cover video")));
    }

    @Test
    public void aWrongOrEmptyCodeIsRefused() {
        Activity login = startToPhoneLogin();
        enter(login, PHONE, "");
        assertEquals(login.getString(R.string.verification_code_not_null), ShadowToast.getTextOfLatestToast());
        // The wrong code is whichever of the two fixed codes differs from the issued one, so it
        // can never match by chance.
        String wrong = sendCode(login).equals("000000") ? "111111" : "000000";
        enter(login, PHONE, wrong);
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // The empty code is refused on the screen before any request, with the
        // verification_code_not_null toast. After both refusals no activity has been started, so
        // the login screen stays.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }

    @Test
    public void editingTheNumberDuringTheCountdownKeepsSendingLocked() {
        Activity login = startToPhoneLogin();
        sendCode(login);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900139000");
        // Right after a code is sent, changing the number must not re-enable the send button.
        assertFalse(login.findViewById(R.id.tv_send_verifycode).isEnabled());
    }
}
