/*
 * Exercises the teenager-mode screens against the test server: the password screen, opened through
 * a TeenagersForm in set or close mode, and the status screen. Each test signs in and then seeds
 * or reads the MD5 of the code under the per-user preference key. The tests that type a code also
 * check the server's teenagers_mode field.
 */
package app.module.teenagers;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.app.util.SPManager;
import com.app.util.Util;
import com.bravatro.assemble.R;
import com.jyn.vcview.VerificationCodeView;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import c.m.m.activity.TeenagersStatusActivityCMM;

public class TeenagersActivityTest extends SettingsTestBase {

    /**
     * The key is per user, with userId first, so it is only right after signInWithProfile has set
     * userId; for user 7 it is "7teenages_pwd_key".
     */
    private static String key() {
        return userId + "teenages_pwd_key";
    }

    /**
     * The form reaches the activity through open, which puts it on the navigator as the
     * "intent_form" extra before the screen is built.
     */
    private static TeenagersPasswordActivityCMM passwordScreen(int mode) {
        TeenagersForm form = new TeenagersForm();
        form.setMode(mode);
        return open(TeenagersPasswordActivityCMM.class, form);
    }

    /**
     * Writes one character into each child EditText of the code view, so "1234" puts "1", "2", "3"
     * and "4" into children 0 to 3.
     */
    private static void type(TeenagersPasswordActivityCMM activity, String code) {
        VerificationCodeView boxes = activity.findViewById(R.id.verificationcodeview);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void turningOnKeepsThePasswordAndTellsTheServer() {
        signInWithProfile();
        TeenagersPasswordActivityCMM activity = passwordScreen(TeenagersForm.MODE_SET_PWD);
        // Setting the mode takes the code twice, the second entry confirming the first.
        type(activity, "1234");
        type(activity, "1234");
        // The server flag changes asynchronously, so the test waits for it before it checks the
        // stored hash.
        waitFor(() -> Integer.valueOf(1).equals(serverUser().get("teenagers_mode")));
        assertEquals(Util.md5("1234"), SPManager.getInstance().getString(key()));
    }

    @Test
    public void theStatusScreenShowsTheModeIsOn() {
        signInWithProfile();
        SPManager.getInstance().putString(key(), Util.md5("1234"));
        TeenagersStatusActivityCMM activity = open(TeenagersStatusActivityCMM.class, null);
        assertEquals(activity.getString(R.string.teenagers_status_yes),
                ((TextView) activity.findViewById(R.id.tv_teenagers_status)).getText().toString());
    }

    @Test
    public void turningOffWithThePasswordClearsIt() {
        signInWithProfile("teenagers_mode", 1);
        SPManager.getInstance().putString(key(), Util.md5("1234"));
        // Closing compares the typed code with the hash seeded above, so the two must come from
        // the same code.
        type(passwordScreen(TeenagersForm.MODE_CLOSE), "1234");
        waitFor(() -> Integer.valueOf(0).equals(serverUser().get("teenagers_mode")));
        assertEquals("", SPManager.getInstance().getString(key()));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        signInWithProfile();
        SPManager.getInstance().putString(key(), Util.md5("1234"));
        type(passwordScreen(TeenagersForm.MODE_CLOSE), "9999");
        assertEquals("密码错误请重新输入", lastToast());
        // The stored hash must still be there after the refusal.
        assertEquals(Util.md5("1234"), SPManager.getInstance().getString(key()));
    }
}
