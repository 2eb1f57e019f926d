/*
 * Fetches a dynamic, its paged comments and its paged likes through the user API for the detail
 * screen. It keeps them in lists that DynamicCommentAdapter reads directly, and it reports results
 * through DynamicDetailView. Every request is asynchronous: each callback first runs
 * checkCallbackData, then on success changes the shared lists or currentDynamic and tells the
 * view, and otherwise shows the response's error reason. The last response for each list is kept
 * in commentList and likeList and handed to the next fetch; a refresh nulls its page items so the
 * next successful response replaces the list instead of appending. setDynamicId must come before
 * any fetch, because every request is keyed by dynamicId.
 */
package app.dynamicdetail2;

import android.text.TextUtils;

import com.app.view.BaseView;
import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicDetailPresenter extends SessionPresenter {
    private DynamicDetailView view;
    private UserProtocolApi api;

    /**
     * Selects the list that getComment reads: 1 means comments, and any other value means likes.
     */
    private int listType = 1;
    private String dynamicId;
    /**
     * Set by loadDynamic or setCurrentDynamic; its like and comment counts are overwritten from
     * later comment, like and delete responses.
     */
    private Dynamic currentDynamic;

    /**
     * Last like page received; refreshLikes nulls its feed likes so that the next response knows
     * to clear likes first.
     */
    private DynamicListP likeList = new DynamicListP();
    /**
     * Last comment page received, with the same refresh signal as likeList but through its feed
     * comments.
     */
    private DynamicListP commentList = new DynamicListP();

    //动态
    private List<Dynamic> dynamics;
    //动态评论
    private List<DynamicComment> comments;
    private List<DynamicComment> likes;
    /**
     * Filled only by addLocalComment; it lets a server page drop the local copy of a comment it
     * also contains, so the comment is not shown twice.
     */
    private LinkedHashMap<Integer, DynamicComment> commentsById;

    private RequestDataCallback<DynamicListP> commentListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleCommentList((DynamicListP) object);
        }

        public void handleCommentList(DynamicListP comment) {
            super.dataCallback(comment);
            // Runs before the response check, so the loading indicator stops even when the request
            // fails.
            view.requestDataFinish();
            if (checkCallbackData(comment, true)) {
                if (comment.isSuccess()) {
                    //刷新,清除原来的数据
                    if (commentList.getFeed_comments() == null) {
                        // commentList still holds the previous response here; its feed comments
                        // are null only after refreshComments or before the first page, so a
                        // refresh empties the list while load-more appends to it.
                        comments.clear();
                    }
                    // Stored before reading the count so that the next loadMoreComments continues
                    // from this page.
                    commentList = comment;
                    if (currentDynamic != null) {
                        currentDynamic.setComment_num(comment.getNum() + "");

                        updateDynamic(currentDynamic);
                    }
                    if (comment.getFeed_comments() != null) {
                        //去重
                        for (DynamicComment c : comment.getFeed_comments()) {
                            // Example: a comment with id 42 was added through addLocalComment and
                            // this page also holds id 42, so the local object is removed from
                            // comments and commentsById, and the server copy is appended below
                            // with the rest of the page.
                            DynamicComment tmp = commentsById.get(c.getId());
                            if (tmp != null) {
                                comments.remove(tmp);
                                commentsById.remove(tmp.getId());
                            }
                        }
                        comments.addAll(comment.getFeed_comments());
                    }
                    // Told only whether any comments are left, after the refresh clear and the
                    // dedupe.
                    view.showCommentList(comments.isEmpty(), -1);
                } else {
                    view.showToast(comment.getError_reason());
                }
            }
        }
    };

    private RequestDataCallback<DynamicListP> likeListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleLikeList((DynamicListP) object);
        }

        public void handleLikeList(DynamicListP comment) {
            super.dataCallback(comment);
            view.requestDataFinish();
            if (checkCallbackData(comment, true)) {
                if (comment.isSuccess()) {
                    //刷新,清除原来的数据
                    if (likeList.getFeed_likes() == null) {
                        // Same refresh rule as for comments; likes have no dedupe map, so each
                        // page is appended exactly as received.
                        likes.clear();
                    }
                    likeList = comment;
                    if (currentDynamic != null) {
                        currentDynamic.setLike_num(comment.getNum() + "");
                        updateDynamic(currentDynamic);
                    }
                    if (comment.getFeed_likes() != null) {
                        likes.addAll(comment.getFeed_likes());
                    }
                    view.showCommentList(likes.isEmpty(), -1);
                } else {
                    view.showToast(comment.getError_reason());
                }
            }
        }
    };

    public DynamicDetailPresenter(DynamicDetailView view) {
        this.view = view;
        api = ControllerManager.getUserApi();

        // These lists are created only here and never reassigned, so the references returned by
        // the getters stay valid for the presenter's lifetime.
        dynamics = new ArrayList<>();
        comments = new ArrayList<>();
        commentsById = new LinkedHashMap<>();
        this.likes = new ArrayList<>();
    }

    public void refreshLikes() {
        // Nulling the page items is the refresh signal that likeListCallback checks before storing
        // the new response.
        likeList.setFeed_likes(null);
        api.fetchDynamicLikes(likeList, this.dynamicId, likeListCallback);
    }

    public void loadMoreLikes() {
        // With no further page, no request is sent and only the loading indicator is stopped.
        if (likeList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            api.fetchDynamicLikes(likeList, this.dynamicId, likeListCallback);
        }
    }

    public void refreshComments() {
        // Same refresh signal as refreshLikes, checked in commentListCallback.
        commentList.setFeed_comments(null);
        api.fetchDynamicComments(commentList, this.dynamicId, commentListCallback);
    }

    public void loadMoreComments() {
        if (commentList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            api.fetchDynamicComments(commentList, this.dynamicId, commentListCallback);
        }
    }

    public void addComment(String content, String upload_id, String upload_id2) {
        updateDynamic(currentDynamic);
        // The id is built from getSessionUser(), so a logged-in user is assumed.
        api.postDynamicComment(this.dynamicId, getSessionUser().getId() + "", content, upload_id, upload_id2, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleComment((DynamicComment) object);
            }

            public void handleComment(DynamicComment comment) {
                if (checkCallbackData(comment, true)) {
                    if (comment.isSuccess()) {
                        if (currentDynamic != null) {
                            // The count is taken from the response's num; the comments list itself
                            // is not changed here, and adding the returned comment is left to
                            // view.addComment.
                            currentDynamic.setComment_num(comment.getNum());
                        }
                        view.addComment(comment);
                    }
                    // Shown for both outcomes, after any successful insert.
                    view.showToast(comment.getError_reason());
                }
            }
        });
    }

    public void loadDynamic() {
        api.fetchDynamicDetail(dynamicId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleDynamic((Dynamic) object);
            }

            public void handleDynamic(Dynamic dynamic) {
                // Stops the loading indicator before the result is checked, as the list callbacks
                // do.
                view.requestDataFinish();
                if (checkCallbackData(dynamic, true)) {
                    if (dynamic.isSuccess()) {
                        // dynamics holds at most one entry, the loaded dynamic, so position 0 in
                        // getDynamic refers to it.
                        dynamics.clear();
                        dynamics.add(dynamic);
                        currentDynamic = dynamic;
                        updateDynamic(currentDynamic);
                        view.showDynamic(currentDynamic);
                        // The list has just received an entry, so this always reports it as not
                        // empty.
                        view.showCommentList(dynamics.isEmpty(), -1);
                    } else {
                        view.showToast(dynamic.getError_reason());
                    }
                }
            }
        });
    }

    public void deleteComment(int comment_id, final int pos) {
        updateDynamic(currentDynamic);
        api.deleteDynamicComment(comment_id + "", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleComment((DynamicComment) object);
            }

            public void handleComment(DynamicComment item) {
                if (checkCallbackData(item, true)) {
                    // The toast comes first and is shown whether or not the delete succeeded.
                    view.showToast(item.getError_reason());
                    if (item.isSuccess()) {
                        if (currentDynamic != null) {
                            currentDynamic.setComment_num(item.getNum());
                        }
                        // pos is the row position captured when the delete was requested; the
                        // comments list is not touched here, and removal of that row is left to
                        // onCommentRemoved.
                        view.onCommentRemoved(pos);
                    }
                }
            }
        });
    }


    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void ringUser(final int pos) {
        // pos indexes dynamics, so anything other than 0 yields null and nothing is sent.
        final Dynamic item = getDynamic(pos);
        if (item == null) {
            return;
        }
        final User user = item.getUser();
        if (user == null) {
            return;
        }
        updateDynamic(item);
        api.ringUser("feed", user.getId(), item.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRing((Ring) object);
            }

            public void handleRing(Ring ring) {
                if (checkCallbackData(ring, true)) {
                    if (ring.isSuccess()) {
                        // Both the user and the dynamic are flagged as ringed before the view is
                        // told to change the row at pos.
                        user.setIs_ringed(true);
                        item.setIs_ringed(true);
                        view.onLikeStateChanged(true, pos);
                    } else {
                        view.showToast(ring.getError_reason());
                    }
                }
            }
        });
    }

    //删除动态
    public void deleteDynamic(String id) {
        api.deleteDynamic(id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleBase((BaseProtocol) object);
            }

            public void handleBase(BaseProtocol protocol) {
                if (checkCallbackData(protocol, true)) {
                    view.showToast(protocol.getError_reason());
                    if (protocol.isSuccess()) {
                        // Emptying dynamics makes getDynamic return null for every position after
                        // the delete.
                        dynamics.clear();
                        view.onDynamicDeleted();
                    }
                }
            }
        });
    }

    public void toggleFollow(User user) {
        if (user == null) {
            return;
        }
        // The choice comes from the user's local flag, which updateFollowing flips only after the
        // server confirms.
        if (user.isFollowing()) {
            unfollowUser(user);
        } else {
            followUser(user);
        }
    }

    public void updateFollowing(User user, boolean isFollowing) {
        // Every held dynamic whose author has the same id as user gets the new flag.
        for (Dynamic item : getDynamics()) {
            if (item.getUser().getId() == user.getId()) {
                item.getUser().setFollowing(isFollowing);
            }
        }
    }

    public void toggleBlock(User user) {
        if (user == null) {
            return;
        }
        // The choice comes from the user's local flag, which updateBlocking flips only after the
        // server confirms.
        if (user.isBlacking()) {
            unblockUser(user);
        } else {
            blockUser(user);
        }
    }

    public void updateBlocking(User user, boolean isBlocking) {
        for (Dynamic item : getDynamics()) {
            if (item.getUser().getId() == user.getId()) {
                item.getUser().setBlacking(isBlocking);
            }
        }
    }

    public void onDynamicClick(int pos) {
        Dynamic item = getDynamic(pos);
        if (item == null) {
            return;
        }
        // A click on the dynamic opens the gift panel for that dynamic.
        view.showGiftPanel(item);
    }

    public void toggleLike(int pos) {
        Dynamic item = getDynamic(pos);
        if (item == null) {
            return;
        }
        // Sends a like for the dynamic's own id; nothing in this presenter sends an unlike.
        likeDynamic(pos, item.getId());
    }

    public void followUser(final User user) {
        api.followUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleBase((BaseProtocol) object);
            }

            public void handleBase(BaseProtocol protocol) {
                if (checkCallbackData(protocol, true)) {
                    // The toast below is shown for both outcomes; follow state changes only on
                    // success.
                    if (protocol.isSuccess()) {
                        updateFollowing(user, true);
                    }
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }

    public void unfollowUser(final User user) {
        api.unfollowUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleBase((BaseProtocol) object);
            }

            public void handleBase(BaseProtocol protocol) {
                if (checkCallbackData(protocol, true)) {
                    // Mirror of followUser: the flag is cleared only on success, and the toast is
                    // shown for both outcomes.
                    if (protocol.isSuccess()) {
                        updateFollowing(user, false);
                    }
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }

    public void blockUser(final User user) {
        api.blockUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleGeneral((GeneralResultP) object);
            }

            public void handleGeneral(GeneralResultP protocol) {
                if (checkCallbackData(protocol, true)) {
                    // The toast below is shown for both outcomes; block state changes only on
                    // success.
                    if (protocol.isSuccess()) {
                        updateBlocking(user, true);
                    }
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }

    public void unblockUser(final User user) {
        api.unblockUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleGeneral((GeneralResultP) object);
            }

            public void handleGeneral(GeneralResultP protocol) {
                if (checkCallbackData(protocol, true)) {
                    // Mirror of blockUser: the flag is cleared only on success.
                    if (protocol.isSuccess()) {
                        updateBlocking(user, false);
                    }
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }

    //点赞
    public void likeDynamic(final int pos, final String dynamic_id) {
        updateDynamic(currentDynamic);
        api.likeContent(dynamic_id, "from_dynamic", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleLike((Like) object);
            }

            public void handleLike(Like like) {
                if (checkCallbackData(like, false)) {
                    if (like.isSuccess()) {
                        // The new count is written to currentDynamic here and, through
                        // updateLikeState, to the dynamic at pos; the two are the same object once
                        // loadDynamic has run.
                        currentDynamic.setLike_num(like.getLike_num());
                        updateLikeState(true, like, pos);
                    } else {
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });
    }

    // 点赞成功
    public void updateLikeState(boolean is_like, Like like, int pos) {
        Dynamic item = getDynamic(pos);
        if (item == null) {
            return;
        }
        item.setLike_num(like.getLike_num());
        // This is always true here, since likeDynamic is the only caller shown.
        item.setIs_like(is_like);
        view.onCommentLikeChanged(true, pos);
        // After the like row changes, the view is asked to refresh its comments.
        view.refreshComments();
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public List<DynamicComment> getLikes() {
        return likes;
    }

    //获取动态
    public Dynamic getDynamic(int pos) {
        // Bounds check, so positions like -1 from a detached holder, or any position after
        // deleteDynamic, return null.
        if (pos >= dynamics.size() || pos < 0) {
            return null;
        }
        return dynamics.get(pos);
    }

    //获取评论
    public DynamicComment getComment(int pos) {
        // Out-of-range positions return null for either list, and the adapter then skips binding.
        if (listType == 1) {
            if (pos >= comments.size() || pos < 0) {
                return null;
            }
            return comments.get(pos);
        } else {
            if (pos >= likes.size() || pos < 0) {
                return null;
            }
            return likes.get(pos);
        }
    }

    // 设置列表类型
    public void setListType(int type) {
        this.listType = type;
    }

    public void setDynamicId(String dynamic_id) {
        this.dynamicId = dynamic_id;
    }

    public Dynamic getCurrentDynamic() {
        return currentDynamic;
    }

    public void setCurrentDynamic(Dynamic currentDynamic) {
        this.currentDynamic = currentDynamic;
    }

    public void addLocalComment(DynamicComment comment) {
        // Example: a local comment with id 42 is appended to the end of comments and registered
        // here; when a later server page also contains id 42, commentListCallback removes this
        // local entry before adding the server copy.
        this.commentsById.put(comment.getId(), comment);
        this.comments.add(comment);
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    public DynamicListP getCommentList() {
        return commentList;
    }

    public DynamicListP getLikeList() {
        return likeList;
    }

    // 长按
    public void onCommentLongClick(int pos) {
        view.onCommentLongClick(pos);
    }

    //点击
    public void onCommentClick(int pos) {
        view.onCommentClick(pos);
    }

    // 用本地保存的状态更新当前动态的点赞、评论数和打招呼状态
    public void refreshDynamicState() {
        if (currentDynamic == null || TextUtils.isEmpty(currentDynamic.getId())) {
            return;
        }
        // The saved-state key joins the session user id and the dynamic id, so user 7 and dynamic
        // "abc" give "7_abc".
        String key = getSessionUser().getId() + "_" + currentDynamic.getId();
        Dynamic state = getDataController().findDynamic(key);
        // With no saved state for this key, currentDynamic keeps its current values.
        if (state == null) {
            return;
        }
        currentDynamic.setIs_like(state.isIs_like());
        currentDynamic.setLike_num(state.getLike_num());
        currentDynamic.setComment_num(state.getComment_num());
        currentDynamic.setIs_ringed(state.isIs_ringed());
    }

    //举报评论
    public void reportComment(DynamicComment comment) {
        // The complaint names the comment by its id and its author by user_id, under the scene
        // "feed_comment".
        Map map = new HashMap();
        map.put("scene", "feed_comment");
        map.put("scene_id", comment.getId() + "");
        map.put("user_id", comment.getUser_id() + "");
        ControllerManager.getUserApi().submitComplaint(map, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleBase((BaseProtocol) object);
            }

            public void handleBase(BaseProtocol base) {
                if (checkCallbackData(base, true)) {
                    view.showToast(base.getError_reason());
                }
            }
        });
    }

    //举报动态
    public void reportDynamic() {
        Map map = new HashMap();
        map.put("scene", "feed");
        map.put("scene_id", this.dynamicId);
        // currentDynamic and its user must already be set, for example by loadDynamic, because the
        // author's id is read from them.
        map.put("user_id", currentDynamic.getUser().getId() + "");
        ControllerManager.getUserApi().submitComplaint(map, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleBase((BaseProtocol) object);
            }

            public void handleBase(BaseProtocol base) {
                if (checkCallbackData(base, true)) {
                    view.showToast(base.getError_reason());
                }
            }
        });
    }

    public void showContentMenu(String content) {
        // Passes the text straight to the view, which shows the menu for it.
        this.view.showContentMenu(content);
    }
}
