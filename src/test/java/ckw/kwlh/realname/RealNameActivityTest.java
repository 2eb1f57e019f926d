package ckw.kwlh.realname;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.mysetting.SettingsTestBase;
import c.m.m.activity.RealNameAuthenticationActivityCMM;

public class RealNameActivityTest extends SettingsTestBase {

    @Test
    public void refusesAMissingNameAndAShortIdNumber() {
        signInWithProfile("nickname", "me");
        Intent intent = new Intent().putExtra("str", "normal_verify");
        RealNameAuthenticationActivityCMM activity = Robolectric.buildActivity(RealNameAuthenticationActivityCMM.class, intent).setup().get();
        NeeyRealNameAuthenticationWidget widget = activity.findViewById(R.id.widget);
        widget.submit();
        assertEquals("Please enter your name", lastToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("1234");
        widget.submit();
        assertEquals("The ID number is not valid", lastToast());
    }
}
