/*
 * Opens the full-screen player the way a navigator call does, with a VideoForm placed in the
 * navigator's extras. The first test checks that a registered clip plays on Wi-Fi; the second
 * checks that an empty URL finishes the activity during setup.
 */
package app.ixrirex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;

import com.app.controller.ServiceProvider;
import com.app.model.form.VideoForm;
import com.bravatro.assemble.R;
import com.dueeeke.videoplayer.player.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import app.dynamiclist.DynamicsTestBase;
import c.m.m.activity.BrisaRiaActivityCMM;

public class BrisaRiaActivityTest extends DynamicsTestBase {

    /** Opens the player as AppNavigator.playVideo does. */
    private static BrisaRiaActivityCMM open(String url) {
        // The built activity gets a plain Intent, so the form reaches it only through the
        // navigator's extras, which must be filled before setup.
        ServiceProvider.getNavigator().putExtra("intent_form", new VideoForm(url, ""));
        return Robolectric.buildActivity(BrisaRiaActivityCMM.class).setup().get();
    }

    @Test
    public void theVideoPlaysFullScreen() {
        // on Wi-Fi (on a mobile network the player waits to be allowed)
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object with only the Wi-Fi transport set is bound to the active
        // network, so the connection reads as Wi-Fi instead of mobile data.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
        String url = server.getBaseUrl() + "/feed/clip.mp4";
        // Registering media info for this exact URL gives ShadowMediaPlayer a 5000 ms clip to
        // prepare. Without it, the shadow has no media for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        BrisaRiaActivityCMM activity = open(url);
        // The player is looked up as the first child of player_container, where the activity
        // places it.
        VideoView player = (VideoView) ((ViewGroup) activity.findViewById(R.id.player_container)).getChildAt(0);
        // Preparing and starting happen after setup returns, so isPlaying is polled rather than
        // checked once.
        waitFor(player::isPlaying);
    }

    @Test
    public void aFormWithoutAVideoClosesTheScreen() {
        // An empty URL means the form carries no video, and the screen must be finishing as soon
        // as setup returns.
        assertTrue(open("").isFinishing());
    }
}
