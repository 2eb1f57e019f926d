/*
 * Loads a paged list of dynamics for the user captured at construction into the dynamics list, and
 * handles likes, rings, deletes, reports and a refresh of one item, reporting back through
 * PelnoTorView. listResult serves as both the paging request and the last response: refresh clears
 * its feeds so the shared callback replaces the list, and loadMore sends the previous response
 * back as the next request. reportDynamic records currentPosition, which a later
 * refreshCurrentDynamic refetches and clears.
 */
package app.pelnotor;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.BaseRuntimeData;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class PelnoTorPresenter extends SessionPresenter {

    private PelnoTorView view;
    private UserProtocolApi controller;
    /**
     * Read once from runtime data in the constructor. refresh does nothing while it is null.
     */
    private User currentUser;
    /**
     * -1 means no item is waiting to be refreshed. reportDynamic sets it, and a successful
     * refreshCurrentDynamic resets it.
     */
    private int currentPosition = -1;
    /**
     * Sent as the request to fetchDynamics and replaced by each successful response. Null feeds
     * mark the next response as a first page.
     */
    private DynamicListP listResult = new DynamicListP();
    /**
     * The list the view shows. Pages are appended here, and it is cleared only when a first-page
     * response arrives.
     */
    private List<Dynamic> dynamics = new ArrayList<>();

    public PelnoTorPresenter(PelnoTorView view) {
        this.view = view;
        controller = ControllerManager.getUserApi();
        currentUser = BaseRuntimeData.getInstance().getUser();
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        // Positions outside 0..size-1, such as -1 or size, give null instead of throwing.
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        }
        return null;
    }

    /**
     * 恢复动态点赞和评论相关状态
     */
    public void restoreLikeState() {
        for (Dynamic dynamic : dynamics) {
            // Cache key of the session user's id, "_" and the dynamic id; user 12 and dynamic "a9"
            // give "12_a9". A cached copy overrides the like, like count, comment count and ring
            // state.
            String key = getSessionUser().getId() + "_" + dynamic.getId();
            Dynamic selfDynamic = getDataController().findDynamic(key);
            if (selfDynamic != null) {
                dynamic.setIs_like(selfDynamic.isIs_like());
                dynamic.setLike_num(selfDynamic.getLike_num());
                dynamic.setComment_num(selfDynamic.getComment_num());
                dynamic.setIs_ringed(selfDynamic.isIs_ringed());
            }
        }
    }

    public void refresh() {
        if (currentUser == null) {
            return;
        }
        // Nulling the feeds makes listCallback clear dynamics before adding the new page.
        listResult.setFeeds(null);
        listResult.setUserId(currentUser.getId());
        view.showProgress();
        controller.fetchDynamics("", listResult, listCallback);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // On the last page no request is sent, and the view is only told that loading has
        // finished.
        if (listResult.isLastPaged()) {
            view.requestDataFinish();
        } else {
            // The last response is resent as the request, so its paging state carries the next
            // page forward.
            listResult.setUserId(currentUser.getId());
            controller.fetchDynamics("", listResult, listCallback);
        }
    }

    /**
     * 响一下作者
     */
    public void ringAuthor(int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        final User user = dynamic.getUser();
        updateDynamic(dynamic);
        controller.ringUser("feed", user.getId(), dynamic.getId(),
                new RequestDataCallback<Ring>() {
                    @Override
                    public void dataCallback(Ring ring) {
                        // Success or failure, the toast shows the response's error_reason text.
                        if (checkCallbackData(ring, true)) {
                            if (ring.isSuccess()) {
                                view.showToast(ring.getError_reason());
                            } else {
                                view.showToast(ring.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * 删除动态
     */
    public void deleteDynamic(final String dynamicId, final int id) {

        // On success the item at position id is removed if it still has dynamicId; otherwise the
        // list is searched for dynamicId.
        controller.deleteDynamic(dynamicId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    // An error code of 0 counts as success, and its error_reason is still shown as
                    // a toast.
                    if (baseProtocol.getError_code() == 0) {
                        view.showToast(baseProtocol.getError_reason());
                        Dynamic target = getDynamic(id);
                        if (target == null || !dynamicId.equals(target.getId())) {
                            target = null;
                            for (Dynamic item : getDynamics()) {
                                if (dynamicId.equals(item.getId())) {
                                    target = item;
                                    break;
                                }
                            }
                        }
                        // The view is notified only when an item was actually removed; position -1
                        // reports a change to the whole list.
                        if (target != null && getDynamics().remove(target)) {
                            view.onListUpdated(getDynamics().isEmpty(), -1);
                        }

                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 主动刷新动态单个数据
     */
    public void refreshCurrentDynamic() {
        // Nothing is fetched when no item is pending or the recorded position no longer fits the
        // list.
        if (currentPosition < 0 || currentPosition >= dynamics.size()) {
            return;
        }
        controller.fetchDynamicDetail(dynamics.get(currentPosition).getId(),
                new RequestDataCallback<Dynamic>() {
                    @Override
                    public void dataCallback(Dynamic dynamic) {
                        if (checkCallbackData(dynamic, true)) {
                            if (dynamic.isSuccess()) {
                                // The list may have shrunk while the request ran, so the bounds
                                // are checked again before the item is replaced with the fetched
                                // copy.
                                if (dynamics.size() > 0 && currentPosition < dynamics.size()) {
                                    dynamics.set(currentPosition, dynamic);
                                    view.onListUpdated(dynamics.isEmpty(), currentPosition);
                                }
                                // The position is reset only on success, so after a failure it
                                // stays recorded for another refresh.
                                currentPosition = -1;
                            } else {
                                view.showToast(dynamic.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * 点赞
     */
    public void likeDynamic(final int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        String id = dynamic.getId();
        sendLike(position, id);
    }

    /***
     * 点赞某条动态
     */
    public void sendLike(final int position, String dynamicId) {
        final Dynamic dynamic = getDynamic(position);
        updateDynamic(dynamic);
        ControllerManager.getUserApi().
                likeContent(dynamicId, "from_dynamic", new RequestDataCallback<Like>() {
                    @Override
                    public void dataCallback(final Like like) {
                        if (checkCallbackData(like, false)) {
                            if (like.isSuccess()) {
                                // The like count comes from the server response, not from a local
                                // increment.
                                updateLikeState(true, like, position);
                            } else {
                                view.showToast(like.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * 更新点赞状态
     */
    public void updateLikeState(boolean success, Like like, int pos) {
        Dynamic dynamic = getDynamic(pos);
        if (dynamic == null) {
            return;
        }
        // is_like is set from the success argument, and the count is copied from the Like
        // response.
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(success);
        view.onLikeUpdated(true, pos);
    }


    /**
     * 获取当前更新的位置
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void reportDynamic(int postion, boolean isAnonymen) {
        // Records the position before opening the detail, so refreshCurrentDynamic can refetch
        // this item later.
        currentPosition = postion;
        UserForm userForm = new UserForm(getDynamic(postion).getId(), isAnonymen);
        getDataController().showDynamicDetail(userForm);
    }


    /**
     * Shared by refresh and loadMore; the state of listResult decides whether a response starts a
     * new list or extends it.
     */
    private RequestDataCallback<DynamicListP> listCallback = new RequestDataCallback<DynamicListP>(false, true) {
        @Override
        public void dataCallback(DynamicListP dynamicListP) {
            super.dataCallback(dynamicListP);
            // The loading state ends before the response is checked, so failures end it too.
            view.requestDataFinish();
            if (checkCallbackData(dynamicListP, true)) {
                if (dynamicListP.isSuccess()) {
                    // This must run before listResult is replaced: the old object's null feeds,
                    // set by refresh, are what mark a first page.
                    if (listResult.getFeeds() == null) {
                        dynamics.clear();
                    }
                    // The response becomes the request for the next page.
                    listResult = dynamicListP;
                    if (dynamicListP.getFeeds() != null) {
                        dynamics.addAll(dynamicListP.getFeeds());
                    }
                    view.onListUpdated(dynamics.isEmpty(), -1);

                } else {
                    view.showToast(dynamicListP.getError_reason());
                }
            }

        }
    };

    @Override
    public BaseView getIView() {
        return view;
    }

    public DynamicListP getListResult() {

        return listResult;
    }
}
