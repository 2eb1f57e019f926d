/*
 * Tests calls between the signed-in user and a second user through the test server's dialogs API.
 * It covers calling from a profile or a chat, ringing over the app's socket, answering, refusing,
 * hanging up, billing by heartbeat, and the evaluation page. The signed-in side acts through the
 * call dialog's views, while the other side is played by requests made as that user. The call's
 * action on the server (call, accept, reject, close) is read back after each step. Tests share the
 * CallDialogManager singleton's current dialog and call, and poll with waitFor because socket
 * messages arrive asynchronously.
 */
package com.app.calldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.dialog.BalanceInsufficientDialog;
import com.app.calldialog.dialog.CallDialog;
import com.app.chat.WebSocketManager;
import com.app.model.form.UserForm;
import com.app.xagoravideo.AgoraRendererManager;
import com.bravatro.assemble.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apiserver.AppEndpoints;
import apiserver.CoreEndpoints;
import apiserver.DiscoveryEndpoints;
import app.chat.ChatTestBase;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;

/** Calls (part 8): placed from a profile, rung on the callee's socket, answered, refused and hung up. */
public class CallDialogTest extends ChatTestBase {

    /** Signs in with a loaded profile (fields) and the app's socket, as the app runs after sign-in; mic and camera allowed. */
    private static void signInConnected(Object... fields) {
        // The microphone and camera permissions the calls use are granted before signing in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        signInWithProfile(fields);
        // The socket is restarted so it connects as the user who just signed in. The test then
        // waits until the server lists that user as connected, because calls ring over this
        // socket.
        WebSocketManager.getInstance().stop();
        WebSocketManager.getInstance().checkConnection();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
    }

