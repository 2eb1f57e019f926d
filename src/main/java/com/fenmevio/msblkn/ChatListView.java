/*
 * Calls that ChatListPresenter makes on the messages screen: menu loading, whole-list reloads and
 * single-row changes, the tip line's states, and the dialogs for a chosen conversation.
 */
package com.fenmevio.msblkn;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.view.BaseView;

/**
 * Message tab screen driven by {@link ChatListPresenter}: the menu entries above the
 * conversations, the conversations themselves and the connection tip.
 */
public interface ChatListView extends BaseView {

    void onMenuListLoaded(MenuListP menuListP, boolean fromServer);

    /**
     * In ChatListFragment, true also scrolls the list back to its first row.
     */
    void reloadList(boolean scrollToTop);

    void showLoadingTip();

    /**
     * ChatListFragment hides the tip without reading tipRes.
     */
    void hideTip(int tipRes);

    void onSocketConnected();

    void handleInterAction(InterAction interAction);

    void updateAssistantUnread();

    void showItemOptionsDialog(ChatListDM chat);

    /**
     * position indexes the rows currently displayed, not the database.
     */
    void onChatChanged(int position);

    void showDeleteChatDialog(ChatListDM chat);

    void showSecretlySeeDialog(ChatListDM chat);

    void showPurviewNotify(PurviewNotify purviewNotify);

    void showOnlineMatches(OnlineMatching onlineMatching);

    void onSendSuccess();
}
