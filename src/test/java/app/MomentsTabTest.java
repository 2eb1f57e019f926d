/*
 * Robolectric tests that drive the main screen's Moments tab against the test API server. Each
 * test seeds users and dynamics through the endpoint helpers, opens the tab with openMoments, then
 * waits on views until the expected state appears. Likes, comments, follows and posts by others
 * are made with requestAs, and pushed counts need connectSocket. server is static, so feeds and
 * client config persist across tests: tests clear the feed first, and those that switch on
 * is_auth_version set it back in finally.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.dueeeke.videoplayer.player.VideoView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import apiserver.DiscoveryEndpoints;
import apiserver.DynamicEndpoints;
import apiserver.LoginEndpoints;
import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.PelvoFenActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;

/** The main screen's Moments tab (DynamicTabFragment): the feed with the love-story strip, a like, its pages, its videos, a picture's preview, a voice, the notices count and the follow tab's dot. */
public class MomentsTabTest extends DynamicsTestBase {

    @Test
    public void theMomentsTabListsTheFeedUnderTheLoveStoryStripAndSendsALike() {
        // The feed starts empty so that exactly one dynamic exists, which the strip's item count
        // of 1 checks below.
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily", "avatar_url", server.getBaseUrl() + "/avatar/lily.jpg");
        DynamicEndpoints.Feed feed = DynamicEndpoints.post(server, lily, "sunny day", "", "", "", "image",
                List.of(server.getBaseUrl() + "/feed/sun.jpg"));

        MainActivity main = openMoments();
        waitFor(() -> visibleTexts(main).contains("sunny day"));
        // the stand-in keeps no file at Lily's avatar address: the row shows the default avatar
        ImageView avatar = shown(main.getWindow().getDecorView(), R.id.iv_avatar).findViewById(R.id.image_avatar);
        waitFor(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.mipmap.icon_default_avatar_woman);
        // the strip holds the picture dynamic
        RecyclerView strip = main.findViewById(R.id.auto_recyclerview);
        waitFor(() -> strip.isShown() && strip.getAdapter().getItemCount() == 1);

        click(main.findViewById(R.id.rl_like));
        // The like is checked on both sides: the server's liker set must hold the signed-in id me,
        // and the row's counter must read 1.
        waitFor(() -> feed.likers.contains(me));
        TextView likes = main.findViewById(R.id.tv_like);
        waitFor(() -> "1".equals(likes.getText().toString()));
    }

    @Test
    public void aCommentAndALikeOnMyMomentCountOnTheNoticesRowWhichOpensThem() {
        DynamicEndpoints.Feed feed = post(signInWithProfile("Mia").getId(), "my cat");
        int lily = addUser("nickname", "Lily"), tom = addUser("nickname", "Tom");
        // The socket connects before any notice, so the counter can be seen to go to 1 after
        // Lily's comment and then to 2 after Tom's like.
        connectSocket(me);
        MainActivity main = openMoments();
        TextView count = main.findViewById(R.id.tv_dynamic_unread_count);
        requestAs(lily, "/api/feeds/comment", "feed_id=" + feed.id + "&message=So+cute");
        waitFor(() -> count.isShown() && "1".equals(count.getText().toString()));
        requestAs(tom, "/api/feeds/like", "id=" + feed.id);
        waitFor(() -> count.isShown() && "2".equals(count.getText().toString()));

        click(main.findViewById(R.id.rl_dynamic_unread));
        Activity notices = next();
        // The notices row opens PelvoFenActivityCMM, which must list both users who acted by
        // nickname.
        assertEquals(PelvoFenActivityCMM.class, notices.getClass());
        waitFor(() -> visibleTexts(notices).containsAll(List.of("Lily", "Tom")));
    }

