/*
 * Checks that the monologue editor hands back its text trimmed. The text is typed with spaces on
 * both sides, the top-left button is tapped, and the result's "str" extra must hold it without
 * those spaces.
 */
package editinfo.subinfo.monologue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.MonologueActivityCMM;

public class MonologueActivityTest extends SettingsTestBase {

    @Test
    public void theWrittenMonologueIsReturnedTrimmed() {
        signInWithProfile("nickname", "me");
        MonologueActivityCMM activity = open(MonologueActivityCMM.class, null);
        ((EditText) activity.findViewById(R.id.et_monologue)).setText(" Hello there ");
        // The top-left tap sets the result intent that is read below.
        click(activity.findViewById(R.id.view_top_left));
        assertEquals("Hello there", shadowOf(activity).getResultIntent().getStringExtra("str"));
    }
}
