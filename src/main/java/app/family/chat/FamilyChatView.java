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

/**
 * Callbacks from FamilyChatPresenter to the chat screen; default methods are optional for
 * implementers.
 */
public interface FamilyChatView extends BaseView {


    void clearMessages();

    default void onListEmpty(){}

    void scrollToBottom();

    void refreshMessages();

    /**
     * index is a position in the presenter's chat list.
     */
    void onMsgRemoved(int index);

    /**
     * Arguments describe the visible window to rebind: the last visible position and how many
     * items are visible.
     */
    void onMsgRangeChanged(int lastVisibleItem, int visibleItemCount);

    void showPopupAt(int pos, View view);

    void addMessage(ChatMsgDM msgDMS);

    default void showAgoraDialog(AgoraDialog agoraDialog) {
    };

    void sendChat(Chat message);

    void showFamily(Family family);

    default void joinVoiceRoom(FamilyVoiceRoomP familyVoiceRoomP) {
    };

    default void joinVoiceRoomWithDialog(FamilyVoiceRoomP familyVoiceRoomP, AgoraDialog agoraDialog) {

    }

    void showMemberGroup(MemberGroup groupMemberP);

    void showRedPacket(RedPacket redPacketP);

    /**
     * position identifies the list row whose red packet result is shown.
     */
    void showRedPacketResult(RedPacket redPacketP, int position);

    default void showTelevision(Televisions televisionsP) {

    }

    void showUser(User userP);

    void setChatList(List<Chat> list);

    void setLoading(boolean isLoading);

    /**
     * isSameChat tells whether the refresh belongs to the chat already on screen.
     */
    void setRefreshState(boolean state, boolean isSameChat);

    void hideLoading();

    void loadHistory();

    default void dismissAgoraDialog(AgoraDialog agoraDialog) {
    }

    void resendChat(Chat chat);

    void updateFamily(Family familyP);

    void updateUser(User offerA);

    void showBanners(List<Banner> listLB);

    void scrollToLastChat();

    void finishPage();

    void removeChat(Chat chat);

    void removeUser(final User user);

    default void onScrollEnd() {
    }

}
