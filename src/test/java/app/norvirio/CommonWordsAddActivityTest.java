/*
 * Tests the screen for adding a quick phrase through its CMMNorviRioWidget. A phrase is saved on
 * the server under my user, after which the screen closes, and a blank one is refused with a
 * toast. The input box is capped at the server's longest phrase, FAST_WORD_MAX.
 */
package app.norvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.bravatro.assemble.R;

import org.junit.Test;

import java.util.List;

import apiserver.ChatEndpoints;
import app.chat.ChatTestBase;
import c.m.m.activity.CommonWordsAddActivityCMM;

public class CommonWordsAddActivityTest extends ChatTestBase {

    private CMMNorviRioWidget openAdd() {
        signInWithProfile("nickname", "me");
        return (CMMNorviRioWidget) open(CommonWordsAddActivityCMM.class, null).findViewById(R.id.widget);
    }

    @Test
    public void savesAPhraseAndCloses() {
        CMMNorviRioWidget widget = openAdd();
        ((EditText) widget.findViewById(R.id.et_commondwords)).setText("See you soon");
        widget.submit();
        // The server keeps phrases per user; getOrDefault gives an empty list until the first one
        // arrives.
        waitFor(() -> !ChatEndpoints.chats(server).fastWords.getOrDefault(me, List.of()).isEmpty());
        assertEquals("See you soon", ChatEndpoints.chats(server).fastWords.get(me).get(0).get("content"));
        waitFor(() -> widget.getActivity().isFinishing());
    }

    @Test
    public void aBlankPhraseIsRefusedOnTheScreen() {
        CMMNorviRioWidget widget = openAdd();
        ((EditText) widget.findViewById(R.id.et_commondwords)).setText("   ");
        widget.submit();
        assertEquals("常用语不能为空", lastToast());
        // Nothing was sent, so the server holds no list for me at all.
        assertNull(ChatEndpoints.chats(server).fastWords.get(me));
    }

    @Test
    public void theBoxTakesAtMostTheLongestPhraseAndCountsIt() {
        CMMNorviRioWidget widget = openAdd();
        EditText box = widget.findViewById(R.id.et_commondwords);
        // Sixty 'a' characters go in and the box keeps FAST_WORD_MAX of them, so the check holds
        // only while FAST_WORD_MAX is at most 60.
        box.setText(new String(new char[60]).replace('\0', 'a'));
        assertEquals(ChatEndpoints.FAST_WORD_MAX, box.getText().length());
        // The counter starts with the current length, followed by a slash.
        assertTrue(((TextView) widget.findViewById(R.id.tv_count)).getText().toString().startsWith(ChatEndpoints.FAST_WORD_MAX + "/"));
    }
}
