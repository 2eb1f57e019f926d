package app.ui.quickreply;

import com.app.controller.ChatApi;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter
 */

public class QuickReplyPresenter extends SessionPresenter {

    private QuickReplyView view;
    private ChatApi controller;

    private QuickReplyListP replyList;
    private List<QuickReply> replies;

    public QuickReplyPresenter(QuickReplyView view) {
        this.view = view;
        controller = ControllerManager.getChatApi();
        replies = new ArrayList<>();
        replyList = new QuickReplyListP();
    }

    /**
     * Load list.
     */
    public void loadReplies() {
        // Nulling the list marks a full reload; every successful response clears the old
        // replies before adding the new ones.
        replyList.setQuick_replies(null);
        controller.getQuickReplies("audio", listCallback);
    }

    private RequestDataCallback<QuickReplyListP> listCallback = new RequestDataCallback<QuickReplyListP>(false, true, this) {

        @Override
        public void dataCallback(QuickReplyListP quickReplyListP) {
            handleReplyList(quickReplyListP);
        }

        public void handleReplyList(QuickReplyListP p) {
            // Called before validation so the refresh indicator stops even when the response is
            // rejected.
            view.requestDataFinish();
            if (!checkCallbackData(p, true)) {
                return;
            }
            if (p.isSuccess()) {
                // Every response is a full list, so the old replies are always cleared.
                replies.clear();
                replyList = p;
                if (p.getQuick_replies() != null) {
                    replies.addAll(p.getQuick_replies());
                }
                view.updateEmptyState(replies.isEmpty());
            } else {
                view.showToast(p.getError_reason());
            }
        }
    };

    /**
     * Delete.
     *
     * @param id       the id
     * @param position the position
     */
    public void deleteReply(int id, int position) {
        controller.deleteQuickReply(String.valueOf(id), new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleResult((BaseProtocol) o);
            }

            public void handleResult(BaseProtocol object) {
                if (!checkCallbackData(object, true)) {
                    return;
                }
                if (object.isSuccess()) {
                    // Removes the reply with this id, wherever it is now; the full reload that
                    // follows replaces the list anyway.
                    for (int i = 0; i < replies.size(); i++) {
                        if (replies.get(i).getId() == id) {
                            replies.remove(i);
                            break;
                        }
                    }
                    view.updateEmptyState(replies.isEmpty());
                    loadReplies();    // 重新拉取列表
                }
                // The server message is shown on both success and failure.
                view.showToast(object.getError_reason());
            }
        });
    }

    /**
     * Show delete dialog.
     *
     * @param id       the id
     * @param position the position
     */
    public void showDeleteDialog(int id, int position) {
        view.showDeleteDialog(id, position);
    }

    /**
     * Show edit dialog.
     *
     * @param item the item
     */
    public void showEditDialog(QuickReply item) {
        view.showEditDialog(item);
    }

    /**
     * 编辑提交
     *
     * @param id     id
     * @param remark remark备注
     */
    public void editReply(int id, String remark) {
        controller.updateQuickReplyRemark(String.valueOf(id), remark, new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleResult((BaseProtocol) o);
            }

            public void handleResult(BaseProtocol object) {
                if (!checkCallbackData(object, true)) {
                    return;
                }

                if (object.isSuccess()) {
                    view.onEditSuccess(object.getError_reason());
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    /**
     * Gets replies.
     *
     * @return the replies
     */
    public List<QuickReply> getReplies() {
        return replies;
    }

    /**
     * Gets item.
     *
     * @param position the position
     * @return the item
     */
    public QuickReply getReply(int position) {
        // Out-of-range indices, including the -1 a detached holder can carry, give null instead of
        // throwing.
        if (position >= replies.size() || position < 0) {
            return null;
        }
        return replies.get(position);
    }

    /**
     * Gets reply list.
     *
     * @return the reply list
     */
    public QuickReplyListP getReplyList() {
        return replyList;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
