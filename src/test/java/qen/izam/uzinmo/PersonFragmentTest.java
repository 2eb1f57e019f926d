/*
 * Tests the Me tab and the screens it opens, reaching the tab through openMeTab. openMeTab taps
 * the tab and waits for the nickname, so every test signs in with that same nickname. Tests set up
 * server state first: follow records, client config flags, profile fields or a served badge file.
 * They then open the tab, or the screen it starts (picked up with next()), and wait for the
 * server's answers before asserting. The client-config flag is shared through the server, so the
 * test that changes it puts it back in a finally block.
 */
package qen.izam.uzinmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerManager;
import com.app.model.BaseRuntimeData;
import com.app.svga.SvgaImageViewTest;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.module.livingcertif.LivingCertifWidget;
import com.opensource.svgaplayer.SVGADrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.DiscoveryEndpoints;
import apiserver.LoginEndpoints;
import app.mysetting.SettingsTestBase;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;

/** The Me tab of the main screen: the signed-in user's own fields. */
public class PersonFragmentTest extends SettingsTestBase {

    @Test
    public void showsTheUsersNameIdAndCounts() {
        signInWithProfile("nickname", "Mia", "gold_info", Map.of("amount", 30), "diamond_info", Map.of("amount", 120));
        int alice = addUser("nickname", "Alice"), bob = addUser("nickname", "Bob");
        // Three follow records give these counts: the user follows one person, two users follow
        // her, and the one mutual pair makes one friend. That is follows 1, fans 2 and friends 1,
        // while intimacy stays 0.
        DiscoveryEndpoints.follows(server).addAll(List.of(userId + ">" + alice, alice + ">" + userId, bob + ">" + userId));
        MainActivity main = openMeTab();
        List<String> texts = visibleTexts(main);
        // the nickname, the UID, then intimacy, follows, fans and friends
        int at = texts.indexOf("Mia");
        assertEquals("UID: " + userId, texts.get(at + 1));
        // subList's end index is exclusive, so at+4 to at+8 takes exactly the four counts.
        assertEquals(List.of("0", "1", "2", "1"), texts.subList(at + 4, at + 8));
        // the wallet and recharge tiles: the gold and diamonds kept
        String[] tiles = {"My wallet", "30 coins", "Recharge", "120 diamonds"};
        // Each id matches the text at the same index in tiles.
        int[] ids = {R.id.tv_wallet, R.id.tv_coins, R.id.tv_recharge, R.id.tv_diamond};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(tiles[i], ((TextView) main.findViewById(ids[i])).getText().toString());
        }
        // Checks that the tiles are also among the visible texts, not just filled in on hidden
        // views.
        assertTrue(texts.containsAll(List.of(tiles)));
    }

    @Test
    public void onesOwnProfileOffersNoFollowInEitherVersion() {
        // The same checks run once without and once with the auth version, which decides which
        // profile screen class the app starts.
        for (boolean auth : new boolean[]{false, true}) {
            signInWithProfile("nickname", "Mia");
            LoginEndpoints.clientConfig(server).put("is_auth_version", auth);
            try {
                click(openMeTab().findViewById(R.id.tv_profile));
                Activity profile = next();
                assertEquals(auth ? UserDetailActivityCMMAuth.class : UserDetailActivityCMM.class, profile.getClass());
                TextView name = profile.findViewById(R.id.tv_nickname);
                waitFor(() -> name.getText().toString().equals("Mia"));
                assertEquals(View.GONE, profile.findViewById(R.id.tv_follow).getVisibility());
                assertEquals(View.GONE, profile.findViewById(R.id.tv_follow_title).getVisibility());
            } finally {
                // The flag is put back even when an assertion fails, so later passes and tests see
                // the plain config.
                LoginEndpoints.clientConfig(server).put("is_auth_version", false);
            }
        }
    }

    @Test
    public void theRealPersonBadgeOpensTheVerificationThenSaysItIsInReview() throws Exception {
        signInWithProfile("nickname", "Mia");
        click(openMeTab().findViewById(R.id.svga_real_person));
        Activity verify = next();
        assertEquals(LivingCertifActivityCMM.class, verify.getClass());
        // the photo that the camera screen (LivingCameraWidget) leaves, then the submit button
        ControllerManager.getNavigator().putExtra("living_photo", picture());
        ControllerManager.getNavigator().putExtra("real_person_images", List.of(picture()));
        ((LivingCertifWidget) verify.findViewById(R.id.widget)).onActivityResult(1, Activity.RESULT_OK, null);
        click(verify.findViewById(R.id.tv_auth));
        // Submitting finishes the verification screen, and the server's real-person status becomes
        // 0.
        waitFor(verify::isFinishing);
        assertEquals(0, serverUser().get("real_person_status"));
        MainActivity main = openMeTab();
        // The tab reloads the profile, and this waits until the app's current user carries the
        // server's status before the badge is tapped again.
        waitFor(() -> BaseRuntimeData.getInstance().getUser().getReal_person_info().getReal_person_status() == 0);
        click(main.findViewById(R.id.svga_real_person));
        lastToast();
        // The toast uses a custom layout, so its text is read from that layout's message view.
        assertEquals("In review", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString());
    }

    @Test
    public void newFansShowOnTheMeTabAndTheFansTabUntilSheOpensHerFans() {
        signInWithProfile("nickname", "Mia");
        int ann = addUser("nickname", "Ann"), bob = addUser("nickname", "Bob");
        // New followers reach the Me tab through the socket, so it must be connected for the
        // signed-in user before the follows happen.
        connectSocket(userId);
        MainActivity main = openMeTab();
        View tip = main.findViewById(R.id.tv_fans_tip);
        assertFalse(tip.isShown());
        // Two other users follow her through the API, signed in as themselves, just as their own
        // phones would.
        requestAs(ann, "/api/friends/follow", "user_id=" + userId);
        requestAs(bob, "/api/friends/follow", "user_id=" + userId);
        waitFor(tip::isShown);
        // The server counts both follows as new, and this counter is what the tip reflects.
        assertEquals(2, requestAs(userId, "/api/users/profile", "").getIntValue("new_follow_me_num"));

        click(main.findViewById(R.id.tv_follow));
        Activity relations = next();
        // The tab strip's first child holds the tabs; its second tab is the fans tab, and that
        // tab's second child is the new-fans dot.
        ViewGroup fansTab = (ViewGroup) ((ViewGroup) ((ViewGroup) relations.findViewById(R.id.slidingTabLayout)).getChildAt(0)).getChildAt(1);
        View dot = fansTab.getChildAt(1);
        assertTrue(dot.isShown());
        click(fansTab);
        // Opening the fans tab clears the dot, the Me tab's tip and, once the server answers, the
        // counter as well.
        waitFor(() -> !dot.isShown() && !tip.isShown());
        waitFor(() -> requestAs(userId, "/api/users/profile", "").getIntValue("new_follow_me_num") == 0);
    }

    @Test
    public void anAnimatedUidBadgePlaysAsAnAnimation() throws Exception {
        // The badge is a minimal SVGA movie: a 40 by 16 view box at 20 fps for 20 frames, which is
        // one second, with one full-size sprite.
        byte[] svga = Files.readAllBytes(SvgaImageViewTest.svga("{\"movie\":{\"viewBox\":{\"width\":40,\"height\":16},\"fps\":20,\"frames\":20},"
                + "\"sprites\":[{\"imageKey\":\"uid\",\"frames\":[{\"alpha\":1,\"layout\":{\"x\":0,\"y\":0,\"width\":40,\"height\":16}}]}]}").toPath());
        server.on("/badges/uid.svga", request -> new ApiServer.Raw("application/octet-stream", svga));
        // The tag points at the file the server now serves, and the "svga" type makes the tab load
        // it as an animation.
        signInWithProfile("nickname", "Mia", "id_tag", Map.of("tag_type", "svga", "tag_url", server.getBaseUrl() + "/badges/uid.svga"));
        ImageView badge = openMeTab().findViewById(R.id.svga_uid_tag);
        waitFor(() -> badge.getDrawable() instanceof SVGADrawable);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /** The main screen with its Me tab tapped, once the user's nickname shows. */
    private static MainActivity openMeTab() {
        MainActivity main = YuanfenTabTest.openMain();
        ArrayList<View> tabs = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(tabs, "Me", View.FIND_VIEWS_WITH_TEXT);
        // The last view showing the text is taken as the tab's label.
        View tab = tabs.get(tabs.size() - 1);
        // The label itself may have no click handler, so the loop climbs the parents to the
        // nearest view that has one.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The wait checks for this fixed nickname, so callers must sign in with it or the wait
        // times out.
        waitFor(() -> visibleTexts(main).contains("Mia"));
        return main;
    }
}
