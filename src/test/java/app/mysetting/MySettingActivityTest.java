package app.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.R;

import org.junit.Test;

import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.MySettingActivityCMM;

public class MySettingActivityTest extends SettingsTestBase {

    /** The settings page as the navigator opens it (no extras), for a user whose profile the app loaded. */
    private static MySettingActivityCMM openSettings() {
        signInWithProfile("is_bind_mobile", true, "mobile", "13800001234");
        return open(MySettingActivityCMM.class, null);
    }

    @Test
    public void showsTheSettingMenusWithTheBindingStateAndOpensThem() {
        MySettingActivityCMM activity = openSettings();
        RecyclerView list = layout(activity.findViewById(R.id.recyclerview));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("13800001234", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        click(list.getChildAt(1));
        assertEquals(FeeSettingActivityCMM.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSession() {
        MySettingActivityCMM activity = openSettings();
        ((MySettingPresenter) ((MySettingWidgetCMM) activity.findViewById(R.id.widget)).getPresenter()).logout();
        waitFor(() -> !RuntimeData.getInstance().getLoginStatus());
        assertEquals("Logged out", lastToast());
    }

    @Test
    public void theHelpCentreOpensItsPageOnTheServer() {
        MySettingActivityCMM activity = openSettings();
        click(activity.findViewById(R.id.rl_help_center));
        Activity page = next();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "/m/articles/help?" + RuntimeData.getInstance().getCommonFieldString(),
                shadowOf(web).getLastLoadedUrl());
    }
}
