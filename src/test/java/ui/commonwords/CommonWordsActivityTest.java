package ui.commonwords;

import static org.junit.Assert.assertEquals;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import apiserver.ChatEndpoints;
import app.chat.ChatTestBase;
import c.m.m.activity.CommondWordsActivityCMM;

public class CommonWordsActivityTest extends ChatTestBase {

    private CommonWordsPresenter openWith(String... phrases) {
        signInWithProfile("nickname", "me");
        for (String phrase : phrases) {
            ChatEndpoints.chats(server).fastWords.computeIfAbsent(me, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(new java.util.LinkedHashMap<>(Map.of("id", phrase.length(), "content", phrase, "is_system", false)));
        }
        CommondWordsActivityCMM activity = open(CommondWordsActivityCMM.class, null);
        return (CommonWordsPresenter) ((CMMCommonWordsWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    @Test
    public void listsThePhrasesAndDeletesOne() {
        CommonWordsPresenter presenter = openWith("Hello there", "Good night");
        waitFor(() -> presenter.getWords().size() == 2);
        assertEquals("Hello there", presenter.getWord(0).getContent());
        presenter.deleteWord(0);
        waitFor(() -> presenter.getWords().size() == 1);
        List<Map<String, Object>> left = ChatEndpoints.chats(server).fastWords.get(me);
        assertEquals(1, left.size());
        assertEquals("Good night", left.get(0).get("content"));
    }

    @Test
    public void aRefusedDeleteKeepsTheRowAndShowsWhy() {
        CommonWordsPresenter presenter = openWith("Hello there");
        waitFor(() -> presenter.getWords().size() == 1);
        ChatEndpoints.chats(server).fastWords.get(me).clear();
        presenter.deleteWord(0);
        waitFor(() -> "no such phrase".equals(lastToast()));
        assertEquals(1, presenter.getWords().size());
    }
}
