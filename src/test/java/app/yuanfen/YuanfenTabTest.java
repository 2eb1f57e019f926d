/*
 * Runs the main screen under Robolectric, with the fate page as its home tab. The tests cover its
 * menus, user lists, rebuilding from saved state, the tasks entry, and the ball a woman throws to
 * men online. startMain loads the client config and turns polling back on before building the
 * activity. page finds a child fragment of a given type inside whichever fate-page version is
 * attached. Tests that change shared server state (the auth-version flag, the home menu list, the
 * speed-dating queue) set it back in finally blocks or at the end so the next test starts clean.
 * The ball tests listen on websockets as the other users and answer through requestAs.
 */
package app.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.GeneralDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.voicehall.VoiceHallPresenterTest;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.InterActionDialog;
import com.opensource.svgaplayer.SVGADrawable;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.AppEndpoints;
import apiserver.ChatEndpoints;
import apiserver.DiscoveryEndpoints;
import apiserver.FamilyEndpoints;
import apiserver.LoginEndpoints;
import app.dalvato.ChatListFragmentTest;
import app.module.speeddating.SpeedDatingTest;
import app.mysetting.SettingsTestBase;
import app.nearby.NearbyFragment;
import app.recommend.RecommendFragment;
import app.recommend.newset.NewsetFragment;
import c.m.m.activity.UserDetailActivityCMM;

/** The fate page: the main screen's home tab, with its top menus, user tabs and TV-news strip. */
public class YuanfenTabTest extends SettingsTestBase {

    /** The main screen as the launcher leaves it: the client config loaded; its home tab is the fate page. */
    public static MainActivity openMain() {
        // Only the activity is returned; tests that need to recreate the screen call startMain for
        // the controller.
        return startMain().get();
    }

