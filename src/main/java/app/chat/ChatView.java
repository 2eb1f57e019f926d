/*
 * Lists the callbacks a chat presenter makes into its screen: list changes and scrolling,
 * single-item updates and clicks, peer user and follow state, red packets, interactions, banners,
 * abilities and input clearing. Default methods let a screen leave optional events unhandled,
 * while every abstract one must be implemented even if empty.
 */
package app.chat;

import android.view.View;

import com.app.view.BaseView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface ChatView extends BaseView {
    void onChatReceived(Chat chat);

    default void onFlagChanged(boolean isUnlocked) {
    }

    default void onMessageAdded(ChatMsgDM dm) {
    }

    default void onMessageUpdated(ChatMsgDM dm) {
    }

    void onInterActionReceived(InterAction interAction);

    /**
     * The second argument is the list position of the red packet message.
     */
    void onRedPacketReceived(RedPacket redPacket, int position);

    void onUserChanged(User user);

    void onUserLoaded(User user);

    default void onUserUpdated(User user) {
    }

    default void onStatusText(String status) {}

    /**
     * In the widget above, the first flag forces a scroll to the newest message, and the second
     * makes the refresh run at once instead of being posted to the list.
     */
    void onDataChanged(boolean scrollToBottom, boolean isSelfMsg);

    void refreshList();

    /**
     * Refreshes the single row at this adapter position.
     */
    void onItemChanged(int i);

    void onItemClick(View clickView, int position);

    void clearInput();

    void showGiftPanel();

    default void getQuickRepliesSuccess() {
    }

    void onMessageLongPress(int position);

    /**
     * Reports a block of newly inserted rows by start position and count.
     */
    void onItemRangeInserted(int positionStart, int itemCount);

    void onAbilitiesLoaded(AbilitiesP response, boolean showDialogButtons);

    void onFollowed();

    void onUnfollowed();

    default void onBannersLoaded(List<Banner> banners) {
    }

}
