/*
 * Checks that the receive-notification switch starts off for a user with backend_notify_status 0.
 * Turning it on must set that field to 1 on the server, which happens asynchronously.
 */
package app.notificationsetting;

import static org.junit.Assert.assertFalse;

import com.bravatro.assemble.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.NotificationSettingActivityCMM;

public class NotificationSettingActivityTest extends SettingsTestBase {

    @Test
    public void aSwitchIsSavedOnTheServer() {
        signInWithProfile("backend_notify_status", 0);
        NotificationSettingActivityCMM activity = open(NotificationSettingActivityCMM.class, null);
        SwitchButton receive = activity.findViewById(R.id.sb_receive_notification);
        assertFalse(receive.isChecked());
        receive.setChecked(true);
        waitFor(() -> Integer.valueOf(1).equals(serverUser().get("backend_notify_status")));
    }
}
