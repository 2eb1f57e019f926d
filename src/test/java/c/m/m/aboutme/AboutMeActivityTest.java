/*
 * Opens the about screen against the server and checks that it shows the customer-service phone
 * number the server provides. It also checks that, with a newer version stored on the server,
 * tapping the version row opens an update dialog showing that version's date. Both tests sign in
 * before opening the screen.
 */
package c.m.m.aboutme;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Map;

import apiserver.AppEndpoints;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.AboutMeActivityCMM;

public class AboutMeActivityTest extends SettingsTestBase {

    @Test
    public void showsTheCustomerServiceOfTheServer() {
        signInWithProfile("nickname", "me");
        AboutMeActivityCMM activity = open(AboutMeActivityCMM.class, null);
        TextView phone = activity.findViewById(R.id.tv_service_tel);
        // The phone number is loaded after the screen opens, so the test waits for the label to
        // show it.
        waitFor(() -> "400-800-1234".equals(phone.getText().toString()));
    }

    @Test
    public void aNewerVersionOffersItsUpdateWithItsDate() throws Exception {
        signInWithProfile("nickname", "me");
        // The stored newest version gets its created_at as milliseconds, parsed from a yyyy-MM-dd
        // string.
        AppEndpoints.newestVersion(server).putAll(Map.of("version_code", "9999", "version_name", "9.9.9",
                "file_url", server.getBaseUrl() + "/app.apk", "created_at", new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-01").getTime()));
        AboutMeActivityCMM activity = open(AboutMeActivityCMM.class, null);
        click(activity.findViewById(R.id.rl_version));
        // The latest dialog is null until the tap is handled, and the wait ends only on a dialog
        // that has the update-time field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_time) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // The label formats created_at back into yyyy-MM-dd after its prefix, so the date shows as
        // it was parsed.
        assertEquals("Update time: 2026-12-01", ((TextView) update.findViewById(R.id.tv_update_time)).getText().toString());
    }
}
