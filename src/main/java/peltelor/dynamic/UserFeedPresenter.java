/*
 * Loads a user's feed page by page from /api/feeds/user into one accumulated list and applies
 * ring, like, delete and comment actions to entries of that list. refresh and loadMore both send
 * the last received DynamicListP back as the request form. refresh first nulls its feeds, which
 * tells feedCallback to clear the accumulated list before appending. Like and ring callbacks
 * change the listed Dynamic objects in place, delete removes its entry, and the view is told which
 * position to animate or that the list changed. restoreLocalState overlays counters and flags kept
 * by the data controller onto the loaded entries.
 */
package peltelor.dynamic;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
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

/**
 * Presenter for one user's feed. It keeps a growing list of feed items across pages, and
 * single-item actions (ring, like, delete, open comments) address items by their position in that list.
 */
public class UserFeedPresenter extends SessionPresenter {

    private DynamicView view;
    private UserProtocolApi controller;
    /**
     * This callback is shared by refresh and loadMore. The view's loading state ends before any
     * validity check, so it also ends on bad data.
     */
    private RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(false, true, this) {

        @Override
        public void dataCallback(DynamicListP obj) {
            super.dataCallback(obj);
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj.getError() == obj.ERROR_NONE) {
                    // A null feeds list on the previous form marks a refresh, so the old entries
                    // are dropped. The same happens when the previous response itself carried no
                    // feeds.
                    if (feedList.getFeeds() == null) {
                        dynamics.clear();
                    }
                    // The response replaces the form, so the next loadMore request carries
                    // whatever page state this response holds.
                    feedList = obj;
                    if (feedList.getFeeds() != null) {
                        dynamics.addAll(feedList.getFeeds());
                    }
                    // The view learns whether the accumulated list is empty, for example true when
                    // a refreshed first page comes back with no feeds.
                    view.onDataUpdated(dynamics.isEmpty(), -1);
                } else {
                    view.showToast(obj.getError_reason());
                }
            }
        }
    };
    private DynamicListP feedList = new DynamicListP();
    private int userId;
    private List<Dynamic> dynamics = new ArrayList<>();

    public UserFeedPresenter(DynamicView view) {
        this.view = view;
        controller = ControllerManager.getUserApi();
    }

    public void refresh() {
        // Clearing feeds is the signal feedCallback uses to replace the current entries instead of
        // appending to them.
        feedList.setFeeds(null);
        feedList.setUserId(userId);
        view.showProgress();
        controller.fetchDynamics("/api/feeds/user", feedList, feedCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the view is still told that loading finished so
        // it leaves its loading state.
        if (feedList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            feedList.setUserId(userId);
            controller.fetchDynamics("/api/feeds/user", feedList, feedCallback);
        }
    }

    public void ringDynamic(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) return;
        final User user = dynamic.getUser();
        // Ringing needs the author, so an entry without one is skipped and no request is sent.
        if (user == null) return;
        updateDynamic(dynamic);
        controller.ringUser("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.getError_code() == obj.ERROR_NONE) {
                        // Only the local author object is marked as ringed. The toast below shows
                        // the server's reason whether or not the ring succeeded.
                        user.setIs_ringed(true);
                        view.playAccostSvga(true, position);
                    }
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    public void likeDynamic(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) return;
        // Delegates with the entry's own id once the position is confirmed to be in range.
        sendLike(position, dynamic.getId());
    }

    public void sendLike(final int position, String id) {
        // The entry is looked up again by position. If a caller passes a position and an id from
        // different entries, the id is liked but the entry at the position is updated.
        Dynamic dynamic = getDynamic(position);
        updateDynamic(dynamic);
        controller.likeContent(id, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like obj) {
                if (checkCallbackData(obj, false)) {
                    if (obj.getError_code() == obj.ERROR_NONE)
                        updateLikeState(true, obj, position);
                    else
                        view.showToast(obj.getError_reason());
                }
            }
        });
    }

    public void updateLikeState(boolean isLike, Like like, int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) return;
        // The like count comes from the server response; it is not incremented locally.
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(isLike);
        view.playLikeSvga(true, position);
    }

    public void deleteDynamic(String dynamicId, final int position) {
        final Dynamic target = getDynamic(position);
        controller.deleteDynamic(dynamicId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                if (checkCallbackData(object, true)) {
                    if (object.getError_code() == object.ERROR_NONE) {
                        // On success the server's reason text is still shown as a toast.
                        view.showToast(object.getError_reason());
                        // The item was captured when the request was made, so a change to the
                        // list since then cannot remove another item.
                        getDynamics().remove(target);
                        // The view is told whether the list is now empty, for example true after
                        // the only entry is deleted.
                        view.onDataUpdated(getDynamics().isEmpty(), -1);
                    } else
                        view.showToast(object.getError_reason());
                }
            }
        });
    }

    public List<Dynamic> getDynamics() {
        // Returns the live list, so changes made by callers are seen by the presenter and its
        // callbacks.
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        // Valid positions run from 0 to size - 1. With three entries, position 3 or -1 returns
        // null.
        if (position >= dynamics.size() || position < 0) return null;
        return dynamics.get(position);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int currentPosition = -1;

    /** Remembers which row the user is acting on (as openComments does). */
    public void setCurrentDynamic(Dynamic dynamic) {
        // indexOf matches by equals and returns -1 when the entry is not in the list, which is the
        // same value the field starts with.
        currentPosition = dynamics.indexOf(dynamic);
    }

    public void openComments(int position, boolean isDynamic) {
        // The position is stored before the detail page opens. The form carries the entry id and
        // the isDynamic flag.
        currentPosition = position;
        UserForm form = new UserForm(getDynamic(position).getId(), isDynamic);
        getDataController().showDynamicDetail(form);
    }

    public DynamicListP getFeedList() {
        return feedList;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void restoreLocalState(){
        for (Dynamic dynamic : dynamics) {
            // Local copies are keyed by the session user id and the entry id joined with an
            // underscore; for example, user 7 and entry 42 give 7_42.
            String key = getSessionUser().getId() + "_" + dynamic.getId();
            Dynamic local = getDataController().findDynamic(key);
            // Entries with no local copy keep the values from the server.
            if (local != null){
                dynamic.setIs_like(local.isIs_like());
                dynamic.setLike_num(local.getLike_num());
                dynamic.setComment_num(local.getComment_num());
                dynamic.setIs_ringed(local.isIs_ringed());
            }
        }
    }
}
