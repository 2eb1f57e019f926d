package app.garvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.app.player.ikj.IjkVideoView;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import app.recommend.usergrid.UserGridFragment;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.GarvaVexActivityCMM;

/** The recommended users' grid, and the full-screen pages of its users that a tap on one opens. */
public class GarvaVexTest extends SettingsTestBase {

    @Test
    public void opensTheTappedUserOfTheGridFullScreen() {
        signInWithProfile("nickname", "me");
        // two of the six users have a cover video; the others have no cover
        addUser("nickname", "Ann", "cover_type", "video", "cover_url", server.getBaseUrl() + "/uploads/ann.mp4");
        addUser("nickname", "Bea");
        addUser("nickname", "Cid");
        String video = server.getBaseUrl() + "/uploads/dee.mp4";
        addUser("nickname", "Dee", "cover_type", "video", "cover_url", video);
        addUser("nickname", "Eve");
        addUser("nickname", "Flo");
        // the phone is on Wi-Fi (the player plays no video over a mobile network), and the video plays 3 s
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity pages = openFromTheGrid("Dee");
        assertEquals(GarvaVexActivityCMM.class, pages.getClass());
        ViewPager2 pager = pages.findViewById(R.id.vp2);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        // the pager starts at the tapped user (Dee, after the other tests' users) and plays her cover video there
        waitFor(() -> list.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null
                && ((ViewGroup) list.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView
                        .findViewById(R.id.container)).getChildAt(0) instanceof IjkVideoView);
        View page = list.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        assertEquals("Dee", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        waitFor(() -> page.findViewById(R.id.iv_thumb).getVisibility() == View.GONE); // the video plays over the cover
    }

    @Test
    public void followsAndChatsWithTheUserOfThePageAndGoesBack() {
        signInWithProfile("nickname", "me");
        // Ivy, the first of six users (the grid test, which runs after this one, adds its users behind them)
        int ivy = addUser("nickname", "Ivy", "cover_url", server.getBaseUrl() + "/uploads/ivy.png");
        for (String other : List.of("Kim", "Lou", "Max", "Ned", "Oda")) {
            addUser("nickname", other);
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // in touch mode, as after a tap
        Activity pages = openFromTheGrid("Ivy");
        ViewPager2 pager = pages.findViewById(R.id.vp2);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        View page = list.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;

        click(page.findViewById(R.id.iv_follow));
        waitFor(() -> DiscoveryEndpoints.follows(server).contains(userId + ">" + ivy));

        click(page.findViewById(R.id.iv_private_message));
        Activity chat = next();
        assertEquals(ChatActivityCMM.class, chat.getClass());
        waitFor(() -> visibleTexts(chat).contains("Ivy"));

        click(page.findViewById(R.id.iv_title_back));
        assertTrue(pages.isFinishing());
    }

    @Test
    public void showsThePageOfAUserWithoutACover() {
        signInWithProfile("nickname", "me");
        addUser("nickname", "Gus"); // no cover
        Activity pages = openFromTheGrid("Gus");
        ViewPager2 pager = pages.findViewById(R.id.vp2);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        View page = list.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        assertEquals("Gus", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
    }

    /** Shows the grid of recommended users and taps the user's cell: the screen of the users' pages that opens. */
    private static Activity openFromTheGrid(String nickname) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserGridFragment grid = new UserGridFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            layoutAll(grid.getView().findViewById(R.id.recyclerview)).findViewsWithText(found, nickname, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View item = found.get(0);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        click(item);
        return next();
    }
}
