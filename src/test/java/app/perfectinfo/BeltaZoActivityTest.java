package app.perfectinfo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.BeltaZoActivityCMM;

public class BeltaZoActivityTest extends SettingsTestBase {

    @Test
    public void aProfileWithoutSexIsRefusedThenSavedOnceChosen() {
        signInWithProfile("nickname", "", "avatar_url", "");
        BeltaZoActivityCMM activity = open(BeltaZoActivityCMM.class, null);
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("Lily");
        click(activity.findViewById(R.id.tv_finish));
        assertEquals("Please choose your gender", lastToast());
        click(activity.findViewById(R.id.iv_girl));
        click(activity.findViewById(R.id.tv_finish));
        waitFor(() -> "Lily".equals(serverUser().get("nickname")));
        assertEquals(0, serverUser().get("sex"));
    }
}
