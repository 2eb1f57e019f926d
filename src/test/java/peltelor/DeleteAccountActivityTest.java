package peltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.AccountSettingActivity;

public class DeleteAccountActivityTest extends SettingsTestBase {

    /** Account settings -> Delete account: a reason of ten characters or more opens the server's cancellation page. */
    @Test
    public void aShortReasonIsRefusedAndALongOneOpensTheCancellationPage() {
        signInWithProfile("nickname", "me");
        click(open(AccountSettingActivity.class, null).findViewById(R.id.rl_write_off));
        Activity activity = next();
        assertTrue(visibleTexts(activity).containsAll(List.of("注销账号", "Next", "0/50")));
        EditText input = activity.findViewById(R.id.ed_input);
        assertEquals("Why are you leaving? (at least 10 characters)", input.getHint().toString());
        input.setText("Too short");
        assertEquals("9/50", ((TextView) activity.findViewById(R.id.tv_remain_num)).getText().toString());
        click(activity.findViewById(R.id.tv_next));
        assertNull(shadowOf(activity).getNextStartedActivity());
        input.setText("I do not use the app");
        click(activity.findViewById(R.id.tv_next));
        assertEquals(WebActivity.class, next().getClass());
    }
}