    private static ActivityController<MainActivity> startMain() {
        loadClientConfig();
        YuanfenPresenter.pollingEnabled = true; // as the program starts (a hidden fate page of an earlier test left it off)
        // setup runs the activity through create, start and resume, so the fate page is attached
        // before the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The first page of the given type inside the fate page (of either version). */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Both fate-page classes are searched; isAdded skips an instance that is no longer
            // attached. The loop returns null when nothing matches, so callers wait until page is
            // non-null.
            if ((tab instanceof YuanfenTabFragment || tab instanceof app.yuanfen.tab.YuanfenTabFragment) && tab.isAdded()) {
                for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(fragment)) {
                        return type.cast(fragment);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void showsTopMenusRecommendedUsersAndTvNews() {
        signInWithProfile("nickname", "me");
        addUser("nickname", "Alice");
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("id", 1);
        news.put("content", "Bob sent Alice a rocket");
        news.put("seconds", 5);
        // Seeds one TV-news entry for the strip, which the test then waits to see.
        DiscoveryEndpoints.televisions(server).add(news);
        MainActivity main = openMain();
        waitFor(() -> visibleTexts(main).contains("Alice") && visibleTexts(main).contains("Bob sent Alice a rocket"));
        List<String> texts = visibleTexts(main);
        // Passing the texts as the message shows everything visible when an expected menu is
        // missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("Video dating", "Family hall", "Group chats", "Recommended")));
        assertTrue(texts.toString(), texts.stream().noneMatch(text -> text.contains("SmartRefreshLayout")));
    }

    @Test
    public void theAuthVersionHasItsOwnFatePage() {
        signInWithProfile("nickname", "me");
        addUser("nickname", "Alice");
        // The client config's auth flag selects the other fate-page class; finally resets it even
        // when an assertion fails.
        LoginEndpoints.clientConfig(server).put("is_auth_version", true);
        try {
            MainActivity main = openMain();
            waitFor(() -> visibleTexts(main).contains("Alice"));
            assertTrue(main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(page -> page instanceof app.yuanfen.tab.YuanfenTabFragment));
        } finally {
            LoginEndpoints.clientConfig(server).put("is_auth_version", false);
        }
    }

    @Test
    public void theAuthVersionsNewestTabShowsTheUsersOfTheUsersProvince() {
        // `me` and Alice share Hunan and Bob is in Hubei, so the newest tab should list Alice
        // alone.
        signInWithProfile("nickname", "me", "home_province_name", "Hunan");
        addUser("nickname", "Alice", "home_province_name", "Hunan");
        addUser("nickname", "Bob", "home_province_name", "Hubei");
        LoginEndpoints.clientConfig(server).put("is_auth_version", true);
        try {
            MainActivity main = openMain();
            waitFor(() -> visibleTexts(main).contains("最新"));
            // The newest tab is reached by tapping its label, 最新.
            clickText(main, "最新");
            waitFor(() -> page(main, NewsetFragment.class) != null && page(main, NewsetFragment.class).getView() != null);
            RecyclerView list = page(main, NewsetFragment.class).getView().findViewById(R.id.recyclerview);
            // layout forces the list to bind its rows; exactly one row then shows that Bob was
            // filtered out.
            waitFor(() -> layout(list).getChildCount() > 0);
            assertEquals(1, list.getChildCount());
            assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        } finally {
            LoginEndpoints.clientConfig(server).put("is_auth_version", false);
        }
    }

    @Test
    public void tappingARecommendedUserOpensTheUsersDetails() {
        signInWithProfile("nickname", "me");
        addUser("nickname", "Alice");
        MainActivity main = openMain();
        waitFor(() -> page(main, RecommendFragment.class) != null && page(main, RecommendFragment.class).getView() != null);
        RecyclerView list = page(main, RecommendFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The nickname is read from the row before the tap, then compared with what the details
        // screen loads.
        String nickname = ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString();

        click(row);

        // next() returns the activity the tap started, which must be the user detail screen.
        Activity detail = next();
        assertEquals(UserDetailActivityCMM.class, detail.getClass());
        TextView shown = detail.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.equals(shown.getText().toString()));
    }

    @Test
    public void aRecommendedUserWithoutANicknameIsListedWithTheNicknameHidden() {
        signInWithProfile("nickname", "me");
        // This user has a monologue but no nickname.
        addUser("monologue", "No nickname yet");
        MainActivity main = openMain();
        waitFor(() -> page(main, RecommendFragment.class) != null && page(main, RecommendFragment.class).getView() != null);
        RecyclerView list = page(main, RecommendFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        // The user may sit below the first screenful, so the list is swiped until a row shows the
        // monologue.
        swipeUpUntil(list, () -> rowOf(list, "No nickname yet") != null);
        assertEquals(View.GONE, rowOf(list, "No nickname yet").findViewById(R.id.tv_nickname).getVisibility());
    }

    /** The list's row that shows the monologue, or null. */
    private static View rowOf(RecyclerView list, String monologue) {
        // Only attached children are searched, so a row scrolled out of view yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_monologue);
            if (shown != null && monologue.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Home's list on the given page, once it shows two users. */
    private static RecyclerView homeList(MainActivity main, Class<? extends Fragment> type) {
        // page returns null until the fragment is attached, and the view is null until it is
        // created, so both are waited for.
        waitFor(() -> page(main, type) != null && page(main, type).getView() != null);
        RecyclerView list = page(main, type).getView().findViewById(R.id.recyclerview);
        // More than one child means at least two user rows are bound.
        waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    /** Home's Nearby list, once it shows two users. */
    private static RecyclerView nearby(MainActivity main) {
        waitFor(() -> visibleTexts(main).contains("Nearby"));
        // Nearby is a tab of the fate page, reached by its label.
        clickText(main, "Nearby");
        return homeList(main, NearbyFragment.class);
    }

    @Test
    @Config(qualifiers = "h1000dp") // a phone tall enough for two rows under the page's header
    public void greetedUsersShowGreetedAfterAReloadAndFindTheGreetingInTheirChat() {
        int me = signInWithProfile("nickname", "me").getId();
        addUser("nickname", "Greta");
        addUser("nickname", "Hugo");
        RecyclerView list = nearby(openMain());
        // Each rl_accost tap greets that row's user; a selected iv_svga_container marks the row as
        // greeted.
        click(list.getChildAt(0).findViewById(R.id.rl_accost));
        click(list.getChildAt(1).findViewById(R.id.rl_accost));
        waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_svga_container).isSelected() && list.getChildAt(1).findViewById(R.id.iv_svga_container).isSelected());
        // Exactly two distinct receivers got a ring gift from `me`, so each tap sent its greeting
        // to a different user.
        assertEquals(2, ChatEndpoints.chats(server).messages.stream().filter(m -> Integer.valueOf(me).equals(m.get("sender_id"))
                && "ring".equals(m.get("action")) && "gift/normal".equals(m.get("content_type"))).map(m -> m.get("receiver_id")).distinct().count());

        // after a reload both lists mark them
        MainActivity main = openMain();
        // A new main screen reloads both lists, so the greeted marks must come from the reloaded
        // data rather than from the earlier taps.
        for (RecyclerView reloaded : List.of(homeList(main, RecommendFragment.class), nearby(main))) {
            assertTrue(reloaded.getChildAt(0).findViewById(R.id.iv_svga_container).isSelected());
            assertTrue(reloaded.getChildAt(1).findViewById(R.id.iv_svga_container).isSelected());
        }
    }

    @Test
    public void theMainScreenIsBuiltAgainFromItsSavedState() {
        signInWithProfile("nickname", "me");
        // Seeds a family named Owls so the Family tab has something to show.
        FamilyEndpoints.addFamily(server, "Owls", addUser("nickname", "boss"));
        ActivityController<MainActivity> screen = startMain();
        ChatListFragmentTest.click(screen.get(), "Family");
        waitFor(() -> visibleTexts(screen.get()).contains("Owls"));
        // saved as a phone saves a stopped screen's state, then built again from it as after the app was reclaimed
        MainActivity main = screen.recreate().get();
        waitFor(() -> visibleTexts(main).containsAll(List.of("Recommended", "Say hi")));
        // The rebuilt screen opens on the home tab rather than Family, so Owls is not visible.
        assertFalse(visibleTexts(main).contains("Owls"));
    }

    @Test
    public void theRedPacketGuidePlaysItsAnimation() {
        signInWithProfile("nickname", "me");
        MainActivity main = openMain();
        ImageView guide = main.findViewById(R.id.svga_redpacket_guide);
        // The guide's drawable becomes an SVGADrawable only once its animation has loaded and been
        // set.
        waitFor(() -> guide.getDrawable() instanceof SVGADrawable);
        assertEquals(View.VISIBLE, guide.getVisibility());
    }

    @Test
    public void theTasksControlOpensTheTasksPage() throws Exception {
        signInWithProfile("nickname", "me");
        // The same guide view is the entry to the tasks page.
        click(openMain().findViewById(R.id.svga_redpacket_guide));
        Activity page = next();
        // The page's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must start with the server's tasks path and its refresh parameter.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/m/tasks?refresh=1"));
        // Fetching the same URL checks that the server answers with the tasks page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Tasks</h1>"));
        }
    }

    @Test
    public void aWomansBallIsOfferedToTheMenOnlineAndTheFirstWhoCatchesItCallsHer() throws Exception {
        // Both men are sex 1 with 100 diamonds; Rose is sex 0 with a video price of 20.
        int tom = addUser("nickname", "Tom", "sex", 1, "diamond_info", Map.of("amount", 100));
        int sam = addUser("nickname", "Sam", "sex", 1, "diamond_info", Map.of("amount", 100));
        signInWithProfile("nickname", "Rose", "sex", 0, "video_price", 20);
        // Rose's socket is connected so she receives her side of the ball and the call.
        connectSocket(userId);
        // the men have signed in today: their sockets are offered no daily sign-in
        AppEndpoints.markSignedInToday(server, tom);
        AppEndpoints.markSignedInToday(server, sam);
        List<String> toTom = new CopyOnWriteArrayList<>(), toSam = new CopyOnWriteArrayList<>();
        // listenAs collects each man's socket messages into his list; the sockets are closed in
        // finally.
        WebSocketClient tomsApp = VoiceHallPresenterTest.listenAs(tom, toTom), samsApp = VoiceHallPresenterTest.listenAs(sam, toSam);
        try {
            MainActivity main = openMain();
            View ball = main.findViewById(R.id.iv_enter_throw_ball);
            waitFor(ball::isShown);
            // the rules come with the fate page's check of the ball, which may answer after the ball shows
            YuanfenPresenter fate = ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().stream()
                    .filter(YuanfenTabFragment.class::isInstance).findFirst().get(), "presenter");
            // A non-null describe means the rules have arrived, so the first tap below shows them.
            waitFor(() -> fate.getDescribe() != null);
            // the first tap shows the rules; the next one throws
            click(ball);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog && ShadowDialog.getLatestDialog().isShowing());
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            click(ball);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ThrowBallDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog thrown = ShadowDialog.getLatestDialog();
            // The subtitle counts the two men online who were offered the ball.
            assertEquals("Offered to 2 men online", ((TextView) thrown.findViewById(R.id.tv_subtitle)).getText().toString());
            // Each man gets exactly one message, the offer.
            waitFor(() -> toTom.size() == 1 && toSam.size() == 1);
            JSONObject offer = JSON.parseObject(toSam.get(0)).getJSONObject("interaction");
            // The offer's action and title are joined to check both at once.
            assertEquals("rob_throw_ball Rose threw a ball", offer.getString("action") + " " + offer.getString("title"));

            // Tom accepts first; fr in the answer names the ball as the call's source.
            JSONObject caught = requestAs(tom, "/api/dialogs/response", "action=accept&id=" + offer.getString("dialog_id"));
            assertEquals("throw_ball", caught.getString("fr"));
            // Sam accepts the same dialog id after Tom and must be refused with this reason.
            assertEquals("Too late, the ball has been caught or taken back",
                    requestAs(sam, "/api/dialogs/response", "action=accept&id=" + offer.getString("dialog_id")).getString("error_reason"));
            // Once caught, Rose's throw dialog closes and the call dialog shows Tom.
            waitFor(() -> !thrown.isShowing() && CallDialogManager.getInstance().getDialog() != null && CallDialogManager.getInstance().getDialog().isShowing());
            Dialog ringing = CallDialogManager.getInstance().getDialog();
            assertEquals("Tom", ((TextView) ringing.findViewById(R.id.tv_nickname)).getText().toString());
            // Sam's second message is the notice that the ball was closed.
            waitFor(() -> toSam.size() == 2);
            assertTrue(toSam.get(1).contains("close_throw_ball"));
            // Tom hangs up before she answers
            requestAs(tom, "/api/dialogs/close", "id=" + caught.getString("id"));
            // The ringing dialog closes once Tom's close reaches Rose.
            waitFor(() -> !ringing.isShowing());
        } finally {
            tomsApp.close();
            samsApp.close();
        }
    }

    @Test
    public void aWomanWaitingInFastVoiceIsAskedToLeaveItWhenSheThrowsABall() {
        signInWithProfile("nickname", "Rose", "sex", 0);
        MainActivity main = openMain();
        // Puts Rose in the voice speed-dating queue and leaves it waiting in the background.
        SpeedDatingTest.waitInTheBackground(SpeedDatingTest.waitIn(main, "voice"), main);
        View ball = main.findViewById(R.id.iv_enter_throw_ball);
        waitFor(ball::isShown);
        // As in the test above, the first tap shows the rules and their confirm must be tapped
        // before the next tap throws.
        click(ball); // the rules first
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        click(ball);
        String ask = "You are waiting in the voice speed dating. Leave it to throw a ball?"; // the server's -303
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ask.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        DiscoveryEndpoints.speedDatings(server).remove(userId); // no one left waiting for the next test
    }

    /** Home offers fast video but no fast voice: tapping fast video still starts the wait for a partner. */
    @Test
    public void fastVideoOpensWhenHomeHasNoFastVoice() {
        signInWithProfile("nickname", "me");
        // menus is the list the server serves for the home top nav. Fast voice is removed from it
        // and restored in finally.
        List<Map<String, Object>> menus = LoginEndpoints.appMenus(server, "home_top_nav");
        Map<String, Object> voice = menus.stream().filter(menu -> "Fast voice".equals(menu.get("title"))).findFirst().get();
        menus.remove(voice);
        try {
            // waitIn with video must work with no fast-voice menu on the page.
            SpeedDatingTest.waitIn(openMain(), "video");
        } finally {
            menus.add(voice);
            DiscoveryEndpoints.speedDatings(server).remove(userId); // no one left waiting for the next test
        }
    }

    /** A man online is offered Rose's ball over Home; catching it calls her. */
    @Test
    public void aManOnlineCatchesAThrownBallAndCallsHer() {
        // Camera and microphone are granted so Tom can place the call without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        int rose = addUser("nickname", "Rose", "sex", 0, "video_price", 20);
        signInWithProfile("nickname", "Tom", "sex", 1, "diamond_info", Map.of("amount", 100));
        connectSocket(userId);
        openMain();
        // Rose throws a ball through the API while Tom's main screen is open.
        requestAs(rose, "/api/dialogs/throw_ball", "mode=");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InterActionDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog grab = ShadowDialog.getLatestDialog();
        // The interaction dialog on Tom's screen shows Rose's throw.
        assertEquals("Rose threw a ball", ((TextView) grab.findViewById(R.id.tv_title)).getText().toString());
        // ll_response catches the ball, which must close the dialog and start the call.
        click(grab.findViewById(R.id.ll_response));
        waitFor(() -> CallDialogManager.getInstance().getDialog() != null && CallDialogManager.getInstance().getDialog().isShowing());
        Dialog calling = CallDialogManager.getInstance().getDialog();
        assertEquals("Rose", ((TextView) calling.findViewById(R.id.tv_nickname)).getText().toString());
        assertFalse(grab.isShowing());
        // The server's call record, keyed by the current call's id, runs from Tom to Rose.
        assertEquals(userId + ">" + rose, DiscoveryEndpoints.calls(server).get(CallDialogManager.getInstance().getCurrentCall().getId()));
        // After the catch, a check by Rose finds no open ball dialog.
        assertEquals("", requestAs(rose, "/api/dialogs/throw_ball", "mode=check").getString("dialog_id"));
        // Closing the call dialog ends the call, which the next line waits for.
        click(calling.findViewById(R.id.iv_dialog_close));
        waitFor(() -> !calling.isShowing());
    }
}
