package app.dynamiclist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.app.model.protocol.bean.User;

import java.time.Duration;
import java.util.Collections;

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
