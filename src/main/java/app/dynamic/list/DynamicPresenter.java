/*
 * Drives a feed screen: it loads pages of dynamics and a separate list of love stories, keeps both
 * in lists the presenter owns, and tells DynamicListView what to redraw. refreshDynamics starts
 * both loads and clears the stored page's feeds, so feedCallback treats the reply as a first page.
 * loadMoreDynamics reuses the stored page until it is the last one. Item actions take a list
 * position, look the dynamic up through getDynamic, send a request, then change the local objects
 * and notify the view by position. When listPath is set, both loads use it in place of the dynamic
 * type.
 */
package app.dynamic.list;

import android.text.TextUtils;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ZalnoRenListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.ZalnoRen;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class DynamicPresenter extends SessionPresenter {
    private DynamicListView view;
    /**
     * The user API sends feed, ring, like, follow and block requests; the app data service is used
     * only for love stories.
     */
    private UserProtocolApi userController;
    private AppDataService zalnoRenController;
    /**
     * When non-empty, this list path replaces the dynamic type as the channel for love stories and
     * sends feed requests through the user list API instead of the user API.
     */
    private String listPath = "";

    /**
     * The path is read again on every refresh and load-more, so a new value takes effect at the
     * next request.
     */
    public void setListPath(String listPath) {
        this.listPath = listPath;
    }

    public DynamicPresenter(DynamicListView view) {
        this.view = view;
        userController = ControllerManager.getUserApi();
        zalnoRenController = ControllerManager.getAppDataService();
    }

    /**
     * 动态列表回调接口
     *
     * @param feeds
     */
    public void onDynamicListLoaded(final DynamicListP feeds) {
        // A null page returns before the expiry or the list is touched.
        if (feeds == null) {
            return;
        }
        // The page's expiry decides when the visible tab reloads (see isExpired).
        setExpireTime(feeds.getExpired_at());
        // A page with no feeds yet (a fresh first page) empties the list before the given feeds
        // are appended.
        if (this.dynamicListPage.getFeeds() == null) {
            this.dynamics.clear();
        }
        // The given page becomes the stored one, so the next loadMoreDynamics and the same-page
        // check in feedCallback work from it.
        dynamicListPage = feeds;
        if (null != feeds.getFeeds()) {
            this.dynamics.addAll(feeds.getFeeds());
        }
        // -2 is the same scroll type feedCallback passes for a first page.
        view.showDynamics(dynamics.isEmpty(), -2);
    }

    /**
     * 加载心声数据，大家都在搜
     *
     * @param dynamicType
     */
    public void refreshDynamics(String dynamicType) {
        // Love stories and the feed request share one source: the list path when set, otherwise the
        // dynamic type.
        if (TextUtils.isEmpty(listPath)) {
            loadLoveStories(dynamicType);
        } else {
            loadLoveStories(listPath);
        }
        //防止第一页是重复的数据
        dynamicListPage.setFeeds(null);
        // Because the stored feeds were just cleared, feedCallback treats the reply as a first
        // page: it empties the list, uses scroll type -2 and skips the same-page check.
        if (TextUtils.isEmpty(listPath)) {
            userController.fetchDynamics(dynamicType, dynamicListPage, feedCallback);
        } else {
            ControllerManager.getUserListApi().fetchDynamicListByPath(listPath, dynamicListPage, feedCallback);
        }

    }

    public void loadMoreDynamics(String dynamicType) {
        // On the last page no request is sent, but the view still gets the same requestDataFinish
        // call it would get after a reply.
        if (dynamicListPage.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        if (TextUtils.isEmpty(listPath)) {
            userController.fetchDynamics(dynamicType, dynamicListPage, feedCallback);
        } else {
            ControllerManager.getUserListApi().fetchDynamicListByPath(listPath, dynamicListPage, feedCallback);
        }
    }


    /**
     * 响一声
     *
     * @param position
     */
    public void ringUser(int position) {
        // An out-of-range position, or a dynamic without a user, returns without sending a
        // request.
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        final User user = dynamic.getUser();
        if (user == null) {
            return;
        }
        // The request carries the source "feed", the author's id and the dynamic id. On success
        // both the user object and the dynamic are flagged as ringed before the view redraws that
        // position. On failure the server's reason is shown. The position is the one captured when
        // the call was made.
        userController.ringUser("feed", user.getId(), dynamic.getId(),
                new RequestDataCallback<Ring>() {
                    @Override
                    public void dataCallback(Ring object) {
                        handleRing(object);
                    }

                    public void handleRing(final Ring ring) {
                        if (!checkCallbackData(ring, true)) {
                            return;
                        }
                        if (ring.isSuccess()) {
                            user.setIs_ringed(true);
                            dynamic.setIs_ringed(true);
                            view.setAccostState(true, position);
                        } else {
                            view.showToast(ring.getError_reason());
                        }
                    }
                });
    }

    /**
     * 点赞动态
     *
     * @param position
     */
    public void likeDynamic(int position) {
        Dynamic dynamic = getDynamic(position);
        if (null == dynamic) {
            return;
        }
        // sendLike opens the gift panel for the item before the request is sent.
        sendLike(position, dynamic.getId());
    }

    /**
     * Opens the follow, report and block menu for the dynamic.
     *
     * @param position
     */
    public void openMoreMenu(int position) {
        Dynamic dynamic = getDynamic(position);
        if (null == dynamic) {
            return;
        }
        view.showMoreMenu(dynamic);
    }

    /**
     * Opens the gift panel for the dynamic.
     *
     * @param position
     */
    public void openGiftPanel(int position) {
        Dynamic dynamic = getDynamic(position);
        if (null == dynamic) {
            return;
        }
        view.showGiftPanel(dynamic);
    }

    public void toggleFollow(final User user) {
        if (null == user) {
            return;
        }
        // The user's current isFollowing value picks the request. The flag flips only after the
        // server answers with error 0, through updateFollowState.
        if (user.isFollowing()) {
            unfollowUser(user);
        } else {
            followUser(user);
        }
    }

    public void followUser(final User user) {
        userController.followUser(user.getId(),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol object) {
                        handleProtocol(object);
                    }

                    // The toast is shown for success and failure alike, with whatever reason the
                    // server sent.
                    public void handleProtocol(BaseProtocol basePto) {
                        if (!checkCallbackData(basePto, true)) {
                            return;
                        }
                        // The error reason is shown once, after the state update.
                        if (basePto.getError() == 0) {
                            // 加好友成功
                            updateFollowState(user, true);
                        }
                        // 提示
                        view.showToast(basePto.getError_reason());
                    }
                });

    }

    public void unfollowUser(final User user) {
        userController.unfollowUser(user.getId(),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol object) {
                        handleProtocol(object);
                    }

                    public void handleProtocol(BaseProtocol basePto) {
                        if (!checkCallbackData(basePto, true)) {
                            return;
                        }
                        // The error reason is shown once, after the state update.
                        if (basePto.getError() == 0) {
                            // 取消关注成功
                            updateFollowState(user, false);
                        }
                        // 提示
                        view.showToast(basePto.getError_reason());
                    }
                });

    }


    /**
     * Updates every dynamic by the same user, so one user's several posts all change together.
     * A dynamic with a null user is skipped.
     */
    public void updateFollowState(User user, boolean following) {
        // For example, with three dynamics by user 5 and one by user 8, following user 5 changes
        // the user object of all three and leaves the fourth alone.
        for (final Dynamic dynamic : getDynamics()) {
            if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                dynamic.getUser().setFollowing(following);
            }
        }
    }

    /**
     * Same matching as updateFollowState. A dynamic with a null user is skipped.
     */
    public void updateBlackState(User user, boolean blacking) {
        for (final Dynamic dynamic : getDynamics()) {
            if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                dynamic.getUser().setBlacking(blacking);
            }
        }
    }

    public void toggleBlack(final User user) {
        if (null == user) {
            return;
        }
        // Works like toggleFollow: the current blacking flag picks block or unblock, and it
        // changes only on error 0.
        if (user.isBlacking()) {
            unblockUser(user);
        } else {
            blockUser(user);
        }
    }

    /**
     * 屏蔽用户
     *
     * @param user
     */
    public void blockUser(final User user) {
        userController.blockUser(user.getId(),
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        handleGeneralResult(object);
                    }

                    public void handleGeneralResult(GeneralResultP result) {
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.getError() == 0) {
                            //全局全部刷新
                            user.setBlacking(true);
                            updateBlackState(user, true);
                        }
                        // 提示
                        view.showToast(result.getError_reason());
                    }
                });

    }

    public void unblockUser(final User user) {
        userController.unblockUser(user.getId(),
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        handleGeneralResult(object);
                    }

                    public void handleGeneralResult(GeneralResultP result) {
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.getError() == 0) {
                            // Only the matching copies in the list are cleared here, matched by
                            // user id as in updateBlackState.
                            updateBlackState(user, false);
                        }
                        // 提示
                        view.showToast(result.getError_reason());
                    }
                });

    }


    /**
     * 发表喜欢
     *
     * @param position 所在位置
     * @param feedId   动态id
     */
    public void sendLike(final int position, String feedId) {
        // Opens the gift panel for the liked dynamic before the request is sent.
        view.showGiftPanel(getDynamic(position));
        // The request carries the source "from_dynamic". On error code 0 the server's like count
        // is written to the item through applyLike; any other code shows the reason.
        userController.likeContent(feedId, "from_dynamic",
                new RequestDataCallback<Like>() {
                    @Override
                    public void dataCallback(Like object) {
                        handleLike(object);
                    }

                    public void handleLike(Like like) {
                        if (!checkCallbackData(like, false)) {
                            return;
                        }
                        if (like.getError_code() == 0) {
                            applyLike(true, like, position);
                        } else {
                            view.showToast(like.getError_reason());
                        }
                    }
                });
    }

    /**
     * 点赞或者取消点赞
     *
     * @param ok
     * @param like
     * @param position
     */
    public void applyLike(boolean ok, Like like, int position) {
        // The position is looked up again when the reply arrives; if it is now out of range,
        // nothing changes.
        Dynamic dynamic = getDynamic(position);
        if (null == dynamic) {
            return;
        }
        // The count comes from the server reply and is not computed locally, so a double like
        // cannot push it past the server's value.
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(ok);
        // 刷新
        view.setLikeState(true, position);
    }

    public List<Dynamic> getDynamics() {
        // Returns the presenter's own list and not a copy, so callers' changes alter the feed
        // directly.
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        // Valid range is 0 to size-1; with 3 items, position 3 or -1 gives null.
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        }
        return null;
    }

    public DynamicListP getDynamicListPage() {
        return dynamicListPage;
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    /////////////////////////接口方法//////////////////////////////////////

    private RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(false, false, this) {
        @Override
        public void dataCallback(DynamicListP object) {
            handleFeed(object);
        }

        public void handleFeed(DynamicListP feeds) {
            // The finish call comes before the data check, so the view is told the request ended
            // even when the reply is rejected.
            view.requestDataFinish();
            if (!checkCallbackData(feeds, true)) {
                return;
            }
            if (feeds.getError() == 0) {
                int scrollType = -1;
                // Null stored feeds mark a first page, either after refreshDynamics or before any
                // page has loaded. The list is emptied and scroll type -2 is used; later pages
                // keep -1.
                if (null == dynamicListPage.getFeeds()) {
                    dynamics.clear();
                    scrollType = -2;
                }
                if (null != dynamicListPage.getFeeds()) {
                    // This drops a reply for the page already held. For example, with page 2
                    // stored, a second page-2 reply returns here, while a page-3 reply is appended
                    // with scroll type -1.
                    if (dynamicListPage.getCurrent_page() == feeds.getCurrent_page()) {
                        return;
                    }
                }
                // The accepted reply becomes the stored page, so its page number and last-page
                // flag drive the next load-more.
                dynamicListPage = feeds;
                if (feeds.getFeeds() != null) {
                    dynamics.addAll(feeds.getFeeds());
                }
                //实况设置顶部Tab的方法
                view.showTabs(feeds.getTabs());
                // Tabs are sent again with every accepted page, before the list is redrawn.
                view.showDynamics(dynamics.isEmpty(), scrollType);
            } else {
                view.showToast(feeds.getError_reason());
            }
        }
    };

    /**
     * Holds the position last opened by openDynamicDetail; -1 until one is opened.
     */
    private int userFormPosition = -1;

    public void openDynamicDetail(int position, boolean showSoftInput) {
        userFormPosition = position;
        // The position must index a loaded dynamic, because its id is read straight from
        // getDynamic's result.
        UserForm userForm = new UserForm(getDynamic(position).getId(),
                showSoftInput);
        getDataController().showDynamicDetail(userForm);
    }

    /**
     * 从缓存中读取动态状态
     */
    public void restoreLocalStates() {
        for (Dynamic dynamic : this.dynamics) {
            // For example, session user 7 and dynamic "42" give the key "7_42".
            String key = getSessionUser().getId() + "_" + dynamic.getId(); //用户id+用户喜欢动态id=用户动态状态key
            Dynamic tempDynamic = getDataController().findDynamic(key);
            // With no cached entry, the dynamic keeps the values from the server. With an entry,
            // its like flag, like count, comment count and ring flag overwrite the listed item.
            if (tempDynamic != null) {
                dynamic.setIs_like(tempDynamic.isIs_like());
                dynamic.setLike_num(tempDynamic.getLike_num());
                dynamic.setComment_num(tempDynamic.getComment_num());
                dynamic.setIs_ringed(tempDynamic.isIs_ringed());
            }
        }
    }

    //当前动态实况列表
    private List<Dynamic> dynamics = new ArrayList<>();
    /**
     * The last accepted feed page; its feeds field being null is what marks the next reply as a
     * first page.
     */
    private DynamicListP dynamicListPage = new DynamicListP();

    //////////////////////// 心声列表 ///////////////////////////////////////
    //心声列表
    private List<ZalnoRen> loveStories = new ArrayList<>();

    //心声分页信息
    private ZalnoRenListP zalnoRenListPage = new ZalnoRenListP();

    /**
     * Replaced as a whole by every successful love-story load.
     */
    public ZalnoRenListP getZalnoRenListPage() {
        return zalnoRenListPage;
    }

    public void loadLoveStories(String channel) {
        // Each successful reply replaces the whole love-story list and page; a failed reply leaves
        // both as they were. There is no paging here.
        zalnoRenController.fetchLoveStories(channel, new RequestDataCallback<ZalnoRenListP>(this) {
            @Override
            public void dataCallback(ZalnoRenListP object) {
                handleLoveStories(object);
            }

            public void handleLoveStories(ZalnoRenListP loveStories) {
                if (!checkCallbackData(loveStories, true)) {
                    return;
                }
                if (loveStories.isSuccess()) {
                    zalnoRenListPage = loveStories;
                    DynamicPresenter.this.loveStories.clear();
                    if (null != zalnoRenListPage.getLove_stories()) {
                        DynamicPresenter.this.loveStories.addAll(zalnoRenListPage.getLove_stories());
                    }
                    //展示所有的心声标签
                    view.refresh();
                }
            }
        });
    }

    public int getZalnoRenCount() {
        return loveStories.size();
    }

    public ZalnoRen getZalnoRen(int position) {
        // The position must be between 0 and getZalnoRenCount()-1, since ArrayList.get throws
        // outside that range.
        return loveStories.get(position);
    }

}
