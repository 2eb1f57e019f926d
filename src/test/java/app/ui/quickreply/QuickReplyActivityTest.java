package app.ui.quickreply;

import static org.junit.Assert.assertEquals;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ChatEndpoints;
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
}
