/*
 * Signs in with statuses of -1, 1 and -1, taps the apply entry on the screen and checks that the
 * server stores 0 for video_goddess_status. It also checks that the entry's label changes to show
 * the application under review.
 */
package app.jalridex;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.JalriDexActivityCMM;

public class JalriDexActivityTest extends SettingsTestBase {

    @Test
    public void appliesAndShowsTheApplicationUnderReview() {
        signInWithProfile("nickname", "me", "video_goddess_status", -1, "avatar_status", 1, "real_person_status", -1);
        JalriDexActivityCMM activity = open(JalriDexActivityCMM.class, null);
        TextView step = activity.findViewById(R.id.tv_real_auth_status);
        // Waiting for the real-person step's label makes sure the profile has loaded before the
        // tap.
        waitFor(() -> "未完成".equals(step.getText().toString()));
        click(activity.findViewById(R.id.tv_video_goddess));
        // Integer.valueOf(0).equals treats a missing value as a non-match instead of unboxing
        // null, so the wait simply keeps polling.
        waitFor(() -> Integer.valueOf(0).equals(serverUser().get("video_goddess_status")));
        waitFor(() -> "审核中".equals(((TextView) activity.findViewById(R.id.tv_video_goddess)).getText().toString()));
    }
}
