/*
 * Tests the nickname screen, opened with a UserOptionP that carries the current nickname and a
 * limit of 10. Tapping the top-left button sets the result extra "str". It is checked for blank
 * input, which keeps the old name, and for padded input, which is trimmed.
 */
package editinfo.subinfo.nickname;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.app.controller.ServiceProvider;
import com.app.model.protocol.UserOptionP;
import com.bravatro.assemble.R;

import org.junit.Test;

import java.time.Duration;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.NickNameActivityCMM;

public class NickNameActivityTest extends SettingsTestBase {

    private NickNameActivityCMM openWith(String nickname) {
        signInWithProfile("nickname", nickname);
        UserOptionP option = new UserOptionP();
        option.setNickname(nickname);
        // Both names typed in these tests are shorter than this limit.
        option.setNickname_max_limit(10);
        return open(NickNameActivityCMM.class, option);
    }

    @Test
    public void anEmptyNicknameIsRefusedAndTheOldOneKept() {
        NickNameActivityCMM activity = openWith("Old");
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("   ");
        click(activity.findViewById(R.id.view_top_left));
        // Blank input is returned as the old name rather than as spaces.
        assertEquals("Old", shadowOf(activity).getResultIntent().getStringExtra("str"));
        // The main looper is run 300 ms ahead before the fixed toast is read, so the test expects
        // it to appear within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("昵称不能为空", lastToast());
    }

    @Test
    public void aNewNicknameIsReturnedTrimmed() {
        NickNameActivityCMM activity = openWith("Old");
        ((EditText) activity.findViewById(R.id.et_nickname)).setText(" Neo ");
        click(activity.findViewById(R.id.view_top_left));
        // The padding is trimmed from the new name.
        assertEquals("Neo", shadowOf(activity).getResultIntent().getStringExtra("str"));
    }
}
