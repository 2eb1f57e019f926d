package app.dalvato;

import static org.junit.Assert.assertEquals;

import com.app.chat.WebSocketManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.PurviewNotify;

import org.junit.After;
import org.junit.Test;

import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.CoreEndpoints;
import app.chat.ChatTestBase;

public class ChatListPresenterTest extends ChatTestBase {

    /** The conversation list screen as the presenter sees it: counts its refreshes. */
    static class ListScreen implements ChatListView {
        int refreshes;

        @Override
        public void refreshList(boolean scrollToTop) {
            refreshes++;
        }

        @Override
        public void openItem(int position) {
        }

        @Override
        public void showNotice(PurviewNotify purviewNotify) {
        }

        @Override
        public void showDeleteDialog(ChatListDM chat) {
        }
    }

    @After
    public void closeSocket() {
        WebSocketManager.flushHandlers().stop();
    }

    @Test
    public void pushedMessagesMakeAConversationWithTheLastMessageAndUnreadCount() {
        int lily = addUser("nickname", "Lily");
        signInWithProfile("nickname", "me");
        WebSocketManager.flushHandlers().runReceiveLoop();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Call me"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lily) != null && ChatListDM.findByUserId(lily).getUnReadCount() == 2);

        ListScreen screen = new ListScreen();
        ChatListPresenter presenter = new ChatListPresenter(screen);
        presenter.loadFirstPage();
        waitFor(() -> screen.refreshes > 0 && ChatListDM.size() == 1);
        ChatListDM conversation = ChatListDM.get(0);
        assertEquals(lily, conversation.getUserId());
        assertEquals(2, conversation.getUnReadCount());
        assertEquals("Call me", conversation.getLastContent());
    }
}
