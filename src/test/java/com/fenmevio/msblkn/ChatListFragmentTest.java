package com.fenmevio.msblkn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        WebSocketManager.flushHandlers().runReceiveLoop();
        waitFor(() -> CoreEndpoints.socket(server).isConnected(me));
    }

    @Test
    public void theMessagesTabShowsAStoredConversation() {
        int lily = addUser("nickname", "Lily");
        signInAfresh("nickname", "me");
        ChatEndpoints.send(server, lily, me, "text/normal", Map.of("content", "Are you there?"), null, null);
        waitFor(() -> ChatListDM.findByUserId(lily) != null);

        MainActivity main = YuanfenTabTest.openMain();
        app.dalvato.ChatListFragmentTest.click(main, "Messages");
        waitFor(() -> visibleTexts(main).containsAll(List.of("Lily", "Are you there?", "1")));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof ChatListFragment));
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
