/*
 * Builds a bare ChatInput2 inside an AppCompat activity, with a callback that appends each onSend
 * message to the sent list. Each test then types into et_content and taps tv_send. The tests pin
 * down how the text is cleaned: surrounding spaces are trimmed, blank input is dropped, and an
 * empty middle line is removed. They also check that an emoticon tapped on the first page goes
 * into the message as its code.
 */
package com.braletia.chatinput;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.bravatro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chat input bar: what it hands to its screen when Send is tapped. */
@RunWith(RobolectricTestRunner.class)
public class ChatInput2Test {

    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> sent = new ArrayList<>();

    private ChatInput2 input() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An AppCompat theme is set before ChatInput2 is built, because AppCompat widgets need one
        // when they are inflated.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        ChatInput2 input = new ChatInput2(activity, null);
        input.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSend(int chatType, String message) {
                sent.add(message);
            }
        });
        return input;
    }

    private static void send(ChatInput2 input, String text) {
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        input.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void sendsTheTypedTextTrimmed() {
        send(input(), "  Hello  ");
        assertEquals(List.of("Hello"), sent);
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        send(input(), "   ");
        assertEquals(0, sent.size());
    }

    @Test
    public void aBlankLineInTheMiddleKeepsTheTextAfterIt() {
        send(input(), "Hi\n\nthere");
        // The two newlines collapse into one: "Hi\n\nthere" is sent as "Hi\nthere".
        assertEquals(List.of("Hi\nthere"), sent);
    }

    @Test
    public void anEmoticonTappedOnItsPageGoesIntoTheMessage() {
        ChatInput2 input = input();
        ViewPager pages = input.findViewById(R.id.vp_emoticon);
        // instantiateItem builds page 0 of the emoticon pager directly, so its grid can be clicked
        // without a layout pass. Position 0 is the page's first emoticon.
        GridView first = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        first.performItemClick(null, 0, 0);
        input.findViewById(R.id.tv_send).performClick();
        assertEquals(List.of("[微笑]"), sent);
    }
}
