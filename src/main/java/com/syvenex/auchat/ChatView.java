/*
 * Callbacks a chat presenter uses to drive a chat screen: list insertions and refreshes, item
 * clicks and long presses, user and follow updates, and incoming chats, interactions and red
 * packets. onMessageAdded, onBannersLoaded and onUserLoaded have empty default bodies, so
 * implementers may leave them out.
 */
package com.syvenex.auchat;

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

/**
 * 消息对话界面
 */

public interface ChatView extends BaseView {
    void onFollowed();

    /**
     * The arguments match an adapter range insertion: first inserted position and number of items.
     */
    void onItemRangeInserted(int position, int itemCount);

    void onItemChanged(int position);

    // 消息列表点击
    void onItemClick(View view, int index);

    default void onMessageAdded(ChatMsgDM msg) {
    }

    /**
     * In SystemChatAuWidget, isAddMessage forces a scroll to the newest message, and
     * isOnlyDataRefresh refreshes at once instead of posting the update.
     */
    void onDataChanged(boolean isAddMessage, boolean isOnlyDataRefresh);

    void onAbilitiesLoaded(AbilitiesP p1, boolean isShowVideo);

    void onChatReceived(Chat chat);

    void onInteractionReceived(InterAction interAction);

    /**
     * The second argument is the list position of the red packet message.
     */
    void onRedPacketReceived(RedPacket packet, int position);

    void onUserUpdated(User user);

    default void onBannersLoaded(List<Banner> banners) {
    }

    void onUserInfoLoaded(User user);

    void clearInput();

    void onMessageLongPress(int position);

    void showGiftPanel();

    void onUnfollowed();

    void onLoadFinished();

    default void onUserLoaded(User user) {
    }
}
