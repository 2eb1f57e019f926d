/*
 * Each test signs in with a profile whose is_bind_mobile is false, then opens the bind screen. The
 * helpers type a phone number or code and click the matching button. The right code, read back
 * from the server for that number, closes the screen and sets the number both on the server and in
 * the app's runtime user. A ten-digit number is refused before any code is issued, and a wrong
 * code leaves the screen open and the account unbound.
 */
package app.bindmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.R;

import org.junit.Before;
import org.junit.Test;

import apiserver.LoginEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.BindMobileActivityCMM;

public class BindMobileActivityTest extends SettingsTestBase {

    private BindMobileActivityCMM activity;

    @Before
    public void openScreen() {
        signInWithProfile("is_bind_mobile", false);
        activity = open(BindMobileActivityCMM.class, null);
    }

    private void sendCode(String phone) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        click(activity.findViewById(R.id.tv_send_verifycode));
    }

    private void bind(String code) {
        ((EditText) activity.findViewById(R.id.et_verifiycode)).setText(code);
        click(activity.findViewById(R.id.tv_bind));
    }

    @Test
    public void bindsTheNumberWithTheCodeSentToIt() {
        sendCode("13900001111");
        waitFor(() -> activity.getString(R.string.send_verification_code_success).equals(lastToast()));
        // The code is the one the server issued for this number.
        bind(LoginEndpoints.issuedCode(server, "13900001111"));
        waitFor(activity::isFinishing);
        assertEquals("13900001111", serverUser().get("mobile"));
        assertEquals("13900001111", BaseRuntimeData.getInstance().getUser().getMobile());
    }

    @Test
    public void aNumberOfTheWrongLengthIsRefused() {
        // Ten digits, one short of the eleven used elsewhere. The toast is checked at once without
        // waiting, and the server must have issued no code.
        sendCode("1390000111");
        assertEquals(activity.getString(R.string.phone_number_length_error), lastToast());
        assertNull(LoginEndpoints.issuedCode(server, "1390000111"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        sendCode("13900002222");
        waitFor(() -> activity.getString(R.string.send_verification_code_success).equals(lastToast()));
        String code = LoginEndpoints.issuedCode(server, "13900002222");
        // Always picks a code that differs from the issued one: "111111" if the server issued
        // "000000", and "000000" otherwise.
        bind(code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "Wrong verification code".equals(lastToast()));
        assertFalse(activity.isFinishing());
        assertEquals(false, serverUser().get("is_bind_mobile"));
    }
}
