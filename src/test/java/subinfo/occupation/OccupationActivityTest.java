/*
 * Fetches the user options through the app's user API and passes them to the occupation screen as
 * a navigator extra. It then taps a category and a job, and checks that the job's name comes back
 * in the screen's result under "str".
 */
package subinfo.occupation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.OccupationActivityCMM;

public class OccupationActivityTest extends SettingsTestBase {

    @Test
    public void choosingAJobReturnsIt() {
        signInWithProfile("nickname", "me");
        // The anonymous callback can only write through an effectively final reference, so a
        // one-element array holds the answer.
        UserOptionP[] options = {null};
        ControllerManager.getUserApi().fetchUserOption("", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP option) {
                options[0] = option;
            }
        });
        waitFor(() -> options[0] != null);
        // The options are put on the navigator before the screen is opened, so they are there when
        // it is created.
        ServiceProvider.getNavigator().putExtra("edituser_occupation_tmp", options[0]);
        OccupationActivityCMM activity = open(OccupationActivityCMM.class, null);
        clickText(activity, "Arts");
        clickText(activity, "Writer");
        // Choosing a job sets the result at once, with no separate confirm step.
        assertEquals("Writer", shadowOf(activity).getResultIntent().getStringExtra("str"));
    }
}
