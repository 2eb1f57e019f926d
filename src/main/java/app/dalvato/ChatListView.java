package app.dalvato;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.view.BaseView;

/**
 * Screen of the conversation list driven by {@link ChatListPresenter}.
 */
public interface ChatListView extends BaseView {

    void refreshList(boolean scrollToTop);

    /** The conversation shown at this position of the list, or null. */
    ChatListDM getShownChat(int position);

    void openItem(int position);

    void showNotice(PurviewNotify purviewNotify);

    void showDeleteDialog(ChatListDM chat);
}
