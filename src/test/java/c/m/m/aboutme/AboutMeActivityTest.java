package c.m.m.aboutme;

import android.widget.TextView;

import com.bravatro.assemble.R;

import org.junit.Test;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.AboutMeActivityCMM;

public class AboutMeActivityTest extends SettingsTestBase {

    @Test
    public void showsTheCustomerServiceOfTheServer() {
        signInWithProfile("nickname", "me");
        AboutMeActivityCMM activity = open(AboutMeActivityCMM.class, null);
        TextView phone = activity.findViewById(R.id.tv_service_tel);
        waitFor(() -> "400-800-1234".equals(phone.getText().toString()));
    }
}