    @Test
    public void threeCommentsWhileIWasAwayCountThreeOnTheNoticesRowWhichOpensThem() {
        DynamicEndpoints.Feed feed = post(signInWithProfile("Mia").getId(), "my cat");
        int lily = addUser("nickname", "Lily"), tom = addUser("nickname", "Tom"), ann = addUser("nickname", "Ann");
        for (int other : List.of(lily, tom, ann)) {
            // Each of the three users comments once on the same dynamic, which gives the expected
            // count of 3.
            requestAs(other, "/api/feeds/comment", "feed_id=" + feed.id + "&message=So+cute");
        }
        // she comes back: the counts that waited come once the main screen is open
        MainActivity main = openMoments();
        connectSocket(me);
        TextView count = main.findViewById(R.id.tv_dynamic_unread_count);
        waitFor(() -> count.isShown() && "3".equals(count.getText().toString()));

        click(main.findViewById(R.id.rl_dynamic_unread));
        Activity notices = next();
        waitFor(() -> visibleTexts(notices).containsAll(List.of("Lily", "Tom", "Ann")));
    }

    @Test
    public void aFollowedUsersNewMomentPutsADotOnTheFollowTab() {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("Tom");
        int mia = addUser("nickname", "Mia");
        // Tom follows Mia on the server before the screen opens, so her later post comes from a
        // followed user.
        DiscoveryEndpoints.follows(server).add(me + ">" + mia);
        connectSocket(me);
        MainActivity main = openMoments();
        // The strip's first child holds the tab views. Once both tabs exist, the second child of
        // the second tab is taken as the dot, which must be GONE until Mia posts.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.stl_main_dynamic_top)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 2);
        View dot = ((ViewGroup) tabs.getChildAt(1)).getChildAt(1);
        assertEquals(View.GONE, dot.getVisibility());
        requestAs(mia, "/api/feeds/create", "content=hello");
        waitFor(dot::isShown);
    }

    @Test
    public void pullsRefreshTheFeedAndSwipesLoadItsPagesUntilThereIsNoMore() {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        for (int i = 1; i <= 25; i++) {
            post(lily, "post " + i);
        }
        MainActivity main = openMoments();
        waitFor(() -> visibleTexts(main).contains("post 25"));
        RecyclerView list = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        // The refresh layout is found as the parent of the tab's pager. Its state returns to None
        // when a pull has finished, which each pull below waits for.
        SmartRefreshLayout tab = (SmartRefreshLayout) main.findViewById(R.id.vp_container_main_dynamic).getParent();

        pullDown(list);
        waitFor(() -> tab.getState() == RefreshState.None);
        // The first pull only checks that a refresh completes. fresh is posted after it, so only
        // the second pull can bring it.
        post(lily, "fresh");
        pullDown(list);
        waitFor(() -> tab.getState() == RefreshState.None && visibleTexts(main).contains("fresh"));

        // 26 dynamics: the second and third page come by load-more
        swipeUpUntil(list, () -> visibleTexts(main).contains("post 1"));
        // post 1 is the oldest dynamic, so seeing it means the last page has loaded and the footer
        // says there is no more.
        assertTrue(visibleTexts(main).contains("No More Data"));

        // a refresh after the last page opens load-more again: pulled back to the top, then swiped to the end
        post(lily, "fresher");
        // The loop pulls at most 100 times, waiting for each refresh to settle, until fresher is
        // shown.
        for (int i = 0; i < 100 && !visibleTexts(main).contains("fresher"); i++) {
            pullDown(list);
            waitFor(() -> tab.getState() == RefreshState.None);
        }
        // Reaching post 1 again shows that load-more works after the refresh.
        swipeUpUntil(list, () -> visibleTexts(main).contains("post 1"));
    }

