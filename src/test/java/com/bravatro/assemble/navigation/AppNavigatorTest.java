/*
 * Checks how routeUrl sends links to screens while the app runs signed in. startToMain signs in,
 * launches from the launcher, and steps through started activities to MainActivity. open routes a
 * link and asserts that the next started screen has the expected class, and opens also waits for
 * an expected text on that screen. Links with the url scheme lead to the web screen with an http
 * address, unknown app links lead back to the main screen, and an unknown scheme only shows a
 * toast. The gift-history case switches the navigator's auth_version extra on and restores a fresh
 * config in finally.
 */
package com.bravatro.assemble.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.WebActivity;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.ClientConfigP;
import com.app.util.SPManager;
import com.bravatro.assemble.R;
import com.app.controller.ServiceProvider;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.FamilyEndpoints;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.NotificationSettingActivityCMM;
import c.m.m.activity.PermissionSettingActivityCMM;
import c.m.m.activity.a.MyGiftAuActivity;
import testsupport.AppTest;

/** The program's navigator (AppNavigator): urls opened from the main screen as its banners and menus open them. */
public class AppNavigatorTest extends AppTest {



    /** Starts the app from its launcher icon, signed in, and follows it to the main screen. */
    public static Activity startToMain() {
        // The user is signed in before launch, and the loop below follows started activities until
        // MainActivity appears.
        signIn("nickname", "me");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity screen = next();
        while (!(screen instanceof MainActivity)) {
            screen = next();
        }
        return screen;
    }

    @Test
    public void aPageUrlOpensTheWebScreenWithThePage() {
        startToMain();
        String page = server.getBaseUrl().replace("http://", "url://") + "/help";

        ControllerManager.getBaseController().routeUrl(page);

        // getNextStartedActivity also removes the intent from Robolectric's queue of started
        // activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The WebForm is read back out of the intent through the navigator.
        WebForm form = ServiceProvider.getNavigator().getIntentForm(intent);
        assertEquals(server.getBaseUrl() + "/help", form.getUrl());
    }

    @Test
    public void anUnknownAppUrlOpensTheMainScreenAndAnUnknownSchemeIsRefused() {
        startToMain();

        ControllerManager.getBaseController().routeUrl("app://nowhere/else");
        // An app link with an unknown path still starts MainActivity.
        assertTrue(next() instanceof MainActivity);

        ControllerManager.getBaseController().routeUrl("nowhere:else");
        // For the unknown scheme nowhere:, only the toast is checked.
        waitFor(() -> ShadowToast.showedToast("Invalid QR code"));
    }

    @Test
    public void theSettingsRowOfTheMeTabOpensTheSettingsScreen() {
        // The sign-in carries one menu row whose url is the settings link. The Me tab must list
        // it, and tapping it must start the settings screen.
        signIn("nickname", "me", "menus", List.of(Map.of("title", "Settings", "url", "app://users/setting")));
        MainActivity main = YuanfenTabTest.openMain();
        tap(main, "Me");
        waitFor(() -> visibleTexts(main).contains("Settings"));
        tap(main, "Settings");

        assertTrue(next() instanceof MySettingActivityCMM);
    }

    @Test
    public void theAppLinksOfScreensOpenThem() {
        startToMain();
        // The family's id goes into the detail link, and its name, Owls, is the text that the
        // detail screen must show.
        int family = FamilyEndpoints.addFamily(server, "Owls", addUser("nickname", "boss")).id;
        opens("app://notify_permission_setting", NotificationSettingActivityCMM.class, "Notification settings");
        opens("app://meet_permission_setting", PermissionSettingActivityCMM.class, "Floating window");
        opens("app://family/tab", FamilyListPageActivityCMM.class, "Families");
        opens("app://users/idcard_auth", AliRealNameAuthActivityCMM.class, "Submit for verification");
        opens("app://family/detail?family_id=" + family, FamilyDetailActivityCMM.class, "Owls");
        // Only the auth version has a screen of received gifts.
        server.getUser(Integer.parseInt(RuntimeData.getInstance().getUserId()))
                .put("user_gifts", List.of(Map.of("name", "Rose", "num", 3, "image_url", "")));
        ClientConfigP auth = new ClientConfigP();
        auth.setIs_auth_version(true);
        ControllerManager.getNavigator().putExtra("auth_version", auth);
        try {
            RecyclerView gifts = open("app://gifts/histories", MyGiftAuActivity.class).findViewById(R.id.gift_recyclerview);
            waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 1);
        } finally {
            // A plain ClientConfigP is put back in finally, so the auth_version extra is switched
            // off again even when the wait fails.
            ControllerManager.getNavigator().putExtra("auth_version", new ClientConfigP());
        }
    }

    /** Opens the link as the app opens links; the screen of the type opens and shows the text. */
    private static void opens(String link, Class<? extends Activity> type, String text) {
        Activity screen = open(link, type);
        waitFor(() -> visibleTexts(screen).contains(text));
    }

    private static Activity open(String link, Class<? extends Activity> type) {
        ControllerManager.getBaseController().routeUrl(link);
        Activity screen = next();
        // The link is passed as the assertion message, so a failure names the link that opened the
        // wrong screen.
        assertEquals(link, type, screen.getClass());
        return screen;
    }

    /** Clicks the view that shows the text (the last one), or the nearest of its parents that takes clicks. */
    private static void tap(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // An empty search fails at get; otherwise the walk stops at the first ancestor with a
        // click listener.
        View view = views.get(views.size() - 1);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
