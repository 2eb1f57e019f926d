/*
 * Drives the report screen under Robolectric. reportScreen builds a UserForm naming the reported
 * user and the "report_user" source, and opens the activity with it. Each test signs in first and
 * then taps Commit. It checks either the complaint and blacklist the server recorded or the
 * refusal toast.
 */
package com.moudle.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.Map;

import apiserver.SettingsEndpoints;
import app.mysetting.SettingsTestBase;
import c.m.m.activity.ReportActivityCMM;

public class ReportActivityTest extends SettingsTestBase {

    /**
     * The form is the screen's only input. The id should be one the server knows, so callers pass
     * an id returned by addUser.
     */
    private ReportActivityCMM reportScreen(int reported) {
        UserForm form = new UserForm();
        form.setUserid(reported);
        form.setFrom("report_user");
        return open(ReportActivityCMM.class, form);
    }

    @Test
    public void aReportIsSentAndTheUserBlocked() {
        signInWithProfile();
        int spammer = addUser("nickname", "Spammer");
        ReportActivityCMM activity = reportScreen(spammer);
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.rg_reason)).getChildAt(1)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cb_black)).setChecked(true);
        click(activity.findViewById(R.id.tv_commit));
        // The screen finishes only after submitting, so the server lists are read after this wait.
        waitFor(activity::isFinishing);
        // Takes the newest complaint, at index size minus one, which is the one just sent; this
        // throws if no complaint was stored.
        Map<String, Object> complaint = SettingsEndpoints.complaints(server).get(SettingsEndpoints.complaints(server).size() - 1);
        assertEquals(String.valueOf(spammer), complaint.get("user_id"));
        // The second radio button of rg_reason (child index 1) is expected to reach the server as
        // the type "Harassment".
        assertEquals("Harassment", complaint.get("complain_type"));
        // Because cb_black was checked, the signed-in user's blacklist must now hold the reported
        // id.
        assertTrue(SettingsEndpoints.blacklist(server, userId).contains(spammer));
    }

    @Test
    public void aReportNeedsAReason() {
        signInWithProfile();
        ReportActivityCMM activity = reportScreen(addUser("nickname", "Someone"));
        click(activity.findViewById(R.id.tv_commit));
        // No reason was checked, so the toast is the app's report_select_reason string, read right
        // after the tap.
        assertEquals(activity.getString(R.string.report_select_reason), lastToast());
    }
}
