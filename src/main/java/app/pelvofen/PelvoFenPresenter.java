/*
 * Loads paged feed notices for the session user into one growing list and carries out row actions
 * for the view: replying to a selected comment, opening a feed's detail and ringing a commenter.
 * dynamicList serves both as the request passed to each fetch and as the first-page marker.
 * refresh nulls its notices, the list callback then clears comments before appending, and each
 * response replaces dynamicList so the next fetch continues from it. Each result passes
 * checkCallbackData first, then either updates the view or toasts the server's error reason.
 * selectComment must run before sendComment.
 */
package app.pelvofen;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Ring;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PelvoFenPresenter extends SessionPresenter {
    private UserProtocolApi dataModel;
    private PelvoFenView view;
    private DynamicListP dynamicList;
    /**
     * Filled in place and never reassigned, so the adapter's reads through getComments always see
     * the current rows.
     */
    private List<DynamicComment> comments;
    private DynamicComment selectedComment;

    @Override
    public BaseView getIView() {
        return view;
    }

    public PelvoFenPresenter(PelvoFenView view) {
        super();
        this.view = view;
        dynamicList = new DynamicListP();
        comments = new ArrayList<>();
        dataModel = ControllerManager.getUserApi();
    }

    //刷新
    public void refresh() {
        // Null notices mark the next response as a first page, so the list callback clears
        // comments before adding rows.
        dynamicList.setNotices(null);
        view.showProgress();
        dataModel.fetchDynamicNotices(dynamicList, listCallback);
    }

    //加载更多
    public void loadMore() {
        view.showProgress();
        // At the last page no request is sent; the loading state is just closed.
        if (dynamicList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            dataModel.fetchDynamicNotices(dynamicList, listCallback);
        }
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public DynamicComment getComment(int position) {
        // Any failure, such as an index past the end, becomes null, so callers check the result.
        try {
            return comments.get(position);
        } catch (Exception exception) {
            return null;
        }
    }

    private RequestDataCallback<DynamicListP> listCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP result) {
            onDynamicListData(result);
        }

        public void onDynamicListData(DynamicListP dynamicListP) {
            // The loading state is closed before any check, so failed or error responses also stop
            // the spinner.
            view.requestDataFinish();
            if (!checkCallbackData(dynamicListP, true))
                return;
            if (dynamicListP.getError() != 0) {
                view.showToast(dynamicListP.getError_reason());
                return;
            }
            // This checks the previous request before it is replaced. Example: refresh nulls
            // notices and 20 arrive, so comments is cleared then holds 20. loadMore then sends
            // that response, whose notices are non-null, and the next 20 are appended for 40.
            if (dynamicList.getNotices() == null) {
                comments.clear();
            }
            dynamicList = dynamicListP;
            if (dynamicListP.getNotices() != null) {
                comments.addAll(dynamicListP.getNotices());
            }
            view.onDataChanged(comments.isEmpty());
        }
    };

    public void sendComment(String content) {
        view.showProgress();
        // selectedComment must be set, which the widget checks before calling. The reply targets
        // that comment's feed, author and id, with the session user as sender.
        dataModel.postDynamicComment(selectedComment.getFeed_id(),
                getSessionUser().getId() + "",
                selectedComment.getUser_id() + "",
                selectedComment.getId() + "",
                content,
                new RequestDataCallback<DynamicComment>() {
                    @Override
                    public void dataCallback(DynamicComment result) {
                        onCommentData(result);
                    }

                    public void onCommentData(DynamicComment dynamicComment) {
                        view.requestDataFinish();
                        if (!checkCallbackData(dynamicComment, true))
                            return;
                        if (dynamicComment.isSuccess()) {
                            view.hideReplyInput();
                        }
                        // The error_reason text is toasted whether or not the post succeeded.
                        view.showToast(dynamicComment.getError_reason());
                    }
                }
        );
    }

    public void openDynamicDetail(String id) {
        dataModel.fetchDynamicDetail("feed_notice", id, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic result) {

                onDynamicData(result);
            }

            public void onDynamicData(Dynamic dynamic) {
                if (!checkCallbackData(dynamic, true))
                    return;
                // The detail screen opens only after the server confirms the feed; otherwise its
                // error reason is toasted.
                if (dynamic.isSuccess()) {
                    getDataController().showDynamicDetail(id);
                } else {
                    view.showToast(dynamic.getError_reason());
                }
            }
        });
    }

    public void ringComment(final int position) {
        final DynamicComment comment = getComment(position);
        if(comment == null){
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("from", "feed_comment");
        param.put("feed_comment_id", comment.getId() + "");
        param.put("user_id", comment.getUser_id() + "");
        dataModel.ringUser(param, new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring result) {
                onRingData(result);
            }

            public void onRingData(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    // Marks the comment as ringed in the local list and asks the view to play the
                    // greeting animation at the same position.
                    comment.setIs_ringed(true);
                    view.playAccostAnimation(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    public void selectComment(int index) {
        DynamicComment comment = getComment(index);
        if (comment == null) {
            return;
        }
        // Kept until the next selection; sendComment and the reply hint both read it.
        selectedComment = comment;
        view.showReplyInput();
    }

    public DynamicComment getSelectedComment() {
        return selectedComment;
    }

    public DynamicListP getDynamicList() {
        return dynamicList;
    }
}
