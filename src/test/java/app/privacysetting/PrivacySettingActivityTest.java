/*
 * Turns on the hide-gift switch for a user who starts with hidden_gift 0. The test then waits for
 * the server field to become 1 and for the app's own user object to report hidden gifts. It then
 * checks the "Saved" toast.
 */
package app.privacysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.PrivacySettingActivityCMM;

public class PrivacySettingActivityTest extends SettingsTestBase {

    @Test
    public void hidingGiftsIsSavedAndKeptByTheApp() {
        signInWithProfile("hidden_gift", 0);
        PrivacySettingActivityCMM activity = open(PrivacySettingActivityCMM.class, null);
        SwitchButton gift = activity.findViewById(R.id.sb_hide_gift);
        assertFalse(gift.isChecked());
        gift.setChecked(true);
        waitFor(() -> Integer.valueOf(1).equals(serverUser().get("hidden_gift")));
        waitFor(() -> BaseRuntimeData.getInstance().getUser().isHiddenGift());
        assertEquals("Saved", lastToast());
    }
}
