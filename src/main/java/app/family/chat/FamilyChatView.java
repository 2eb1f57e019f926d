/*
 * Declares the callbacks a family chat screen implements to react to its chat list, sending
 * results, family, member and user data, red packets, banners, mention tips and voice room state.
 * Methods with empty default bodies are optional, so an implementer that ignores voice rooms,
 * dialogs or television data need not override them.
 */
package app.family.chat;

import android.view.View;

import com.app.view.BaseView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface FamilyChatView extends BaseView {


    void dismissPopupMenu();

    /**
     * Empty default, so a screen need not react when the list empties.
     */
    default void onListEmpty(){}

    void showNewMessageTip();

    void onChatSendFailed();

    /**
     * The index is a single list position, unlike the range form below.
     */
    void onMsgChanged(int index);

    /**
     * Arguments describe the inserted range: its first position and how many items it holds.
     */
    void onMsgRangeInserted(int positionStart, int itemCount);

    void onChatClick(int pos, View view);

    /**
     * Takes a stored message record, ChatMsgDM, rather than a Chat.
     */
    void addMessage(ChatMsgDM msgDMS);

    default void showAgoraDialog(AgoraDialog agoraDialog) {
    };

    void onChatSending(Chat message);

    void showFamily(Family family);

    default void joinVoiceRoom(FamilyVoiceRoomP familyVoiceRoomP) {
    };

    default void leaveVoiceRoomView(FamilyVoiceRoomP familyVoiceRoomP, AgoraDialog agoraDialog) {

    }

    void showMemberGroup(MemberGroup groupMemberP);

    void showRedPacket(RedPacket redPacketP);

    void showRedPacketResult(RedPacket redPacketP, int position);

    default void showTelevision(Televisions televisionsP) {

    }

    void showUser(User userP);

    void setChatList(List<Chat> list);

    /**
     * Unlike onChatsLoaded, carries no scroll request.
     */
    void onChatsChanged(boolean isEmpty);

    /**
     * scrollToBottom tells whether the list scrolls to the last chat after the refresh.
     */
    void onChatsLoaded(boolean isEmpty, boolean scrollToBottom);

    void hideApplyJoin();

    void showMentionTip();

    default void dismissAgoraDialog(AgoraDialog agoraDialog) {
    }

    void onChatSent(Chat chat);

    void onSignedIn(Family familyP);

    void showUserMenu(User offerA);

    void showBanners(List<Banner> listLB);

    void scrollToLastChat();

    void hideMentionTip();

    void showTopMessage(Chat chat);

    void mentionUser(final User user);

    default void dismissVideoTip() {
    }

}
