package com.fenmevio.msblkn;

import static org.junit.Assert.assertTrue;

import com.app.chat.WebSocketManager;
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

/** The normal version's Messages tab: stored conversations with their last message and unread count. */
public class ChatListFragmentTest extends ChatTestBase {

    @Test
    public void theMessagesTabShowsAStoredConversation() {
        int lily = addUser("nickname", "Lily");
        signInWithProfile("nickname", "me");
        // The message database of this user id and the chat last opened stay from earlier tests.
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatMsgDM.loadCache();
        ChatListDM.clear();
        ChatListDM.setCurrentChatUserId(0);
        WebSocketManager.flushHandlers().runReceiveLoop();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lily) != null);

        MainActivity main = YuanfenTabTest.openMain();
        app.dalvato.ChatListFragmentTest.click(main, "Messages");
        waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Are you there?", "1")));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof ChatListFragment));
    }
}
