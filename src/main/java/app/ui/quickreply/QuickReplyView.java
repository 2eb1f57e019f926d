package app.ui.quickreply;

import com.app.model.protocol.bean.QuickReply;
import com.app.view.BaseView;

/**
 * THe interface Quick reply view.
 */
public interface QuickReplyView extends BaseView {

    /**
     * Update empty state.
     *
     * @param isEmpty the is empty
     */
    default void updateEmptyState(boolean isEmpty) {

    }

    /**
     * 显示编辑dailog
     *
     * @param item item
     */
    default void showEditDialog(QuickReply item) {

    }

    /**
     * 显示删除二次确认框
     *
     * @param id       id
     * @param position position
     */
    default void showDeleteDialog(int id, int position) {

    }

    /**
     * On edit success.
     *
     * @param error_reason the error reason
     */
    default void onEditSuccess(String error_reason) {
    }
}
