package com.fenmevio.msblkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.WebSocketManager;
import com.app.model.form.UserForm;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.CoreEndpoints;
import app.chat.ChatTestBase;
import app.yuanfen.YuanfenTabTest;
import c.m.m.activity.ChatActivityCMM;

/** The normal version's Messages tab: stored conversations with their last message and unread count; the fast-reply row of an open chat. */
public class ChatListFragmentTest extends ChatTestBase {

    /** Signs in with no conversations stored and the socket connected. */
    private static void signInAfresh(Object... profile) {
        signInWithProfile(profile);
        // The message database of this user id and the chat last opened stay from earlier tests.
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatMsgDM.loadCache();
        ChatListDM.clear();
        ChatListDM.setCurrentChatUserId(0);
        WebSocketManager.getInstance().checkConnection();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
    }

    @Test
    public void theMessagesTabShowsAStoredConversationAndAReplyOnItsRowAtOnce() {
        int lily = addUser("nickname", "Lily");
        signInAfresh("nickname", "me");
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lily) != null);

        MainActivity main = YuanfenTabTest.openMain();
        app.dalvato.ChatListFragmentTest.click(main, "Messages");
        waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Are you there?", "1")));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof ChatListFragment));

        // read and answered in her chat, her row shows the reply and no badge once the user is back
        app.dalvato.ChatListFragmentTest.click(main, "Lily");
        Activity chat = next();
        waitFor(() -> visibleTexts(chat).contains("Are you there?"));
        ((EditText) chat.findViewById(R.id.et_content)).setText("On my way");
        click(chat.findViewById(R.id.tv_send));
        click(chat.findViewById(R.id.view_top_left));
        assertTrue(chat.isFinishing());
        waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "On my way")));
        assertFalse(visibleTexts(main).contains("1"));
    }

    /**
     * Two chats arrive while the tab is shown: until the main thread redraws the list, it keeps
     * showing (and laying out) the rows it was told of, then it shows the new ones too.
     */
    @Test
    public void chatsArrivingWhileTheTabIsShownJoinTheList() throws InterruptedException {
        int lily = addUser("nickname", "Lily"), mia = addUser("nickname", "Mia"), nina = addUser("nickname", "Nina");
        signInAfresh("nickname", "me");
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lily) != null);
        MainActivity main = YuanfenTabTest.openMain();
        app.dalvato.ChatListFragmentTest.click(main, "Messages");
        waitFor(() -> visibleTexts(main).contains("Lily"));
        ChatListFragment tab = (ChatListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof ChatListFragment).findFirst().get();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);

        ChatEndpoints.send(server, mia, me, "text/normal", Map.of("content", "Hi"), null, null);
        ChatEndpoints.send(server, nina, me, "text/normal", Map.of("content", "Hello"), null, null);
        // the socket's thread puts them in the conversations while the screen is laid out
        long end = System.currentTimeMillis() + 10000;
        while (ChatListDM.loaded().size() < 3 && System.currentTimeMillis() < end) {
            app.dalvato.ChatListFragmentTest.frame(list);
            Thread.sleep(1);
        }
        assertEquals(3, ChatListDM.loaded().size());
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Mia", "Hi", "Nina", "Hello")));
    }

    /** In a chat with Bea, messages from Cleo and then Dana show as two cells of the fast-reply row; a cell opens its chat. */
    @Test
    public void messagesFromOthersShowInTheOpenChatsFastReplyRow() {
        int bea = addUser("nickname", "Bea"), cleo = addUser("nickname", "Cleo"), dana = addUser("nickname", "Dana");
        signInAfresh("nickname", "me", "sex", 0);
        ChatActivityCMM chat = open(ChatActivityCMM.class, new UserForm(bea, "", ""));
        waitFor(() -> visibleTexts(chat).contains("Bea"));
        ChatEndpoints.send(server, cleo, me, "text/normal", Map.of("content", "Hi"), null, null);
        waitFor(() -> ChatListDM.findByUserId(cleo) != null);
        ChatEndpoints.send(server, dana, me, "text/normal", Map.of("content", "Hello"), null, null);
        RecyclerView row = chat.findViewById(R.id.fast_reply_list_view);
        waitFor(() -> row.getChildCount() == 2);
        click(row.getChildAt(1));
        Activity cleosChat = next();
        waitFor(() -> visibleTexts(cleosChat).containsAll(List.of("Cleo", "Hi")));
    }
}
