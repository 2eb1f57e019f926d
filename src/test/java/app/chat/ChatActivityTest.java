/*
 * Drives the private chat screen with a user named Lily against the test server. openChat creates
 * her, signs in as me, opens the screen through its controller and records how many messages the
 * server held. sent() then waits for the next message and returns it. The tests cover remarks,
 * text, rotation, typing status, voice bubble width, paid chatting, gifts, red packets, picture
 * and voice uploads, topics and common words. Server state is read and changed through the
 * endpoint helpers, and tests that expect server pushes call connectSocket(me) first.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.model.form.UserForm;
import com.app.util.DisplayHelper;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SelectTopicDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.AppEndpoints;
import apiserver.ChatEndpoints;
import apiserver.DynamicEndpoints;
import app.guard2.GuardActivityTest;
import c.m.m.activity.ChatActivityCMM;

/** The private chat screen (ChatActivityCMM) with another user, against the server stand-in. */
public class ChatActivityTest extends ChatTestBase {

    /**
     * Lily's user id, set by openChat or, in the paid test, directly.
     */
    private int lily;
    /**
     * The number of stored messages once the chat had loaded. sent() returns the message at this
     * index, so tests reset it before each further send they check.
     */
    private int before;
    /**
     * Kept so turn() can rotate the very screen that openChat opened.
     */
    private ActivityController<ChatActivityCMM> screen;


    private ChatActivityCMM openChat() {
        // Lily is added before the sign-in, which makes the signed-in user me.
        lily = addUser("nickname", "Lily", "sex", 0);
        signInWithProfile("nickname", "me", "sex", 1);
        screen = screen(ChatActivityCMM.class, new UserForm(lily, "", ""));
        ChatActivityCMM chat = screen.get();
        // Waiting for her name means the chat user has loaded before the message count is taken.
        waitFor(() -> visibleTexts(chat).contains("Lily"));
        before = stored().size();
        return chat;
    }

    private static List<Map<String, Object>> stored() {
        return ChatEndpoints.chats(server).messages;
    }

    /** The message the server stored after the chat opened. */
    private Map<String, Object> sent() {
        // Waits for exactly one more message than before. The message at index before is the first
        // one stored after the chat opened.
        waitFor(() -> stored().size() == before + 1);
        return stored().get(before);
    }

