package app.dynamiclist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.bravatro.assemble.R;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import apiserver.DynamicEndpoints;
import testsupport.AppTest;

/** Base of the dynamics tests (part 3): a signed-in user whose profile the app has loaded, and dynamics posted on the server. */
public abstract class DynamicsTestBase extends AppTest {

    protected static int me;

    /** Signs in a new user and loads its profile as the app's current user. */
    protected static User signInWithProfile(String nickname) {
        me = signIn("nickname", nickname, "sex", 1);
        loadProfile();
        return com.app.model.BaseRuntimeData.getInstance().getUser();
    }

    /** A text dynamic of the user, stored on the server as the newest one. */
    protected static DynamicEndpoints.Feed post(int userId, String content) {
        return DynamicEndpoints.post(server, userId, content, "", "", "", null, Collections.emptyList());
    }

    /** A voice dynamic of the user, stored as the composer's request stores it (the uploaded voice's key and its duration); its local file, which the player knows. */
    protected static String postVoice(int userId, String content, byte[] voice) throws Exception {
        server.answer("/api/feeds/create", Map.of("sid", server.login(userId), "content", content,
                "file_type", "audio", "audio_oss_url", upload("v.aac", voice), "duration", "5"));
        String local = FileUtil.getCacheFilePath(DynamicEndpoints.feeds(server).get(0).audioUrl);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + local), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return local;
    }

    /** A file put to the upload bucket as the app's OSS client puts it; its object key. */
    @SuppressWarnings("unchecked")
    protected static String upload(String filename, byte[] body) throws Exception {
        String key = (String) ((Map<String, Object>) server.answer("/upload/prepare", Map.of("filename", filename, "scene", "feed"))).get("upload_filename");
        HttpURLConnection put = (HttpURLConnection) new URL(server.getBaseUrl() + "/uploads/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(body);
        assertEquals(200, put.getResponseCode());
        return key;
    }

    /** Taps the one voice pill on the screen, which lies in the row of the given text, and waits until that row plays. */
    protected static void tapTheOneVoicePill(Activity activity, String content) {
        ArrayList<View> pills = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(pills, "Voice", View.FIND_VIEWS_WITH_TEXT);
        pills.removeIf(pill -> !pill.isShown());
        assertEquals(1, pills.size());
        // the word lies in the pill, which lies in the row
        View pill = (View) pills.get(0).getParent();
        View row = (View) pill.getParent();
        assertEquals(content, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        click(pill);
        waitFor(() -> row.findViewById(R.id.iv_audio).isSelected());
    }

    /** Clicks a view a second after the last click (the app's click listeners drop quicker repeats). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Waits out the 800 ms of real time in which PictureSelector's DoubleUtils drops a repeat (send and publish check it). */
    protected static void waitOutDoubleClick() {
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 800);
    }
}
