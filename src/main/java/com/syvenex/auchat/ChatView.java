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
    /**
     * Callbacks from the chat presenter to the screen showing the message list.
     */
    void onClearMessages();

    void onItemRangeInserted(int position, int itemCount);

    void onItemChanged(int position);

    // 消息列表点击
    void onItemClick(View view, int index);

    default void onMessageAdded(ChatMsgDM msg) {
    }

    /**
     * When isOnlyDataRefresh is set, the list is updated at once; otherwise the update may be
     * posted for later.
     */
    void onDataChanged(boolean isAddMessage, boolean isOnlyDataRefresh);

    void onAbilitiesLoaded(AbilitiesP p1, boolean isShowVideo);

    void onChatReceived(Chat chat);

    void onInteractionReceived(InterAction interAction);

    /**
     * The second argument is an int; the implementation receives it as a list position.
     */
    void onRedPacketReceived(RedPacket packet, int isClick);

    void onUserUpdated(User user);

    default void onBannersLoaded(List<Banner> banners) {
    }

    void onUserInfoLoaded(User user);

    void clearInput();

    void onStateChanged(int state);

    void onReset();

    void onHistoryLoaded();

    void onLoadFinished();

    default void onUserLoaded(User user) {
    }
}