    @Test
    public void theAuthVersionsFeedShowsAVideoDynamic() {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        DynamicEndpoints.post(server, lily, "my clip", "", "", "", "video", List.of(server.getBaseUrl() + "/feed/clip.mp4"));
        // The flag is set after the posts and before openMoments loads the client config, so the
        // screen is built with it; the finally block turns it off again.
        LoginEndpoints.clientConfig(server).put("is_auth_version", true);
        try {
            MainActivity main = openMoments();
            waitFor(() -> visibleTexts(main).contains("my clip"));
            // the row plays the clip, which the stand-in does not serve: the player stops
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNotNull(shown(main.getWindow().getDecorView(), R.id.player_container));
            assertNotNull(shown(main.getWindow().getDecorView(), R.id.iv_video));
        } finally {
            LoginEndpoints.clientConfig(server).put("is_auth_version", false);
        }
    }

    @Test
    public void theFeedPlaysItsFirstVideoInItsOwnRowAndTheNextOneScrolledTo() {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        // Newest first, the feed reads just words, first clip, words 5 to 1, second clip. The
        // second clip is therefore reached only by scrolling past five text rows.
        clip(lily, "second clip");
        for (int i = 1; i <= 5; i++) {
            post(lily, "words " + i);
        }
        clip(lily, "first clip");
        post(lily, "just words");
        MainActivity main = openMoments();
        waitFor(() -> visibleTexts(main).contains("just words"));
        RecyclerView list = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        // The first clip must play in its own row without a tap, and scrolling must move playback
        // to the second clip.
        waitFor(() -> playsIn(list, "first clip"));
        swipeUpUntil(list, () -> playsIn(list, "second clip"));
    }

    @Test
    public void aTappedPictureInTheFeedOpensInThePreviewWhichPagesToTheNext() throws Exception {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        // server.login gives Lily's session id, which is sent as sid so both creates below are
        // made as her, with uploaded picture keys.
        String lily = server.login(addUser("nickname", "Lily"));
        server.answer("/api/feeds/create", Map.of("sid", lily, "content", "two views", "file_type", "image", "file_oss_url", pictures(2)));
        server.answer("/api/feeds/create", Map.of("sid", lily, "content", "three views", "file_type", "image", "file_oss_url", pictures(3)));
        MainActivity main = openMoments();
        waitFor(() -> visibleTexts(main).contains("three views"));
        // each dynamic's cells show its pictures, loaded from the stand-in; a tap on the second opens it
        RecyclerView list = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        // Waits for the newest dynamic's three loaded cells; a click on the second cell's picture
        // must open the preview at 2/3.
        waitFor(() -> showsPictures(list, 3));
        click(((ViewGroup) shown(list, R.id.rv_image)).getChildAt(1).findViewById(R.id.iv_image));
        PicturePreviewActivityCMM preview = (PicturePreviewActivityCMM) next();
        assertTrue(visibleTexts(preview).contains("2/3"));
        swipeLeft(preview.findViewById(R.id.preview_pager));
        waitFor(() -> visibleTexts(preview).contains("3/3"));
        // Back on the feed, the older dynamic must also show its two pictures once it is scrolled
        // to.
        swipeUpUntil(list, () -> visibleTexts(main).contains("two views"));
        waitFor(() -> showsPictures(list, 2));
    }

    @Test
    public void aVoiceDynamicsPillDownloadsTheVoiceAndPlaysIt() throws Exception {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        byte[] voice = {7, 7, 7};
        // postVoice returns a local path, and after the tap the file there must hold exactly these
        // bytes.
        String local = postVoice(addUser("nickname", "Lily"), "hear me", voice);
        MainActivity main = openMoments();
        waitFor(() -> visibleTexts(main).contains("hear me"));

        click(shown(main.getWindow().getDecorView(), R.id.tv_audio_container));
        // The audio icon becoming selected is the sign taken here that playback started.
        waitFor(() -> shown(main.getWindow().getDecorView(), R.id.iv_audio).isSelected());
        assertArrayEquals(voice, Files.readAllBytes(Paths.get(local)));
    }

