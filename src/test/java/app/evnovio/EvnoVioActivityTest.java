/*
 * Checks the hide-distance switch of the settings screen against the server. A profile with noble
 * level 2 gets hidden_location stored as 1. A profile with level 0 gets the refusal toast, the
 * switch turned back off and the stored 0 kept.
 */
package app.evnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravatro.assemble.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.EvnoVioActivityCMM;

public class EvnoVioActivityTest extends SettingsTestBase {

    private SwitchButton hideDistance(int nobleLevel) {
        // Every profile starts with hidden_location 0, so a stored 1 can only come from the switch
        // being turned on below.
        signInWithProfile("noble_level", nobleLevel, "hidden_location", 0);
        EvnoVioActivityCMM activity = open(EvnoVioActivityCMM.class, null);
        SwitchButton distance = activity.findViewById(R.id.sb_hide_distance);
        distance.setChecked(true);
        return distance;
    }

    @Test
    public void aNobleHidesTheDistance() {
        hideDistance(2);
        waitFor(() -> Integer.valueOf(1).equals(serverUser().get("hidden_location")));
    }

    @Test
    public void aRefusedSaveTurnsTheSwitchBack() {
        SwitchButton distance = hideDistance(0);
        waitFor(() -> "Only nobles can change this setting".equals(lastToast()));
        assertFalse(distance.isChecked());
        assertEquals(0, serverUser().get("hidden_location"));
    }
}
