/*
 * Drives the quick-reply screen under Robolectric against the server's chat endpoints and checks
 * both what the screen shows and what the server stored. openWith seeds audio replies into the
 * signed-in user's stored list before opening the activity, then returns the presenter behind its
 * widget so tests can call it directly. recordAndName walks the record dialog and the remark
 * dialog that follows. Tests adding from the reply screen and tests adding from a chat's
 * quick-reply row both use it. Every test signs in first, because the stored lists are keyed by
 * the signed-in user `me`.
 */
package app.ui.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.RecordAudioReplyDialog;
import com.bravatro.kiwi.view.VoiceRecordView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ChatEndpoints;
import apiserver.DynamicEndpoints;
import app.chat.ChatTestBase;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.QuickReplyActivity;

public class QuickReplyActivityTest extends ChatTestBase {

    private QuickReplyPresenter openWith(String... remarks) {
        signInWithProfile("nickname", "me");
        // computeIfAbsent keeps any replies already stored for `me` and creates a copy-on-write
        // list when none exists.
        List<Map<String, Object>> list = ChatEndpoints.chats(server).quickReplies.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
        // Ids count up from 100 within one call, so "Hi" and "Busy" get 100 and 101. The file name
        // is built after the increment, so the first reply's file name ends in 101.
        int id = 100;
        for (String remark : remarks) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("id", id++);
            reply.put("type", "audio");
            reply.put("remark", remark);
            reply.put("file_url", "http://127.0.0.1/voice" + id + ".aac");
            reply.put("duration", 3);
            list.add(reply);
        }
        // The screen is opened only after seeding, so its first load already sees the replies.
        QuickReplyActivity activity = open(QuickReplyActivity.class, null);
        // The presenter is reached through the widget's getPresenter and cast, so tests can delete
        // and edit without tapping rows.
        return (QuickReplyPresenter) ((QuickReplyWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    @Test
    public void listsTheVoiceRepliesAndDeletesOne() {
        QuickReplyPresenter presenter = openWith("Hi", "Busy");
        // waitFor polls until the asynchronous load has delivered both seeded replies.
        waitFor(() -> presenter.getReplies().size() == 2);
        // Position 0 holds "Hi", the first one seeded, as the remaining "Busy" checked below
        // shows.
        presenter.deleteReply(presenter.getReply(0).getId(), 0);
        // Waits for the server's store to shrink first, so the deletion is checked on the server
        // and then on the screen.
        waitFor(() -> ChatEndpoints.chats(server).quickReplies.get(me).size() == 1);
        waitFor(() -> presenter.getReplies().size() == 1);
        assertEquals("Busy", presenter.getReply(0).getRemark());
    }

    @Test
    public void aTooLongRemarkIsRefused() {
        QuickReplyPresenter presenter = openWith("Hi");
        waitFor(() -> presenter.getReplies().size() == 1);
        // "far too long" has 12 characters, beyond the 1 to 5 the toast names, so the edit must be
        // refused.
        presenter.editReply(presenter.getReply(0).getId(), "far too long");
        waitFor(() -> "the remark takes 1 to 5 characters".equals(lastToast()));
        // The stored remark is unchanged, so the refusal happened before anything reached the
        // server.
        assertEquals("Hi", ChatEndpoints.chats(server).quickReplies.get(me).get(0).get("remark"));
    }

    /** Add: the record dialog offers the server's sentences; a recording is saved with its remark. */
    @Test
    public void aRecordedReplyIsSavedWithItsRemark() throws Exception {
        signInWithProfile("nickname", "me");
        // Grants the microphone permission so recording can start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        QuickReplyActivity activity = open(QuickReplyActivity.class, null);
        // Nothing is seeded, so the empty label shows; waiting for it ensures the first load
        // finished before the add button is tapped.
        waitFor(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.tv_commit));
        Dialog record = ShadowDialog.getLatestDialog();
        RecyclerView templates = record.findViewById(R.id.recyclerview);
        // The server's template sentences fill the dialog's list; two rows must show, and the
        // first is checked by its text.
        waitFor(() -> templates.getChildCount() == 2);
        assertEquals("Hi, nice to meet you!", ((TextView) templates.getChildAt(0).findViewById(R.id.tv_tmplate)).getText().toString());

        recordAndName(record, "Hello");

        // getOrDefault avoids a null before the server has created the user's list.
        waitFor(() -> !ChatEndpoints.chats(server).quickReplies.getOrDefault(me, List.of()).isEmpty());
        Map<String, Object> reply = ChatEndpoints.chats(server).quickReplies.get(me).get(0);
        // A duration of 2 matches the two seconds the recorder ran in recordAndName.
        assertEquals(List.of("Hello", 2), List.of(reply.get("remark"), reply.get("duration")));
        // The saved file_url must equal the address of one of the server's uploads, so the
        // recording was uploaded before the reply was saved.
        assertTrue(DynamicEndpoints.uploads(server).stream().map(key -> DynamicEndpoints.address(server, key)).anyMatch(reply.get("file_url")::equals));
        waitFor(() -> visibleTexts(activity).contains("Hello"));
    }

    /** Records two seconds in the record dialog, sends it and names it. */
    private static void recordAndName(Dialog record, String name) throws Exception {
        VoiceRecordView recorder = record.findViewById(R.id.voice_record_view);
        click(recorder.findViewById(R.id.iv_record));
        // The timer label reaching 00:02 marks two seconds of recording.
        waitFor(() -> "00:02".equals(((TextView) recorder.findViewById(R.id.tv_voice_time)).getText().toString()));
        // The bytes go into the recorder's own file before the stop tap, so the file has content
        // when it is sent.
        Files.write(Paths.get(recorder.getRecordingFilePath()), new byte[]{1, 2, 3, 4}); // what the microphone recorded
        // A second tap on the same control stops the recording.
        click(recorder.findViewById(R.id.iv_record));
        click(recorder.findViewById(R.id.tv_send));
        // After send, the newest dialog is the one asking for the remark.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edit)).setText(name);
        click(remark.findViewById(R.id.tv_confirm));
    }

    /** The cell of a chat's quick-reply row that shows this text. */
    private static View cell(Activity chat, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects matching views in the row. The first match's parent is the
        // cell, so a click lands on the cell itself; get(0) throws when nothing matches.
        chat.findViewById(R.id.quick_replies_recyclerview).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /** From a chat: the add cell opens the recorder; the new voice shows in the row and a tap sends it, a text reply as text. */
    @Test
    public void aVoiceAddedFromAChatShowsInItsRowAndSends() throws Exception {
        int lily = addUser("nickname", "Lily");
        signInWithProfile("nickname", "me");
        // A text reply carries content instead of remark and file_url, so the test can check that
        // text replies are sent as text.
        ChatEndpoints.chats(server).quickReplies.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>())
                .add(new LinkedHashMap<>(Map.of("id", 900, "type", "text", "content", "On my way")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivityCMM chat = open(ChatActivityCMM.class, new UserForm(lily, "", ""));
        // The chat's row shows an add cell labelled 语音 beside the seeded text reply.
        waitFor(() -> visibleTexts(chat).containsAll(List.of("语音", "On my way")));
        click(cell(chat, "语音"));
        // next() returns the activity the add cell started; the record dialog then opens there
        // without any further tap.
        QuickReplyActivity replies = (QuickReplyActivity) next();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecordAudioReplyDialog);
        recordAndName(ShadowDialog.getLatestDialog(), "Hello");
        waitFor(() -> visibleTexts(replies).contains("Hello"));
        // The top-left view closes the reply screen. Robolectric does not pass its result back on
        // its own, so receiveResult hands it to the chat.
        click(replies.findViewById(R.id.view_top_left));
        shadowOf(chat).receiveResult(replies.getIntent(), shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());

        List<Map<String, Object>> stored = ChatEndpoints.chats(server).messages;
        // Messages are counted before sending, so the two new ones are found at indexes before and
        // before + 1.
        int before = stored.size();
        waitFor(() -> visibleTexts(chat).contains("Hello"));
        click(cell(chat, "Hello"));
        waitFor(() -> stored.size() == before + 1);
        // The voice reply goes from `me` to Lily as an audio message.
        assertEquals(List.of(me, lily, "audio/normal"), List.of(stored.get(before).get("sender_id"), stored.get(before).get("receiver_id"), stored.get(before).get("content_type")));
        click(cell(chat, "On my way"));
        waitFor(() -> stored.size() == before + 2);
        // The text reply is sent as a text message with its content wrapped in a JSON object.
        assertEquals(List.of("text/normal", "{\"content\":\"On my way\"}"), List.of(stored.get(before + 1).get("content_type"), stored.get(before + 1).get("content")));
        // The chat's own list then holds both sent messages.
        waitFor(() -> ((RecyclerView) chat.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
    }
}
