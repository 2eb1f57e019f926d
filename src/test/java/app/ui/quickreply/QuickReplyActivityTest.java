package app.ui.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ChatEndpoints;
import apiserver.DynamicEndpoints;
import app.chat.ChatTestBase;
import c.m.m.activity.QuickReplyActivity;

public class QuickReplyActivityTest extends ChatTestBase {

    private QuickReplyPresenter openWith(String... remarks) {
        signInWithProfile("nickname", "me");
        List<Map<String, Object>> list = ChatEndpoints.chats(server).quickReplies.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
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
        QuickReplyActivity activity = open(QuickReplyActivity.class, null);
        return (QuickReplyPresenter) ((QuickReplyWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    @Test
    public void listsTheVoiceRepliesAndDeletesOne() {
        QuickReplyPresenter presenter = openWith("Hi", "Busy");
        waitFor(() -> presenter.getReplies().size() == 2);
        presenter.deleteReply(presenter.getReply(0).getId(), 0);
        waitFor(() -> ChatEndpoints.chats(server).quickReplies.get(me).size() == 1);
        waitFor(() -> presenter.getReplies().size() == 1);
        assertEquals("Busy", presenter.getReply(0).getRemark());
    }

    @Test
    public void aTooLongRemarkIsRefused() {
        QuickReplyPresenter presenter = openWith("Hi");
        waitFor(() -> presenter.getReplies().size() == 1);
        presenter.editReply(presenter.getReply(0).getId(), "far too long");
        waitFor(() -> "the remark takes 1 to 5 characters".equals(lastToast()));
        assertEquals("Hi", ChatEndpoints.chats(server).quickReplies.get(me).get(0).get("remark"));
    }

    /** Add: the record dialog offers the server's sentences; a recording is saved with its remark. */
    @Test
    public void aRecordedReplyIsSavedWithItsRemark() throws Exception {
        signInWithProfile("nickname", "me");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        QuickReplyActivity activity = open(QuickReplyActivity.class, null);
        waitFor(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.tv_commit));
        Dialog record = ShadowDialog.getLatestDialog();
        RecyclerView templates = record.findViewById(R.id.recyclerview);
        waitFor(() -> templates.getChildCount() == 2);
        assertEquals("Hi, nice to meet you!", ((TextView) templates.getChildAt(0).findViewById(R.id.tv_tmplate)).getText().toString());

        VoiceRecordView recorder = record.findViewById(R.id.voice_record_view);
        click(recorder.findViewById(R.id.iv_record));
        waitFor(() -> "00:02".equals(((TextView) recorder.findViewById(R.id.tv_voice_time)).getText().toString()));
        Files.write(Paths.get(recorder.getRecordingFilePath()), new byte[]{1, 2, 3, 4}); // what the microphone recorded
        click(recorder.findViewById(R.id.iv_record));
        click(recorder.findViewById(R.id.tv_send));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edit)).setText("Hello");
        click(remark.findViewById(R.id.tv_confirm));

        waitFor(() -> ChatEndpoints.chats(server).quickReplies.containsKey(me));
        Map<String, Object> reply = ChatEndpoints.chats(server).quickReplies.get(me).get(0);
        assertEquals(List.of("Hello", 2), List.of(reply.get("remark"), reply.get("duration")));
        assertTrue(DynamicEndpoints.uploads(server).contains(reply.get("file_url")));
        waitFor(() -> visibleTexts(activity).contains("Hello"));
    }
}
