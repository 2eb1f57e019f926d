package app.module.speeddating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialog;
import com.app.xagoravideo.AgoraRendererManager;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apiserver.DiscoveryEndpoints;
import app.mysetting.SettingsTestBase;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.SpeedDatingActivityCMM;

/** Speed dating from the fate page's "Fast video" menu: the matching screen, leaving it, and the call of two who wait. */
public class SpeedDatingTest extends SettingsTestBase {

    /** Home, and the speed-dating screen its "Fast video" menu opens, once the server has the user waiting. */
    private static Activity waitInVideo(MainActivity main) {
        return waitIn(main, "video");
    }

    /** The speed-dating screen that Home's "Fast video" or "Fast voice" menu (kind video or voice) opens, once the server has the user waiting. */
    public static Activity waitIn(MainActivity main, String kind) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        waitFor(() -> visibleTexts(main).contains("Fast " + kind));
        clickText(main, "Fast " + kind);
        Activity dating = next();
        assertEquals(SpeedDatingActivityCMM.class, dating.getClass());
        TextView title = dating.findViewById(R.id.tv_sub_title_tip);
        waitFor(() -> title.getText().toString().startsWith("Finding you a " + kind + " partner"));
        assertEquals(kind.replace("voice", "audio"), DiscoveryEndpoints.speedDatings(server).get(userId));
        return dating;
    }

    /** The user taps the speed-dating screen's wait button: it closes and the phone shows Home again. */
    public static void waitInTheBackground(Activity dating, MainActivity main) {
        TextView wait = dating.findViewById(R.id.tv_backend);
        assertEquals("Wait in the background", wait.isShown() ? wait.getText().toString() : "(no wait button)");
        click(wait);
        waitFor(dating::isFinishing);
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(dating);
        phone.callActivityOnResume(main);
        phone.callActivityOnDestroy(dating);
    }

    @Test
    public void matchesFromTheFatePageAndLeaves() {
        signInWithProfile("nickname", "me");
        int rival = addUser("nickname", "Rival");
        Activity dating = waitInVideo(YuanfenTabTest.openMain());
        click(dating.findViewById(R.id.view_top_left));
        waitFor(() -> !DiscoveryEndpoints.speedDatings(server).containsKey(userId));
        // one who comes after the user left waits alone, in no call
        requestAs(rival, "/api/dialogs/fast", "id=video"); // the rival waits in video too
        assertEquals(Map.of(rival, "video"), DiscoveryEndpoints.speedDatings(server));
        assertFalse(DiscoveryEndpoints.calls(server).containsValue(rival + ">" + userId));
        DiscoveryEndpoints.speedDatings(server).remove(rival); // no one left waiting for the next test
    }

    @Test
    public void twoWhoWaitInVideoAreCalledTheOneWhoWaitedFirstIsCalled() {
        signInWithProfile("nickname", "me");
        int rival = addUser("nickname", "Rival");
        MainActivity main = YuanfenTabTest.openMain();
        connectSocket(userId);
        Activity dating = waitInVideo(main);
        requestAs(rival, "/api/dialogs/fast", "id=video"); // the rival waits in video too
        // the call closes the speed-dating screen; the phone shows Home again, and the call over it
        waitFor(dating::isFinishing);
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(dating);
        phone.callActivityOnResume(main);
        phone.callActivityOnDestroy(dating);
        waitFor(() -> CallDialogManager.getInstance().getDialog() != null && CallDialogManager.getInstance().getDialog().isShowing());
        CallDialog call = CallDialogManager.getInstance().getDialog();
        assertEquals(main, call.activity);
        assertEquals("Rival It's a match!", ((TextView) call.findViewById(R.id.tv_left_nickname)).getText() + " "
                + ((TextView) call.findViewById(R.id.tv_match)).getText());
        String id = CallDialogManager.getInstance().getCurrentCall().getId();
        assertEquals(rival + ">" + userId, DiscoveryEndpoints.calls(server).get(id));
        assertEquals(Map.of(), DiscoveryEndpoints.speedDatings(server));

        click(call.findViewById(R.id.svga_answer));
        waitFor(AgoraRendererManager.getInstance()::isJoined);
        click(call.findViewById(R.id.iv_dialog_close));
        waitFor(() -> !AgoraRendererManager.getInstance().isJoined() && !call.isShowing());
    }

    @Test
    public void aWomanWhoWaitsInTheBackgroundIsCalledOverHomeByAManWhoWaitsLater() {
        int max = addUser("nickname", "Max", "sex", 1, "diamond_info", Map.of("amount", 100));
        signInWithProfile("nickname", "Rose", "sex", 0);
        MainActivity main = YuanfenTabTest.openMain();
        connectSocket(userId);
        waitInTheBackground(waitInVideo(main), main);
        waitFor(() -> !visibleTexts(main).contains("Fast video")); // Home's card shows her waiting
        assertEquals("video", DiscoveryEndpoints.speedDatings(server).get(userId));

        requestAs(max, "/api/dialogs/fast", "id=video");
        waitFor(() -> CallDialogManager.getInstance().getDialog() != null && CallDialogManager.getInstance().getDialog().isShowing());
        CallDialog call = CallDialogManager.getInstance().getDialog();
        assertEquals(main, call.activity);
        assertEquals(max + ">" + userId, DiscoveryEndpoints.calls(server).get(CallDialogManager.getInstance().getCurrentCall().getId()));
        click(call.findViewById(R.id.iv_dialog_close));
        waitFor(() -> !call.isShowing());
    }
}
