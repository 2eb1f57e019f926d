/*
 * Turns on do-not-disturb. It signs in with disturb_status 0, opens the screen and waits for the
 * profile reload. It then taps the switch and confirms the dialog. Finally it waits until both the
 * server and the locally held user read 1, and checks that the switch is on.
 */
package goddess.setting;

import static org.junit.Assert.assertTrue;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.GoddessSettingActivityCMM;

public class GoddessSettingActivityTest extends SettingsTestBase {

    @Test
    public void turnsOnDoNotDisturb() {
        User before = signInWithProfile("nickname", "me", "disturb_status", 0);
        GoddessSettingActivityCMM activity = open(GoddessSettingActivityCMM.class, null);
        // the screen loads the profile again: the switch is tapped once it has come back
        waitFor(() -> BaseRuntimeData.getInstance().getUser() != before);
        SwitchButton disturb = activity.findViewById(R.id.sb_switch);
        click(disturb);
        // The switch asks for confirmation, and only tv_confirm sends the change.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor(() -> Integer.valueOf(1).equals(serverUser().get("disturb_status")));
        waitFor(() -> BaseRuntimeData.getInstance().getUser().getDisturb_status() == 1);
        assertTrue(disturb.isChecked());
    }
}
