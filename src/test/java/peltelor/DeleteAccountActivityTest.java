package peltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.DeleteAccountActivity;

public class DeleteAccountActivityTest extends SettingsTestBase {

    /** A reason of ten characters or more opens the server's cancellation page (a web page). */
    @Test
    public void aShortReasonIsRefusedAndALongOneOpensTheCancellationPage() {
        signInWithProfile("nickname", "me");
        DeleteAccountActivity activity = open(DeleteAccountActivity.class, null);
        ((EditText) activity.findViewById(R.id.ed_input)).setText("Too short");
        assertEquals("9/50", ((TextView) activity.findViewById(R.id.tv_remain_num)).getText().toString());
        click(activity.findViewById(R.id.tv_next));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.ed_input)).setText("I do not use the app");
        click(activity.findViewById(R.id.tv_next));
        assertEquals(WebActivity.class, next().getClass());
    }
}
