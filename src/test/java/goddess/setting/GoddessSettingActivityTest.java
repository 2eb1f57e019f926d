package goddess.setting;

import static org.junit.Assert.assertEquals;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.GoddessSettingActivityCMM;

public class GoddessSettingActivityTest extends SettingsTestBase {

    @Test
    public void turnsOnDoNotDisturb() {
        signInWithProfile("nickname", "me", "disturb_status", 0);
        GoddessSettingActivityCMM activity = open(GoddessSettingActivityCMM.class, null);
        GoddessSettingPresenter presenter = (GoddessSettingPresenter) ((CMMGoddessSettingWidget) activity.findViewById(R.id.widget)).getPresenter();
        presenter.updateDisturb(true);
        waitFor(() -> Integer.valueOf(1).equals(serverUser().get("disturb_status")));
        waitFor(() -> presenter.getUser2().getDisturb_status() == 1);
    }
}
