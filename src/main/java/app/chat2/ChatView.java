/*
 * Callbacks a group chat screen implements so its presenter can drive it: updating message rows,
 * adding and sending chats, showing members, users and red packets, and toggling mention and
 * new-message tips. Every method except showTelevision must be implemented.
 */
package app.chat2;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

import java.util.List;

public interface ChatView extends BaseView {


    void onMsgChanged(int pos);

    void onMsgRangeInserted(int positionStart, int itemCount);


    void onItemViewClick(int actionId, View itemView);

    void addMessage(ChatMsgDM chat);

    void onChatSending(Chat chat);

    void showMember(MemberGroup memberGroup);


    void openRedPacket(RedPacket redPacket, int position);

    /**
     * The empty default body lets implementers ignore television updates without overriding this
     * method.
     */
    default void showTelevision(Televisions televisions) {

    }

    void showUser(User user);

    void addChats(List<Chat> chats);

    void onChatsChanged(boolean isEmpty);


    void onChatsLoaded(boolean isEmpty, boolean scrollToBottom);


    void dismissPopupMenu();

    void showMentionTip();

    void onChatSent(Chat chat);

    void showUserMenu(User user);

    void showNewMessageTip();

    void hideMentionTip();

    void showTopMessage(Chat chat);

    void mentionUser(User user);




    void refresh();
}
