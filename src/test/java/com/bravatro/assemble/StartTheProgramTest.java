package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.LoginEndpoints;
import c.m.m.activity.a.PhoneLoginAuActivity;
import testsupport.AppTest;

/**
 * The program from its start: the launcher, phone sign-in against the API server stand-in, and the
 * main screen, whose texts are printed (README: the start command runs this class).
 */
public class StartTheProgramTest extends AppTest {

    private static final String PHONE = "13800138000";

    /** Starts the app from its launcher icon and follows it to the phone sign-in screen. */
    static Activity startToPhoneLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        RuntimeData.getInstance().setLoginStatus(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        Activity screen = next();
        while (!(screen instanceof PhoneLoginAuActivity)) {
            screen = next();
        }
        screen.findViewById(R.id.tv_agreement).performClick();
        return screen;
    }

    /** Asks for a code as the user does, and waits until the screen says it was sent. */
    static String sendCode(Activity screen) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(PHONE);
        screen.findViewById(R.id.tv_send_verifycode).performClick();
        waitFor(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        return LoginEndpoints.issuedCode(server, PHONE);
    }

    static void enter(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_verifiycode)).setText(code);
        screen.findViewById(R.id.tv_phone_login).performClick();
    }

    static void clickText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(found.size() - 1);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void startsSignsInByPhoneAndShowsTheMainScreen() {
        Activity login = startToPhoneLogin();
        enter(login, PHONE, sendCode(login));
        Activity main = next();
        while (!(main instanceof MainActivity)) {
            main = next();
        }
        System.out.println("Screen: " + main.getClass().getName());
        // the "mine" tab (titled "Me" in the stand-in's client config) shows the signed-in user
        clickText(main, "Me");
        Object nickname = server.getUser(Integer.parseInt(RuntimeData.getInstance().getUserId())).get("nickname");
        Activity shown = main;
        waitFor(() -> visibleTexts(shown).contains(nickname));
        System.out.println("Shows (Me tab): " + visibleTexts(main));
    }

    @Test
    public void aWrongOrEmptyCodeIsRefused() {
        Activity login = startToPhoneLogin();
        enter(login, PHONE, "");
        assertEquals(login.getString(R.string.verification_code_not_null), ShadowToast.getTextOfLatestToast());
        String wrong = sendCode(login).equals("000000") ? "111111" : "000000";
        enter(login, PHONE, wrong);
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }
}