    /** Taps the call button on the user's profile and picks the video call the server offers. */
    private static void callFromProfile(UserDetailActivityCMM profile) {
        click(profile.findViewById(R.id.tv_bottom_call));
        // The test waits for the call-type dialog whose list holds the offered calls.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The dialog's list gets no size of its own here, so it is measured and laid out at 1080
        // by 1920 by hand to create its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first offered option must be the video call, and tapping it places the call.
        assertEquals("Video call", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        click(list.getChildAt(0));
    }

    private static UserDetailActivityCMM profileOf(int user, String nickname) {
        UserDetailActivityCMM profile = open(UserDetailActivityCMM.class, new UserForm(user, "", ""));
        // Waiting for the nickname makes sure the profile has loaded before its buttons are used.
        waitFor(() -> visibleTexts(profile).contains(nickname));
        return profile;
    }

    /** The call dialog shown now, once it shows. */
    private static CallDialog callDialog() {
        waitFor(() -> CallDialogManager.getInstance().getDialog() != null && CallDialogManager.getInstance().getDialog().isShowing());
        return CallDialogManager.getInstance().getDialog();
    }

    /** The text of the last toast (the call screen's toasts have their own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts with a custom view keep their text in txt_toast_message, while plain toasts are
        // read through the shadow.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    private static String action(String callId) {
        // This reads the call's current action from the server, as the signed-in user.
        return requestAs(me, "/api/dialogs/detail", "id=" + callId).getString("action");
    }

    private static int diamonds(int user) {
        return AppEndpoints.diamonds(server.getUser(user));
    }

    /** The seconds the call's timer (in the call screen's top bar) shows, in the call's first minute. */
    private static int timerSeconds(CallDialog dialog) {
        String text = ((TextView) dialog.findViewById(R.id.tv_duration)).getText().toString();
        // The last two characters of the timer are read as the seconds: text ending in "07" yields
        // 7. Past the first minute this would give only the seconds part.
        return Integer.parseInt(text.substring(text.length() - 2));
    }

    @Test
    public void aVideoCallFromAProfileConnectsWhenTheCalleeAcceptsIsBilledEndsOnHangUpAndIsEvaluated() {
        // Bob's video price is 20 and Alice starts with 100 diamonds, so one charge leaves her 80.
        int bob = addUser("nickname", "Bob", "video_price", 20);
        signInConnected("nickname", "Alice", "diamond_info", Map.of("amount", 100));
        callFromProfile(profileOf(bob, "Bob"));

        CallDialog ringing = callDialog();
        String id = CallDialogManager.getInstance().getCurrentCall().getId();
        // The server records the call under its id as caller>callee.
        assertEquals(me + ">" + bob, DiscoveryEndpoints.calls(server).get(id));
        assertEquals("call", action(id));

        // Bob accepts as the other side, and the same dialog then runs the call's timer.
        requestAs(bob, "/api/dialogs/response", "action=accept&id=" + id);
        // hung up a few seconds in, after the heartbeat at the answer (they come every 6 s)
        waitFor(() -> timerSeconds(ringing) >= 3 && diamonds(me) == 80);
        // The timer is recorded before hanging up, so the billed length can be checked to be at
        // least this value.
        int shown = timerSeconds(ringing);
        click(ringing.findViewById(R.id.iv_dialog_close));
        // Hanging up must leave the renderer's channel and close the dialog, and the server's
        // action becomes close.
        waitFor(() -> !AgoraRendererManager.getInstance().isJoined() && !ringing.isShowing());
        assertEquals("close", action(id));

        // After the call, the evaluation activity is the next one started.
        Activity evaluation = next();
        waitFor(() -> visibleTexts(evaluation).contains("20 diamonds"));
        assertEquals("Bob", ((TextView) evaluation.findViewById(R.id.tv_nickname)).getText().toString());
        // the length up to the hang-up, in the first minute that the 20 diamonds paid
        int duration = requestAs(me, "/api/dialogs/comment_options", "id=" + id).getIntValue("duration");
        // The billed length must cover what the timer showed and stay under 60 seconds.
        assertTrue(duration >= shown && duration < 60);
        // The evaluation shows that length as two-digit minutes and seconds; 7 seconds reads
        // "00:07".
        assertEquals(String.format("00:%02d", duration), ((TextView) evaluation.findViewById(R.id.tv_chat_duration)).getText().toString());
    }

    @Test
    public void theCalleeSeesTheIncomingVoiceCallAnswersItAndTheCallerIsBilledAndHangsUp() {
        // Here the signed-in user is the callee, with an audio price of 30. Alice is the caller
        // with 100 diamonds, so one heartbeat leaves her 70.
        int alice = addUser("nickname", "Alice", "diamond_info", Map.of("amount", 100));
        signInConnected("nickname", "Bob", "audio_price", 30);
        profileOf(alice, "Alice");
        // Alice calls the signed-in user, whose id is passed as ret_code.
        String id = requestAs(alice, "/api/dialogs/call", "type=audio&ret_code=" + me).getString("id");

        CallDialog incoming = callDialog();
        assertEquals("Alice", ((TextView) incoming.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("invites you to a voice call", ((TextView) incoming.findViewById(R.id.tv_call_tip)).getText().toString());
        // Answering starts the timer, and a non-zero reading shows the call is connected.
        click(incoming.findViewById(R.id.svga_answer));
        waitFor(() -> timerSeconds(incoming) > 0);
        assertEquals("accept", action(id));
        // the caller's heartbeat bills the caller
        requestAs(alice, "/api/dialogs/report", "id=" + id);
        assertEquals(70, diamonds(alice));

        // The caller closes, and the callee's side must leave the channel and close its dialog.
        requestAs(alice, "/api/dialogs/close", "id=" + id);
        waitFor(() -> !AgoraRendererManager.getInstance().isJoined() && !incoming.isShowing());
    }

    @Test
    public void aSecondCallFromAChatWhileOneRingsIsNotPlacedAndARefusedCallClosesTheCallersDialog() {
        int bob = addUser("nickname", "Bob");
        signInConnected("nickname", "Alice");
        ChatActivityCMM chat = open(ChatActivityCMM.class, new UserForm(bob, "", ""));
        waitFor(() -> visibleTexts(chat).contains("Bob"));
        click(chat.findViewById(R.id.iv_call));
        CallDialog ringing = callDialog();
        String id = CallDialogManager.getInstance().getCurrentCall().getId();

        // A second tap while the first call is still ringing must show the busy toast. The server
        // must still hold only one call from this caller to Bob.
        click(chat.findViewById(R.id.iv_call));
        waitFor(() -> "The line is busy, please try again later".equals(lastToast()));
        assertEquals(1, DiscoveryEndpoints.calls(server).values().stream().filter((me + ">" + bob)::equals).count());

        // Bob refusing closes the caller's dialog, and the declined text is read from the custom
        // toast view.
        requestAs(bob, "/api/dialogs/response", "action=reject&id=" + id);
        waitFor(() -> !ringing.isShowing());
        assertEquals("The call was declined", toast());
        assertEquals("reject", action(id));
    }

    @Test
    public void answeringACallThatEndedMeanwhileShowsTheReasonAndCloses() {
        int alice = addUser("nickname", "Impatient");
        signInConnected("nickname", "Late");
        profileOf(alice, "Impatient");
        String id = requestAs(alice, "/api/dialogs/call", "type=audio&ret_code=" + me).getString("id");
        CallDialog incoming = callDialog();
        // The socket is stopped before the caller closes, so the incoming dialog stays open for a
        // call that has already ended.
        WebSocketManager.getInstance().stop();
        requestAs(alice, "/api/dialogs/close", "id=" + id);

        // Answering that call must close the dialog with the ended-call toast.
        click(incoming.findViewById(R.id.svga_answer));
        waitFor(() -> !incoming.isShowing());
        assertEquals("The call has ended", toast());
    }

    @Test
    public void aCallerShortOfDiamondsIsAskedToRechargeTheCallEndsWhenTheyAreSpentAndANewCallIsRefused() {
        // Dear's video price of 50 is above the caller's balance of 5.
        int bob = addUser("nickname", "Dear", "video_price", 50);
        signInConnected("nickname", "Short", "diamond_info", Map.of("amount", 5));
        UserDetailActivityCMM profile = profileOf(bob, "Dear");
        callFromProfile(profile);
        CallDialog ringing = callDialog();
        String id = CallDialogManager.getInstance().getCurrentCall().getId();

        requestAs(bob, "/api/dialogs/response", "action=accept&id=" + id);
        // the callee's heartbeat is told how long the call has run and its fee, not asked to recharge
        JSONObject beat = requestAs(bob, "/api/dialogs/report", "id=" + id);
        // The id, error_code and fee are joined in one string so a mismatch shows all three
        // values.
        assertEquals(id + " 0 0", beat.getString("id") + " " + beat.getIntValue("error_code") + " " + beat.getIntValue("fee"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceInsufficientDialog);
        // The caller is asked to recharge through a BalanceInsufficientDialog.
        assertEquals("Recharge diamonds", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The call dialog then closes without any action on this side.
        waitFor(() -> !ringing.isShowing());
        // the server ended it: nobody left, and the callee's side has it closed too
        assertFalse(ShadowToast.showedCustomToast("The other party has left the call", R.id.txt_toast_message));
        assertEquals("close", requestAs(bob, "/api/dialogs/detail", "id=" + id).getString("action"));
        // The ended call leaves the caller with 0 diamonds.
        assertEquals(0, diamonds(me));

        callFromProfile(profile);
        // With no diamonds left, a new call from the same profile must show the recharge toast.
        waitFor(() -> "Not enough diamonds, please recharge".equals(lastToast()));
    }
}
