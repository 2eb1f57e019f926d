package app.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.WebSocketManager;
import com.app.controller.ServiceProvider;
import com.app.model.form.Form;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.RedPacketDialog;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.AppEndpoints;
import apiserver.FamilyEndpoints;
import c.m.m.activity.GroupChatListActivityCMM;
import testsupport.AppTest;

/**
 * Base of the family and group chat tests (part 4): screens opened as the navigator opens them
 * (a string extra or a form param), clicks, the last toast and the server's family state.
 */
public abstract class FamilyTestBase extends AppTest {

    /** Opens a screen with the navigator's string extra ("str"), as startActivityWithString does. */
    protected static <T extends Activity> T open(Class<T> type, String extra) {
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtra("str", extra);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a screen with a form param, as startActivityWithParam does. */
    protected static <T extends Activity> T open(Class<T> type, Form form) {
        ServiceProvider.getNavigator().putExtra("intent_form", form);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The screens nextClosedAfter() opened, the last one shown. */
    protected static final List<ActivityController<? extends Activity>> closing = new ArrayList<>();

    /** Like next(); the screen is closed after the test, as leaving it does (its socket handlers go). */
    protected static Activity nextClosedAfter() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            closing.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeScreens() {
        closing.forEach(screen -> screen.pause().stop().destroy());
        closing.clear();
        WebSocketManager.getInstance().stop();
    }

    /** Clicks a room of the chat room list, which enters it and opens its chat. */
    protected static Activity enterFromTheList(int row) {
        GroupChatListActivityCMM list = open(GroupChatListActivityCMM.class, (String) null);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        click(rows.getChildAt(row));
        return nextClosedAfter();
    }

    /** The first fragment of the given type the activity holds. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks a view a second after the last click (the app's click listeners drop quicker repeats). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        forgetLastClick();
        view.performClick();
    }

    /** The text of the last toast, also of the custom-view toasts (the fragments' ones). */
    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast != null && toast.getView() != null) {
            TextView view = toast.getView().findViewById(R.id.txt_toast_message);
            text = view == null ? null : String.valueOf(view.getText());
        }
        return text;
    }

    /** A member's text message, sent as the app sends one. */
    protected static void say(int member, FamilyEndpoints.Circle family, String text) {
        requestAs(member, "/api/family_chats/create", "family_id=" + family.id + "&content_type=text/normal&content=" + URLEncoder.encode("{\"content\":\"" + text + "\"}", StandardCharsets.UTF_8));
    }

    /** Taps the chat's red-packet icon: the send form, once it has the server's limits (its hints). */
    protected static Dialog redPacketForm(Activity chat) {
        click(chat.findViewById(R.id.iv_send_redpacket));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        waitFor(() -> String.valueOf(AppEndpoints.RED_MIN_AMOUNT).equals(String.valueOf(((TextView) form.findViewById(R.id.et_diamond_num)).getHint())));
        return form;
    }

    /** Types the diamonds and the shares into the red packet's send form and taps Send. */
    protected static void send(Dialog form, String diamonds, String shares) {
        ((TextView) form.findViewById(R.id.et_diamond_num)).setText(diamonds);
        ((TextView) form.findViewById(R.id.et_redpacket_num)).setText(shares);
        click(form.findViewById(R.id.tv_send_redpacket));
    }

    protected static FamilyEndpoints.Circle family(int id) {
        return FamilyEndpoints.state(server).families.get(id);
    }
}