    @Test
    public void theAuthVersionsFeedShowsTheVoicePillOnlyOnAVoiceAndItPlays() throws Exception {
        DynamicEndpoints.feeds(server).clear();
        signInWithProfile("me");
        int lily = addUser("nickname", "Lily");
        // One voice dynamic and one plain dynamic, so a pill shown on both would be caught.
        postVoice(lily, "hear me", new byte[] {7});
        post(lily, "just words");
        LoginEndpoints.clientConfig(server).put("is_auth_version", true);
        try {
            MainActivity main = openMoments();
            waitFor(() -> visibleTexts(main).containsAll(List.of("hear me", "just words")));
            tapTheOneVoicePill(main, "hear me");
        } finally {
            LoginEndpoints.clientConfig(server).put("is_auth_version", false);
        }
    }

    /** Whether the feed shows a dynamic's picture cells, as many as it has pictures, each sized and with its picture. */
    private static boolean showsPictures(RecyclerView list, int count) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView pictures = list.getChildAt(i).findViewById(R.id.rv_image);
            // A row counts only when its grid is visible and both the adapter count and the
            // laid-out children equal count, so a grid that is only partly laid out fails.
            boolean shown = pictures != null && pictures.isShown() && pictures.getAdapter().getItemCount() == count && pictures.getChildCount() == count;
            for (int j = 0; shown && j < count; j++) {
                View cell = pictures.getChildAt(j);
                // Each cell must be measured and hold a drawable. For example, with count 3 all
                // three cells are checked, and one failing cell moves the search on to the next
                // row.
                shown = cell.getHeight() > 0 && ((ImageView) cell.findViewById(R.id.iv_image)).getDrawable() != null;
            }
            if (shown) {
                return true;
            }
        }
        return false;
    }

    /** A video dynamic of the user, whose clip the player can play. */
    private static void clip(int userId, String content) {
        // Spaces in the content become underscores; for example, first clip gives
        // /feed/first_clip.mp4. The MediaInfo registered for that url is 5000 ms long with no
        // preparation delay, so the shadow player can prepare and play it.
        String url = server.getBaseUrl() + "/feed/" + content.replace(' ', '_') + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        DynamicEndpoints.post(server, userId, content, "", "", "", "video", List.of(url));
    }

    /** Whether the feed's player plays inside the shown video box of the row of the given text. */
    private static boolean playsIn(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_content);
            if (text != null && content.equals(text.getText().toString())) {
                // Only the row with the matching text is checked; its player is the first child of
                // prepare_view. If no shown row matches, the result is false.
                View player = ((ViewGroup) row.findViewById(R.id.prepare_view)).getChildAt(0);
                return row.findViewById(R.id.player_container).isShown() && player instanceof VideoView && ((VideoView) player).isPlaying();
            }
        }
        return false;
    }

    /** Lily's PNG pictures put to the upload bucket as the app's OSS client puts them; their object keys. */
    private static String pictures(int count) throws Exception {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each picture is a real 60 by 60 RGB PNG, so the app has image data to decode. The
            // keys joined by commas form the file_oss_url value.
            ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
            keys.add(upload("p.png", png.toByteArray()));
        }
        return String.join(",", keys);
    }

    /** The main screen as the launcher leaves it, with the client config loaded, and a tap on its Moments tab. */
    private static MainActivity openMoments() {
        // The config is loaded before the activity is built, which the auth-version tests rely on
        // for their flag to be read.
        loadClientConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Moments", View.FIND_VIEWS_WITH_TEXT);
        View tab = found.get(0);
        // Climbs from the first view with the text Moments to the nearest ancestor that has a
        // click listener, and clicks that ancestor.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        return main;
    }

    /** The first shown view with the id under the given view. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View view, int id) {
        // Depth-first, a view before its children. Views with the id that are not shown are
        // skipped, so among recycled rows the first shown match is returned, or null if there is
        // none.
        if (view.getId() == id && view.isShown()) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
