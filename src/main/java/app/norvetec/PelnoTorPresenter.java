/*
 * Loads the logged-in user's own dynamics page by page into a list and keeps that list in step
 * with likes, greetings, deletes and detail edits. listData carries paging state to each fetch and
 * is replaced by each successful response. Feeds set to null on it mark a first-page load, so the
 * response clears the list before appending. selectedIndex links openUserForm to
 * refreshSelectedDynamic, which fetches that one dynamic again and writes it back at the same
 * index. The view hears of changes through onListUpdated, with -1 for list-wide changes or an
 * index for one row, and through onLikeChanged.
 */
package app.norvetec;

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

    private User currentUser;
    private UserProtocolApi controller;

    private int selectedIndex = -1; // 选中的动态下标

    public PelnoTorPresenter(PelnoTorView view) {
        this.view = view;
        this.controller = ControllerManager.getUserApi();
        // Read once here, so a user who logs in later is not seen; loadFirstPage does nothing
        // while it is null.
        this.currentUser = BaseRuntimeData.getInstance().getUser();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadFirstPage() {
        if (currentUser == null) {
            return;
        }
        // Null feeds tells listCallback this is a first page, so it clears the list before adding.
        listData.setFeeds(null);
        listData.setUserId(currentUser.getId());
        view.showProgress();
        controller.fetchDynamics("", listData, listCallback);
    }


    public void loadNextPage() {
        // On the last page only the loading state is ended; otherwise the next page is asked for
        // with the same listData, whose paging fields come from the last response.
        if (listData.isLastPaged()) {
            view.requestDataFinish();
        } else {
            listData.setUserId(currentUser.getId());
            controller.fetchDynamics("", listData, listCallback);
        }
    }

    /**
     * 打招呼
     */
    public void sendRing(final int position) {
        // Nothing is sent without a dynamic and its author at the position; the ring goes to the
        // author with the dynamic id, and the reply's error_reason is shown as a toast in both
        // outcomes.
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        User user = dynamic.getUser();
        updateDynamic(dynamic);
        controller.ringUser("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring object) {
                handleRingResult(object);
            }

            private void handleRingResult(Ring data) {
                if (checkCallbackData(data, true)) {
                    if (data.isSuccess()) {
                        view.showToast(data.getError_reason());
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 删除动态
     */
    public void deleteDynamic(String dynamic_id, final int position) {
        controller.deleteDynamic(dynamic_id, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol responseObject) {
                handleDeleteResult(responseObject);
            }

            private void handleDeleteResult(BaseProtocol object) {
                if (checkCallbackData(object, true)) {
                    if (object.getError_code() == object.ERROR_NONE) {
                        view.showToast(object.getError_reason());
                        // The row is found by id, as it may have shifted or gone if the list was
                        // reloaded while the delete was in flight.
                        for (int i = 0; i < getDynamics().size(); i++) {
                            if (dynamic_id.equals(getDynamics().get(i).getId())) {
                                getDynamics().remove(i);
                                break;
                            }
                        }
                        // -1 marks a list-wide change, and the empty flag lets the view show its
                        // empty state.
                        view.onListUpdated(getDynamics().isEmpty(), -1);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 拉取数据
     */
    private RequestDataCallback<DynamicListP> listCallback = new RequestDataCallback<DynamicListP>(false, true) {
        @Override
        public void dataCallback(DynamicListP object) {
            super.dataCallback(object);
            handleListResult(object);
        }

        // Loading ends first; on success the list is cleared if this was a first page, the
        // response becomes the paging state and its feeds are appended, e.g. loadFirstPage then
        // loadNextPage leaves page 1 followed by page 2.
        private void handleListResult(DynamicListP data) {
            view.requestDataFinish();
            if (checkCallbackData(data, true)) {
                if (data.isSuccess()) {
                    if (listData.getFeeds() == null) {
                        dynamics.clear();
                    }
                    // Later page requests start from this response; if it carries no feeds, the
                    // next response will clear the list too.
                    listData = data;
                    if (data.getFeeds() != null) {
                        dynamics.addAll(data.getFeeds());
                    }

                    view.onListUpdated(dynamics.isEmpty(), -1);
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        }
    };

    /**
     * 更新某条动态
     */
    public void refreshSelectedDynamic() {
        // Runs only when a dynamic was selected and the index is still in range; the reply
        // replaces that entry and the view is given that index.
        if (selectedIndex >= 0 && selectedIndex < dynamics.size()) {
            controller.fetchDynamicDetail(dynamics.get(selectedIndex).getId(), new RequestDataCallback<Dynamic>() {
                @Override
                public void dataCallback(Dynamic object) {
                    handleRefreshResult(object);
                }

                private void handleRefreshResult(Dynamic data) {
                    if (checkCallbackData(data, true)) {
                        if (data.isSuccess()) {
                            //只有当有数据才插入
                            if (dynamics.size() > 0 && selectedIndex < dynamics.size()) {
                                dynamics.set(selectedIndex, data);
                                view.onListUpdated(dynamics.isEmpty(), selectedIndex);
                            }

                            // Cleared after a successful reply, so a later call without a new
                            // selection does nothing; a failed reply keeps the index.
                            selectedIndex = -1;
                        } else {
                            view.showToast(data.getError_reason());
                        }
                    }
                }
            });
        }
    }

    /**
     * Declared after listCallback, which only reads these fields when a response arrives;
     * getDynamics hands out this same list.
     */
    private DynamicListP listData = new DynamicListP();
    private List<Dynamic> dynamics = new ArrayList<Dynamic>();

    /**
     * 获取动态相关信息
     */
    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * Null for any index outside the list, including -1.
     */
    public Dynamic getDynamic(int position) {
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        } else {
            return null;
        }
    }

    public DynamicListP getListData() {
        return listData;
    }

    /**
     * 点赞动态
     */
    public void likeDynamicAt(int position) {
        // Resolves the id at the position; requestLike then reads the same position again.
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        String dynamic_id = dynamic.getId();
        requestLike(position, dynamic_id);
    }


    public void requestLike(final int position, String dynamic_id) {
        Dynamic dynamic = getDynamic(position);
        updateDynamic(dynamic);

        // On success the server's like count is written back at the same position through
        // applyLikeResult.
        ControllerManager.getUserApi().likeContent(dynamic_id, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like object) {
                handleLikeResult(object);
            }

            private void handleLikeResult(Like data) {
                if (checkCallbackData(data, false)) {
                    if (data.isSuccess()) {
                        applyLikeResult(true, data, position);
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * 操作动态点赞结果
     */
    public void applyLikeResult(boolean isUpdateView, Like data, int position) {
        // Skips when the position no longer maps to a dynamic; like_num comes from the reply and
        // is_like from isUpdateView, e.g. a reply with like_num 8 sets 8 and true.
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        dynamic.setLike_num(data.getLike_num());
        dynamic.setIs_like(isUpdateView);
        view.onLikeChanged(true, position);
    }

    /**
     * 获取选中位置
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 记录选中位置并打开表单
     */
    public void openUserForm(int position, boolean isPrivate) {
        // Recorded before the detail opens so refreshSelectedDynamic can fetch this dynamic again
        // afterwards.
        selectedIndex = position;
        UserForm form = new UserForm(getDynamic(position).getId(), isPrivate);
        getDataController().showDynamicDetail(form);
    }

    /**
     * 查询动态是否点赞/打招呼状态
     */
    public void syncLocalLikeStatus() {
        // Key is session user id, underscore, dynamic id, e.g. user 12 and dynamic 345 give
        // 12_345; dynamics without a local copy keep their values, and the view is not notified
        // here.
        for (Dynamic dynamic : getDynamics()) {
            String key = getSessionUser().getId() + "_" + dynamic.getId();
            Dynamic local = getDataController().findDynamic(key);
            if (local != null) {
                dynamic.setIs_like(local.isIs_like());
                dynamic.setLike_num(local.getLike_num());
                dynamic.setComment_num(local.getComment_num());
                dynamic.setIs_ringed(local.isIs_ringed());
            }
        }
    }
}
