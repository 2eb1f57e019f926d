/*
 * Tests the settings page, opened with no extras for a user bound to a mobile number: its
 * three-row menu, the logout confirmation and the help-centre web page. Logout is checked end to
 * end by asking the server, with the old session id, for a menu that needs a login. The help page
 * is checked by loading the URL its WebView was given.
 */
package app.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.MySettingActivityCMM;

public class MySettingActivityTest extends SettingsTestBase {

    /** The settings page as the navigator opens it (no extras), for a user whose profile the app loaded. */
    private static MySettingActivityCMM openSettings() {
        // The bound number is what the first menu row shows as its state text.
        signInWithProfile("is_bind_mobile", true, "mobile", "13800001234");
        return open(MySettingActivityCMM.class, null);
    }

    @Test
    public void showsTheSettingMenusWithTheBindingStateAndOpensThem() {
        MySettingActivityCMM activity = openSettings();
        // layout gives the list a 1080x1920 size, so the adapter binds its rows and getChildAt can
        // return them.
        RecyclerView list = layout(activity.findViewById(R.id.recyclerview));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("13800001234", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        // The second row opens the fee settings screen; Robolectric records the started intent,
        // which the shadow hands back.
        click(list.getChildAt(1));
        assertEquals(FeeSettingActivityCMM.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Log out, then the confirm dialog's finish button: the server ends the session. */
    @Test
    public void logoutEndsTheSession() throws Exception {
        MySettingActivityCMM activity = openSettings();
        // The session id is kept before logout, so that the server can be asked afterwards whether
        // it still works.
        String sid = RuntimeData.getInstance().getSid();
        click(activity.findViewById(R.id.tv_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView finish = dialog.findViewById(R.id.tv_finish);
        assertEquals("Sign out", finish.getText().toString());
        assertEquals("我再看看", ((TextView) dialog.findViewById(R.id.tv_continue)).getText().toString());
        click(finish);
        // Logout finishes asynchronously, and the login flag turning false marks its end.
        waitFor(() -> !RuntimeData.getInstance().getLoginStatus());
        assertEquals("Logged out", lastToast());
        // A request made with the old sid must now be answered as not logged in, which shows that
        // the server ended the session and not only the app.
        try (InputStream in = new URL(server.getBaseUrl() + "/api/chats/menu?sid=" + sid).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("not logged in"));
        }
    }

    @Test
    public void theHelpCentreOpensItsPageOnTheServer() throws Exception {
        MySettingActivityCMM activity = openSettings();
        click(activity.findViewById(R.id.rl_help_center));
        Activity page = next();
        // The help screen's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The expected URL is the server base, the help path and the common query fields from
        // runtime data.
        assertEquals(server.getBaseUrl() + "/m/articles/help?" + RuntimeData.getInstance().getCommonFieldString(),
                shadowOf(web).getLastLoadedUrl());
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Help centre</h1>"));
        }
    }
}
