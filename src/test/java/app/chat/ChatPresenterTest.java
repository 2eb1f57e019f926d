/*
 * Builds ChatPresenter directly, with a ChatScreen view that records only the last toast. openChat
 * signs in, waits for the socket, then loads Lily as the chat user and the local messages. The
 * tests check that an emoticon is sent, that Lily's pushed message appears and is reported read,
 * and that recalls work. A recall the server refuses must show its reason.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.activity.CoreApplication;
import com.app.chat.WebSocketManager;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.CoreEndpoints;

/** The private chat's presenter, as CMMChatWidget drives it, against the server stand-in. */
public class ChatPresenterTest extends ChatTestBase {

    /** The chat screen as the presenter sees it: keeps the last toast. */
    static class ChatScreen implements ChatView {
        /**
         * Null until the presenter shows a toast.
         */
        String toast;

        @Override public void showToast(String text) { toast = text; }
        @Override public void onChatReceived(Chat chat) { }
        @Override public void onInterActionReceived(InterAction interAction) { }
        @Override public void onRedPacketReceived(RedPacket redPacket, int position) { }
        @Override public void onUserChanged(User user) { }
        @Override public void onUserLoaded(User user) { }
        @Override public void onDataChanged(boolean scrollToBottom, boolean isSelfMsg) { }
        @Override public void refreshList() { }
        @Override public void onItemChanged(int i) { }
        @Override public void onItemClick(View clickView, int position) { }
        @Override public void clearInput() { }
        @Override public void showGiftPanel() { }
        @Override public void onMessageLongPress(int position) { }
        @Override public void onItemRangeInserted(int positionStart, int itemCount) { }
        @Override public void onAbilitiesLoaded(AbilitiesP response, boolean showDialogButtons) { }
        @Override public void onFollowed() { }
        @Override public void onUnfollowed() { }
    }

    private int lily;
    private final ChatScreen screen = new ChatScreen();


    /**
     * The socket must be connected before the presenter exists so server pushes reach it. The user
     * form must be set before loadChatUser, which fetches the user it names.
     */
    private ChatPresenter openChat() {
        lily = addUser("nickname", "Lily", "sex", 0);
        signInWithProfile("nickname", "me", "sex", 1);
        // Asks the socket manager to connect; the next line waits until the server sees me
        // connected.
        WebSocketManager.getInstance().checkConnection();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        ChatPresenter presenter = new ChatPresenter(screen);
        presenter.setUserForm(new UserForm(lily, "", ""));
        presenter.loadChatUser(true);
        presenter.loadLocalMessages();
        waitFor(() -> presenter.getChatUser() != null && presenter.getChatUser().getId() == lily);
        return presenter;
    }

    private static List<Map<String, Object>> stored() {
        return ChatEndpoints.chats(server).messages;
    }

    /**
     * Only valid once the server holds at least one message.
     */
    private static Map<String, Object> last() {
        return stored().get(stored().size() - 1);
    }

    /**
     * The new message is read from the end of the presenter's list right after sendText. The wait
     * needs both the server store and that message's status to reach 1.
     */
    private ChatMsgDM sendText(ChatPresenter presenter, String text) {
        int before = stored().size();
        presenter.sendText(text);
        ChatMsgDM sent = presenter.getMessage(presenter.getMessages().size() - 1);
        waitFor(() -> stored().size() == before + 1 && sent.getStatus() == 1);
        return sent;
    }

    @Test
    public void sendsAnEmoticon() {
        ChatPresenter presenter = openChat();
        EmoticonImage emoticon = new EmoticonImage();
        emoticon.setId("7");
        emoticon.setContent("smile");
        emoticon.setFile_url("http://127.0.0.1/e/7.png");
        emoticon.setWidth(60);
        emoticon.setHeight(60);
        int before = stored().size();
        presenter.sendEmoticon(emoticon);
        waitFor(() -> stored().size() == before + 1);
        // An emoticon goes out as image content carrying its id as emoticon_id.
        assertTrue(String.valueOf(last().get("content_type")).startsWith("image/"));
        assertTrue(String.valueOf(last().get("content")).contains("\"emoticon_id\":\"7\""));
    }

    @Test
    public void aMessageFromTheOtherUserShowsInTheOpenChatAndIsReportedRead() {
        ChatPresenter presenter = openChat();
        int before = presenter.getMessages().size();
        // The server pushes Lily's text to the connected socket.
        Map<String, Object> chat = ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Hi there"), null, null);
        waitFor(() -> presenter.getMessages().size() == before + 1);
        assertEquals("Hi there", presenter.getMessage(before).getTextContent());
        // Read reports go out only while the app is in the foreground.
        ((CoreApplication) RuntimeEnvironment.getApplication()).becomeActive();
        presenter.reportReadStatus();
        waitFor(() -> ChatEndpoints.chats(server).read.contains(chat.get("id")));
    }

    @Test
    public void recallsASentMessage() {
        ChatPresenter presenter = openChat();
        ChatMsgDM sent = sendText(presenter, "Oops");
        presenter.recallMessage(sent);
        // Keeps the stored map, then waits until the server has marked it recalled and the local
        // message is flagged.
        Map<String, Object> kept = last();
        waitFor(() -> "recall".equals(kept.get("action")) && sent.isRecall());
    }

    @Test
    public void aRecallTheServerRefusesShowsWhy() {
        ChatPresenter presenter = openChat();
        ChatMsgDM sent = sendText(presenter, "Oops");
        // Marking the stored message as recalled beforehand makes the server refuse. The toast
        // must give the reason, and the message must stay unrecalled.
        last().put("action", "recall");
        presenter.recallMessage(sent);
        waitFor(() -> "already recalled".equals(screen.toast));
        assertTrue(!sent.isRecall());
    }
}
