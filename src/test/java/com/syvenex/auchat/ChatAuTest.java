/*
 * Tests the chat screen CytChatAuActivity end to end against the server's stored message list.
 * openTheChatWithLily creates a receiver, signs in and opens the chat, then waits until her name
 * shows so the screen has loaded. Each test then sends text, a voice press or pictures. It records
 * the list size before acting and waits for it to grow, so the entry at that old size is the new
 * message.
 */
package com.syvenex.auchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ChatEndpoints;
import app.chat.ChatTestBase;
import c.m.m.activity.a.CytChatAuActivity;

/** The private chat of the auth version (CytChatAuActivity), against the server stand-in. */
public class ChatAuTest extends ChatTestBase {

    /**
     * Id of the receiver, set by openTheChatWithLily and read by the sending tests to check
     * receiver_id.
     */
    private int lily;

    /** Signs in and opens the chat with a new user, Lily, once her name shows. */
    private CytChatAuActivity openTheChatWithLily() {
        // Lily is created before signing in. Profile fields are passed as key, value pairs.
        lily = addUser("nickname", "Lily", "sex", 0);
        signInWithProfile("nickname", "me", "sex", 1);
        CytChatAuActivity chat = open(CytChatAuActivity.class, new UserForm(lily, "", ""));
        // Polls until her nickname is among the visible texts, meaning the peer's data has arrived
        // and the screen can send.
        waitFor(() -> visibleTexts(chat).contains("Lily"));
        return chat;
    }

    @Test
    public void sendsATypedTextThatShowsAndTheServerKeeps() {
        CytChatAuActivity chat = openTheChatWithLily();
        // The live list the server appends to, so the size read inside the waitFor lambdas sees
        // new entries.
        List<Map<String, Object>> stored = ChatEndpoints.chats(server).messages;
        int before = stored.size();

        ((EditText) chat.findViewById(R.id.et_content)).setText("Hello from au");
        click(chat.findViewById(R.id.tv_send));
        // Waits for exactly one new entry, which then sits at index before.
        waitFor(() -> stored.size() == before + 1);
        assertEquals(lily, stored.get(before).get("receiver_id"));
        // The text is stored as a JSON object under the key "content".
        assertEquals("{\"content\":\"Hello from au\"}", stored.get(before).get("content"));
        waitFor(() -> visibleTexts(chat).contains("Hello from au"));
    }

    @Test
    public void aBlankLineInTheMiddleKeepsTheTextAfterIt() {
        CytChatAuActivity chat = openTheChatWithLily();
        List<Map<String, Object>> stored = ChatEndpoints.chats(server).messages;
        int before = stored.size();

        ((EditText) chat.findViewById(R.id.et_content)).setText("Hi\n\nthere");
        click(chat.findViewById(R.id.tv_send));
        waitFor(() -> stored.size() == before + 1);
        // The empty line collapses: "Hi\n\nthere" is stored as "Hi\nthere", whose newline appears
        // escaped as \n inside the JSON string.
        assertEquals("{\"content\":\"Hi\\nthere\"}", stored.get(before).get("content"));
    }

    @Test
    public void holdingTheVoiceButtonWithTheMicAllowedStartsRecording() {
        // The microphone is granted before the screen opens, so holding the button records instead
        // of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CytChatAuActivity chat = openTheChatWithLily();
        // Switches the input row to the hold-to-talk button btn_voice.
        click(chat.findViewById(R.id.iv_voice));
        View hold = chat.findViewById(R.id.btn_voice);
        long now = SystemClock.uptimeMillis();
        // A press at point (1, 1) inside the button, with down time and event time both set to
        // now.
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The press must show the tip dialog, whose text is the move_up_cancel string.
        assertTrue(tip != null && tip.isShowing());
        assertEquals(chat.getString(R.string.move_up_cancel), ((TextView) tip.findViewById(R.id.tv_dialog_tip)).getText().toString());
        // Cancels the gesture started above, so the press does not stay open.
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
    }

    @Test
    public void aPictureBatchPickedAfterOneThatFailedMidwayIsSentFromItsFirstPicture() throws Exception {
        CytChatAuActivity chat = openTheChatWithLily();
        List<Map<String, Object>> stored = ChatEndpoints.chats(server).messages;
        int before = stored.size();
        // The widget receives the picker result directly, without the picker screen being shown.
        ChatAuWidget widget = chat.findViewById(R.id.widget);

        // the second picture is gone before its upload, so the batch stops after the first
        LocalMedia gone = pickedPicture();
        // The file behind the second picture is deleted, so its upload cannot read it.
        new File(gone.getPath()).delete();
        // Request code 15 with two pictures: the first is readable and the second is missing.
        widget.onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(pickedPicture(), gone))));
        // Waits for the fixed failure toast; by then only the first picture has been stored.
        waitFor(() -> "发送失败".equals(lastToast()));
        assertEquals(before + 1, stored.size());

        // A new one-picture batch must add exactly one more message. This shows that it starts
        // from its own first picture and not from where the failed batch stopped.
        widget.onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(pickedPicture()))));
        waitFor(() -> stored.size() == before + 2);
    }
}