    private static int shown(Activity chat) {
        // Counts the adapter's rows. The typing line counts as one of them, as the typing test
        // relies on.
        return ((RecyclerView) chat.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void aRemarkGivenInTheChatNamesTheUserThereForItsWriterOnly() {
        ChatActivityCMM chat = openChat();
        click(chat.findViewById(R.id.view_top_right));
        // The top-right button opens a menu dialog, and its "Add remark" entry opens the remark
        // dialog fetched next.
        GuardActivityTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add remark");
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Cousin Lily");
        click(remark.findViewById(R.id.tv_confirm));
        waitFor(() -> !remark.isShowing());
        // the chat as the server sends its user again: my name for her, and another user's (none)
        ChatActivityCMM again = open(ChatActivityCMM.class, new UserForm(lily, "", ""));
        waitFor(() -> visibleTexts(again).contains("Cousin Lily"));
        // Zoe has no remark for Lily, so her chat must still show the plain name.
        signInWithProfile("nickname", "Zoe");
        ChatActivityCMM zoes = open(ChatActivityCMM.class, new UserForm(lily, "", ""));
        waitFor(() -> visibleTexts(zoes).contains("Lily"));
    }

    @Test
    public void sendsATypedTextThatShowsAndTheServerKeepsButNotAnEmptyOne() {
        ChatActivityCMM chat = openChat();
        EditText box = chat.findViewById(R.id.et_content);
        // Whitespace only: the click must add no row.
        box.setText("   ");
        click(chat.findViewById(R.id.tv_send));
        assertEquals(0, shown(chat));

        box.setText("Hello Lily");
        click(chat.findViewById(R.id.tv_send));
        assertEquals(lily, sent().get("receiver_id"));
        // The server keeps the text wrapped as a JSON object under "content".
        assertEquals("{\"content\":\"Hello Lily\"}", sent().get("content"));
        waitFor(() -> shown(chat) == 1);
        waitFor(() -> visibleTexts(chat).contains("Hello Lily"));
        // A successful send clears the input box.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aChatTurnedToLandscapeAndBackKeepsItsMessagesAndSends() {
        ChatActivityCMM chat = openChat();
        ((EditText) chat.findViewById(R.id.et_content)).setText("Hello Lily");
        click(chat.findViewById(R.id.tv_send));
        waitFor(() -> visibleTexts(chat).contains("Hello Lily"));

        // turn() returns the screen to use after the orientation change. Both the earlier message
        // and a new send must work there.
        ChatActivityCMM turned = turn(screen, "+land");
        waitFor(() -> visibleTexts(turned).contains("Hello Lily"));
        ((EditText) turned.findViewById(R.id.et_content)).setText("Still here");
        click(turned.findViewById(R.id.tv_send));
        // Both sends must be stored, the first from before the turn and this one.
        waitFor(() -> stored().size() == before + 2 && visibleTexts(turned).contains("Still here"));
        ChatActivityCMM back = turn(screen, "+port");
        waitFor(() -> visibleTexts(back).containsAll(List.of("Hello Lily", "Still here")));
    }

    /** Lily's typing shows as a typing line at the chat's foot until she stops. */
    @Test
    public void theOtherUsersTypingShowsUntilSheStops() {
        ChatActivityCMM chat = openChat();
        // The socket must be connected for Lily's typing status to reach the screen.
        connectSocket(me);
        requestAs(lily, "/api/chats/input_status", "user_id=" + me + "&status=1&type=text");
        // With status 1 the typing line adds one row, and it must be shown and laid out with a
        // height above zero.
        waitFor(() -> shown(chat) == 1 && chat.findViewById(R.id.typing_view) != null && chat.findViewById(R.id.typing_view).isShown()
                && chat.findViewById(R.id.typing_view).getHeight() > 0);
        requestAs(lily, "/api/chats/input_status", "user_id=" + me + "&status=0&type=text");
        // Status 0 removes the typing line, leaving no rows.
        waitFor(() -> shown(chat) == 0);
    }

    @Test
    public void aVoiceFromTheOtherUserGetsABubbleAsWideAsItIsLong() {
        ChatActivityCMM chat = openChat();
        connectSocket(me);
        // A 30-second voice from Lily, pushed to the open chat; its label reads 30".
        ChatEndpoints.send(server, lily, me, "audio/normal", Map.of("audio_url", server.getBaseUrl() + "/voice.aac", "duration", 30), null, null);
        waitFor(() -> visibleTexts(chat).contains("30\""));
        // a voice of 21 to 30 seconds: 155 dp (the layout's own width is the shortest, 123 dp)
        assertEquals(DisplayHelper.dp2px(155), chat.findViewById(R.id.layout_audio_msg).getLayoutParams().width);
    }

    @Test
    public void aPricedUserIsPaidAfterTheChatCardsAndABrokeSenderIsAskedToRecharge() {
        lily = addUser("nickname", "Lily", "sex", 0, "chat_price", 10);
        signInWithProfile("nickname", "me", "sex", 1, "free_chat_num", 2, "diamond_info", Map.of("amount", 15));
        ChatActivityCMM chat = open(ChatActivityCMM.class, new UserForm(lily, "", ""));
        waitFor(() -> visibleTexts(chat).contains("Lily"));
        before = stored().size();
        EditText box = chat.findViewById(R.id.et_content);
        for (int i = 1; i <= 4; i++) {
            box.setText("Message " + i);
            click(chat.findViewById(R.id.tv_send));
            // Expected stored count after message i: 1 and 2 use the cards, 3 pays 10 diamonds and
            // leaves 5. For i = 4, min gives 3, so that wait only confirms nothing more was
            // stored.
            int sent = Math.min(i, 3);
            // For the third message it also waits for the diamond charge to land.
            waitFor(() -> stored().size() == before + sent && (sent < 3 || AppEndpoints.diamonds(server.getUser(me)) == 5));
        }
        // two cards, then 10 of the 15 diamonds; the fourth message is not sent: the recharge prompt shows
        assertEquals(0, server.getUser(me).get("free_chat_num"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 3, stored().size());
        assertEquals(5, AppEndpoints.diamonds(server.getUser(me)));
    }

    @Test
    public void aGiftGivenInTheChatLeavesItsRowInTheChatAndForTheReceiver() {
        ChatActivityCMM chat = openChat();
        connectSocket(me);
        // Gives me 10 diamonds, which the gift panel must show before the gift is given.
        AppEndpoints.addDiamonds(server.getUser(me), 10);
        View panel = chat.findViewById(R.id.giftview);
        click(chat.findViewById(R.id.iv_gift));
        waitFor(() -> "10".equals(((TextView) panel.findViewById(R.id.tv_my_diamond_number)).getText().toString()));
        // Gives the gift selected in the panel, checked below as one Rose.
        click(panel.findViewById(R.id.tv_give));
        // one rose from me to Lily: the row is in my chat, and the server keeps it for Lily
        waitFor(() -> shown(chat) == 1 && visibleTexts(chat).contains("Rose x1"));
        assertTrue(visibleTexts(chat).contains("me sent Lily Rose x1"));
        assertEquals("gift/normal", sent().get("content_type"));
        assertEquals(lily, sent().get("receiver_id"));
        // The stored content is a JSON string whose title names the gift.
        assertEquals("Rose x1", JSON.parseObject((String) sent().get("content")).get("title"));
    }

    @Test
    public void aRedPacketSentInTheChatGoesToTheOtherUserWhoOpensIt() {
        ChatActivityCMM chat = openChat();
        connectSocket(me);
        // Starting from 100, a 60-diamond red packet leaves 40.
        AppEndpoints.addDiamonds(server.getUser(me), 100);
        click(chat.findViewById(R.id.iv_send_redpacket));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_diamond_num)).setText("60");
        ((EditText) form.findViewById(R.id.et_redpacket_content)).setText("For you");
        click(form.findViewById(R.id.tv_send_redpacket));
        waitFor(() -> visibleTexts(chat).contains("For you"));
        assertEquals(40, AppEndpoints.diamonds(server.getUser(me)));
        assertEquals("red_packet/normal", sent().get("content_type"));
        assertEquals(lily, sent().get("receiver_id"));
        int id = JSON.parseObject((String) sent().get("content")).getIntValue("id");
        // Lily robs the packet by its id, taken from the stored content, and receives all 60
        // diamonds.
        assertEquals("60", requestAs(lily, "/api/red_packets/rob", "id=" + id).getString("amount"));
        assertEquals(60, AppEndpoints.diamonds(server.getUser(lily)));
    }

    /** The stored message's content, once its upload is in the server's store. */
    private Map<String, Object> uploadedContent(String contentType) {
        // Checks the content type's prefix, then that the file_oss_url ends with the key of one of
        // the server's uploads.
        Map<String, Object> sent = sent();
        assertTrue(String.valueOf(sent.get("content_type")).startsWith(contentType));
        Map<String, Object> content = JSON.parseObject((String) sent.get("content"));
        assertTrue(DynamicEndpoints.uploads(server).stream().anyMatch(String.valueOf(content.get("file_oss_url"))::endsWith));
        return content;
    }

    @Test
    public void aPickedPictureAndARecordedVoiceAreUploadedAndSent() throws Exception {
        ChatActivityCMM chat = openChat();
        CMMChatWidget widget = chat.findViewById(R.id.widget);
        // Request code 15 returns the picked pictures. The 40x30 bitmap from pickedPicture is
        // stored with size "40X30".
        widget.onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(pickedPicture()))));
        assertEquals("40X30", uploadedContent("image/").get("size"));

        // Reset so that sent() waits for the voice message rather than returning the picture.
        before = stored().size();
        File voice = File.createTempFile("voice", ".aac");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // A 3500 ms recording is stored with a duration of 3.
        widget.voiceListener.onRecordSuccess(voice.getPath(), 3500);
        assertEquals(3, uploadedContent("audio/").get("duration"));
    }

    @Test
    public void twoPickedPicturesAreBothSent() throws Exception {
        ChatActivityCMM chat = openChat();
        CMMChatWidget widget = chat.findViewById(R.id.widget);
        // Two pictures in one pick must become two stored messages; the second is checked at
        // before + 1.
        widget.onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(pickedPicture(), pickedPicture()))));
        waitFor(() -> stored().size() == before + 2);
        assertTrue(String.valueOf(stored().get(before + 1).get("content_type")).startsWith("image/"));
    }

    /** Taps the assistant, changes the batch as often as asked and taps the topic on the sheet; the message the server stored. */
    private Map<String, Object> sendTopic(Activity chat, int changes, String topic) {
        // Reset here so the returned message is the topic, whatever the chat sent earlier.
        before = stored().size();
        click(chat.findViewById(R.id.iv_assistant));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectTopicDialog && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < changes; i++) {
            // Each click of the change-batch text shows the next batch of topics.
            click(onScreen(sheet, chat.getString(R.string.look_look61c_change_batch)));
        }
        // The click goes to the topic text's parent row, not to the text itself.
        click((View) onScreen(sheet, topic).getParent());
        return sent();
    }

    @Test
    public void topicsPickedFromTwoBatchesInTwoChatsAreSent() {
        ChatActivityCMM chat = openChat();
        assertEquals("{\"content\":\"What did you eat today?\"}", sendTopic(chat, 0, "What did you eat today?").get("content"));
        int rose = addUser("nickname", "Rose", "sex", 0);
        // A second chat, with Rose. Her topic comes from the batch after one change.
        ChatActivityCMM second = open(ChatActivityCMM.class, new UserForm(rose, "", ""));
        waitFor(() -> visibleTexts(second).contains("Rose"));
        Map<String, Object> sent = sendTopic(second, 1, "Any plans for the weekend?");
        assertEquals("{\"content\":\"Any plans for the weekend?\"}", sent.get("content"));
        assertEquals(rose, sent.get("receiver_id"));
        // Waits on "from", which is checked apart from the stored content.
        waitFor(() -> "topic".equals(sent.get("from")));
    }

    @Test
    public void aCommonWordPickedInTheChatIsSentAsOne() {
        ChatActivityCMM chat = openChat();
        // Request code 28 with a "str" extra is handled as a picked common word.
        Intent result = new Intent().putExtra("str", "Good night");
        ((CMMChatWidget) chat.findViewById(R.id.widget)).onActivityResult(28, Activity.RESULT_OK, result);
        assertEquals("{\"content\":\"Good night\"}", sent().get("content"));
        // The stored message is marked as coming from fast_word.
        waitFor(() -> "fast_word".equals(sent().get("from")));
    }
}
