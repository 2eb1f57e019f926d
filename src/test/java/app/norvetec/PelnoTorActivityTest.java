/*
 * Tests both versions of the my-dynamics screen, PelnoTorActivityCMM and PelnoTorActivityCMMAu,
 * each built directly with an empty intent. Posts seeded on the server decide what the list shows.
 * The Au version is also checked for deleting, liking and voice playback. Both versions must close
 * while their video is playing.
 */
package app.norvetec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.assemble.R;
import com.dueeeke.videoplayer.player.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import apiserver.DynamicEndpoints;
import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.PelnoTorActivityCMM;
import c.m.m.activity.PelnoTorActivityCMMAu;

public class PelnoTorActivityTest extends DynamicsTestBase {

    @Test
    public void myDynamicsAreListed() {
        signInWithProfile("me");
        // Another user's post checks that the list holds only my own posts.
        post(addUser("nickname", "Lily"), "not mine");
        post(me, "mine");

        // AppNavigator.showPelnoTor opens it with an empty intent
        PelnoTorActivityCMM activity = Robolectric.buildActivity(PelnoTorActivityCMM.class).setup().get();
        waitFor(() -> visibleTexts(activity).contains("mine"));
        assertTrue(!visibleTexts(activity).contains("not mine"));
    }

    @Test
    public void theAuthVersionsOwnDynamicShowsDeleteAndATapDeletesIt() {
        signInWithProfile("me");
        DynamicEndpoints.Feed mine = post(me, "mine");

        PelnoTorActivityCMMAu activity = Robolectric.buildActivity(PelnoTorActivityCMMAu.class).setup().get();
        waitFor(() -> visibleTexts(activity).contains("mine"));
        assertTrue(activity.findViewById(R.id.tv_delete).isShown());
        click(activity.findViewById(R.id.tv_delete));
        // Deleting asks for a confirmation in a dialog first, so the dialog's confirm button
        // finishes the delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor(() -> !visibleTexts(activity).contains("mine"));
        // The feed must be gone from the server as well as from the list.
        assertTrue(!DynamicEndpoints.feeds(server).contains(mine));
    }

    @Test
    public void theAuthVersionShowsMyLikeOnceItIsSaved() {
        signInWithProfile("me");
        post(me, "mine");

        PelnoTorActivityCMMAu activity = Robolectric.buildActivity(PelnoTorActivityCMMAu.class).setup().get();
        waitFor(() -> visibleTexts(activity).contains("mine"));
        // The like icon starts unselected and must be selected only once the count reads 1.
        assertTrue(!activity.findViewById(R.id.iv_like).isSelected());
        click(activity.findViewById(R.id.rl_like));
        waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_like)).getText().toString()));
        assertTrue(activity.findViewById(R.id.iv_like).isSelected());
    }

    @Test
    public void theAuthVersionShowsTheVoicePillOnlyOnMyVoiceAndItPlays() throws Exception {
        signInWithProfile("me");
        // Only the voice post should get a pill; the text-only post checks that the other rows
        // show none.
        postVoice(me, "hear me", new byte[] {7});
        post(me, "just words");

        PelnoTorActivityCMMAu activity = Robolectric.buildActivity(PelnoTorActivityCMMAu.class).setup().get();
        waitFor(() -> visibleTexts(activity).containsAll(List.of("hear me", "just words")));
        tapTheOneVoicePill(activity, "hear me");
    }

    @Test
    public void leavingMyDynamicsWhileItsVideoPlaysClosesTheScreenInBothVersions() {
        signInWithProfile("me");
        String clip = server.getBaseUrl() + "/feed/clip.mp4";
        // ShadowMediaPlayer needs media info for the clip's URL, here 5000 ms long with no
        // preparation delay, so that the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        DynamicEndpoints.post(server, me, "my clip", "", "", "", "video", List.of(clip));

        // The same steps run for each version, and each screen is paused, stopped and destroyed
        // before the next one is built.
        for (Class<? extends Activity> mine : List.of(PelnoTorActivityCMM.class, PelnoTorActivityCMMAu.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(mine).setup();
            waitFor(() -> visibleTexts(screen.get()).contains("my clip"));
            // the list starts the first fully visible video once it comes to rest
            ViewGroup prepareView = screen.get().findViewById(R.id.prepare_view);
            // The list starts the first fully visible video only once scrolling comes to rest, so
            // the test swipes until the prepare view holds a playing VideoView.
            swipeUpUntil(screen.get().findViewById(R.id.recyclerview),
                    () -> prepareView.getChildAt(0) instanceof VideoView && ((VideoView) prepareView.getChildAt(0)).isPlaying());
            click(screen.get().findViewById(R.id.view_top_left));
            // Tapping the top-left view while the video plays must finish the activity.
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
        }
    }
}
