/*
 * Keeps the paged feed of dynamics behind a list screen and turns the view's taps into server
 * calls. refresh and loadMore send requests through either the general feed API or a path-based
 * list API, and their responses go to listCallback, which merges pages into the shared dynamics
 * list that getDynamic reads by position. Like, ring, follow and block callbacks change the
 * matching Dynamic or User objects in place, then tell the view to redraw or show the server's
 * message.
 */
package app.dynamiclist;

import android.text.TextUtils;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class DynamicListPresenter extends SessionPresenter{

    /**
     * Empty means refresh and loadMore use the general feed request with their feedPath argument;
     * any other value sends requests to the path-based list API and feedPath is then unused.
     */
    private String listPath = "";
    private DynamicView view;
    private UserProtocolApi dataController;
    private AppDataService mainController;

    public DynamicListPresenter(DynamicView view) {
        this.view = view;
        dataController = ControllerManager.getUserApi();
        mainController = ControllerManager.getAppDataService();
    }

    public void setListPath(String listPath) {
        this.listPath = listPath;
    }

    public void applyDynamicList(DynamicListP p) {
        if(p == null) {
            return;
        }
        // The page's expiry decides when the visible tab reloads (see isExpired). A page with no
        // feeds yet clears the list before p's feeds are appended.
        setExpireTime(p.getExpired_at());
        //重新刷新过需要清空处理之前list的数据
        if (listProtocol.getFeeds() == null) {
            dynamics.clear();
        }
        // From here on isLastPaged in loadMore reads p.
        listProtocol = p;
        //没数据这里就是null
        if (p.getFeeds() != null) {
            dynamics.addAll(p.getFeeds());
        }
        // -2 is the same index handleList passes after clearing the list; here it is passed even
        // when items were only appended.
        view.showDynamics(dynamics.isEmpty(), -2);
    }

    /**
     * 清空分页数据后重新请求列表
     * @param feedPath
     */
    public void refresh(String feedPath) {
        // Nulling the feeds marks the next response as a first page: handleList sees null, clears
        // the old items and reports index -2.
        listProtocol.setFeeds(null);
        // An empty list path uses the general feed request. Otherwise the tab's list path is
        // requested.
        if (TextUtils.isEmpty(listPath)) {
            dataController.fetchDynamics(feedPath, listProtocol, listCallback);
        } else {
            ControllerManager.getUserListApi().fetchDynamicListByPath(listPath, listProtocol, listCallback);
        }
    }

    /**
     * 上提加载
     */
    public void loadMore(String feedPath) { //上提加载
        // On the last page no request goes out, but requestDataFinish is still called, as
        // handleList does for every response.
        if (listProtocol.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        if (TextUtils.isEmpty(listPath)) {
            dataController.fetchDynamics(feedPath, listProtocol, listCallback);
        } else {
            ControllerManager.getUserListApi().fetchDynamicListByPath(listPath, listProtocol, listCallback);
        }
    }

    /**
     * 点击发电波
     * @param position
     */
    public void ringDynamic(final int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        final User user = dynamic.getUser();
        if (user == null) {
            return;
        }
        // The source is "feed"; the ringed flags are set on both the User and the Dynamic only
        // after the server reports success, otherwise its error_reason is shown.
        dataController.ringUser("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring ring) {
                if (checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        user.setIs_ringed(true);
                        dynamic.setIs_ringed(true);
                        view.updateAccostState(true, position);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    public void likeDynamic(int position) {
        Dynamic d = getDynamic(position);
        if (d == null) {
            return;
        }
        sendLike(position, d.getId());
    }

    public void openMoreMenu(int position) {
        Dynamic d = getDynamic(position);
        if (d == null) {
            return;
        }
        view.showMoreMenu(d);
    }

    public void openGiftPanel(int position) {
        Dynamic d = getDynamic(position);
        if (d == null) {
            return;
        }
        view.showGiftPanel(d);
    }

    /**
     * The user's current flag picks the request; a null user does nothing.
     */
    public void toggleFollow(User user) {
        if (user == null) {
            return;
        }
        if (user.isFollowing()) {
            unfollowUser(user);
        } else {
            followUser(user);
        }
    }

    public void followUser(final User user) {
        dataController.followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol user1) {
                if (checkCallbackData(user1, true)) {
                    // The toast shows error_reason on success and failure alike; only error 0
                    // changes the following flag across the list.
                    if (user1.getError() == 0) {
                        updateFollowing(user, true);
                    }
                    view.showToast(user1.getError_reason());
                }
            }
        });
    }

    public void unfollowUser(final User user) {
        dataController.unfollowUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol tp) {
                if (checkCallbackData(tp, true)) {
                    if (tp.getError() == 0) {
                        updateFollowing(user, false);
                    }
                    view.showToast(tp.getError_reason());
                }
            }
        });
    }

    /**
     * 更新关注
     * @param user
     * @param following
     */
    public void updateFollowing(User user, boolean following) {
        // Every loaded dynamic by the same user gets the flag, so a user with three posts in the
        // list has all three items updated by one call.
        for (Dynamic item : getDynamics()) {
            if (item.getUser().getId() == user.getId()) {
                item.getUser().setFollowing(following);
            }
        }
    }

    public void updateBlacking(User user, boolean blacking) {
        for (Dynamic item : getDynamics()) {
            if (item.getUser().getId() == user.getId()) {
                item.getUser().setBlacking(blacking);
            }
        }
    }

    public void toggleBlacking(User user) {
        if (user == null) {
            return;
        }
        if (user.isBlacking()) {
            unblockUser(user);
        } else {
            blockUser(user);
        }
    }

    public void blockUser(final User user) {
        dataController.blockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP user1) {
                if (checkCallbackData(user1, true)) {
                    if (user1.getError() == 0) {
                        // The passed user is updated directly, then each list item by the same
                        // user.
                        user.setBlacking(true);
                        updateBlacking(user, true);
                    }
                    view.showToast(user1.getError_reason());
                }
            }
        });
    }

    public void unblockUser(final User user) {
        dataController.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP tp) {
                if (checkCallbackData(tp, true)) {
                    if (tp.getError() == 0) {
                        user.setBlacking(false);
                        updateBlacking(user, false);
                    }
                    view.showToast(tp.getError_reason());
                }
            }
        });
    }

    /**
     * 数据的初始化
     */
    private RequestDataCallback<DynamicListP> listCallback = new RequestDataCallback<DynamicListP>(false, false, this) {
        @Override
        public void dataCallback(DynamicListP dynamicListP) {
            handleList(dynamicListP);
        }
        // requestDataFinish comes first so it runs for errors and dropped duplicate pages too.
        public void handleList(DynamicListP dynamicListP) {
            view.requestDataFinish();
            if (checkCallbackData(dynamicListP, true)) {
                if (dynamicListP.getError() == 0) {
                    // -1 means items were appended after a loadMore; -2 means the list was cleared
                    // and refilled after a refresh.
                    int last_index = -1;
                    if (listProtocol.getFeeds() == null) {
                        dynamics.clear();
                        last_index = -2;
                    }
                    // A response for the page already held is dropped: with page 2 stored, a
                    // second reply for page 2 returns here before anything is appended.
                    if (listProtocol.getFeeds() != null 
                            && listProtocol.getCurrent_page() == dynamicListP.getCurrent_page()) {
                        return;
                    }
                    listProtocol = dynamicListP;
                    //页面有数据的加载
                    if (dynamicListP.getFeeds() != null) {
                        dynamics.addAll(dynamicListP.getFeeds());
                    }
                    view.showTabMenus(dynamicListP.getTabs());
                    view.showDynamics(dynamics.isEmpty(), last_index);
                } else {
                    view.showToast(dynamicListP.getError_reason());
                }
            }
        }
    };

    /**
     * Holds the last page response; refresh nulls its feeds to mark a restart, and both request
     * paths pass it along.
     */
    private DynamicListP listProtocol = new DynamicListP();
    /**
     * Accumulates feeds across pages; positions passed in from the view index into this list.
     */
    private List<Dynamic> dynamics = new ArrayList<>();

    public void sendLike(int position, String resource_id) {
        updateDynamic(getDynamic(position));
        dataController.likeContent(resource_id, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (checkCallbackData(like, false)) {
                    if (like.getError_code() == 0) {
                        // sendLike always passes true, so this path sets the item liked and takes
                        // the server's like count.
                        updateLikeState(true, like, position);
                    } else {
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });
    }

    public void updateLikeState(boolean isLike, Like likeP, int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        dynamic.setLike_num(likeP.getLike_num());
        dynamic.setIs_like(isLike);
        view.updateLikeState(true, position);
    }



    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * Returns null for any position outside 0..size-1, such as -1 or size, so callers can return
     * early instead of throwing.
     */
    public Dynamic getDynamic(int id) {
        if (id >= dynamics.size() || id < 0) {
            return null;
        }
        return dynamics.get(id);
    }

    public DynamicListP getListProtocol() {
        return listProtocol;
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    /**
     * Position of the item last opened in detail, -1 until one is opened.
     */
    private int pendingPosition = -1;

    public void openDynamicDetail(int position, boolean showSoftInput) {
        this.pendingPosition = position;
        UserForm uf = new UserForm(getDynamic(position).getId(), showSoftInput);
        getDataController().showDynamicDetail(uf);
    }

    public void restoreFromCache() {
        for (Dynamic dy : this.dynamics) {
            // Cache keys join the session user's id and the dynamic's id, so user 12 and dynamic
            // 345 give "12_345".
            String key = getSessionUser().getId() + "_" + dy.getId();//转为string类型
            Dynamic cachedDy = getDataController().findDynamic(key);
            if (cachedDy != null) {
                // Only like state, like count, comment count and ring state are copied back; the
                // rest of each item stays as loaded.
                dy.setIs_like(cachedDy.isIs_like());
                dy.setLike_num(cachedDy.getLike_num());
                dy.setComment_num(cachedDy.getComment_num());
                dy.setIs_ringed(cachedDy.isIs_ringed());
            }
        }
    }

}
