package app.mysetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.model.BaseRuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import testsupport.AppTest;

/**
 * Base of the settings tests (part 6): a signed-in user whose profile the app has loaded, screens
 * opened as the navigator opens them, and the toast last shown.
 */
public abstract class SettingsTestBase extends AppTest {

    protected static int userId;

    /** Signs in a new user with the fields and loads its profile as the app's current user. */
    protected static User signInWithProfile(Object... fields) {
        userId = signIn(fields);
        boolean[] done = {false};
        ControllerManager.getUserApi().getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return BaseRuntimeData.getInstance().getUser();
    }

    /** The signed-in user as the server keeps it. */
    protected static Map<String, Object> serverUser() {
        return server.getUser(userId);
    }

    protected static <T extends Activity> T open(Class<T> type, Form form) {
        if (form != null) {
            ServiceProvider.getNavigator().putExtra("intent_form", form);
        }
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Clicks a view a second after the last click (the app's click listeners drop quicker repeats). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Lays out a list so that its adapter binds its rows. */
    protected static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
