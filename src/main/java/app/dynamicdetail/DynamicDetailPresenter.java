/*
 * Keeps the state of one dynamic's detail screen and drives it through UserProtocolApi requests.
 * It holds the dynamic (at most one entry in dynamicList, mirrored by currentDynamic), paged
 * comment and like lists, and a map of comments added locally. Each request's callback runs
 * checkCallbackData, updates local state on success, then tells the view to refresh or shows the
 * server's message. setDynamicId has to be called before any load, since every fetch sends
 * dynamicId. Paging works by passing the previous page object back into the fetch call and
 * replacing it with the response.
 */
package app.dynamicdetail;

import android.text.TextUtils;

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
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicDetailPresenter extends SessionPresenter {

	private DynamicDetailView view;
	private UserProtocolApi controller;

	/**
	 * The like page handler settles the view's loading state before checking the result, so the
	 * loading state ends even when checkCallbackData rejects the response.
	 */
	private RequestDataCallback<DynamicListP> likeCallback = new RequestDataCallback<DynamicListP>(false ,true ,this) {
		@Override
		public void dataCallback(DynamicListP retObject) {
			handleLikeList(retObject);
		}

		public void handleLikeList(DynamicListP p) {
			super.dataCallback(p);
			view.requestDataFinish();
			if (!checkCallbackData(p, true)) {
				return;
			}
			if (p.isSuccess()) {
				// The old page object's list is null only after loadLikes resets it, so a refresh
				// clears the accumulated likes while load-more appends. For example, loadLikes
				// clears and adds page 1; loadMoreLikes still sees page 1's list, so page 2 is
				// appended.
				if (likeListP.getFeed_likes() == null) {
					likes.clear();
				}
				likeListP = p;
				if (currentDynamic != null) {
					// The server count replaces the dynamic's like count as a string, so the
					// header stays in step with the list.
					currentDynamic.setLike_num("" + likeListP.getNum());
					updateDynamic(currentDynamic);
				}
				if (null != p.getFeed_likes())
					likes.addAll(p.getFeed_likes());
				view.showList(likes.isEmpty(), -1);
			} else {
				view.showToast(p.getError_reason());
			}
		}
	};

	private RequestDataCallback<DynamicListP> commentCallback = new RequestDataCallback<DynamicListP>(false ,true ,this) {
		@Override
		public void dataCallback(DynamicListP retObject) {
			handleCommentList(retObject);
		}

		public void handleCommentList(DynamicListP p) {
			super.dataCallback(p);
			view.requestDataFinish();
			if (!checkCallbackData(p, true)) {
				return;
			}
			if (p.isSuccess()) {
				// The same reset rule as for likes applies: loadComments nulls the list, so the
				// first page clears comments and later pages append.
				if (commentListP.getFeed_comments() == null) {
					comments.clear();
				}
				commentListP = p;
				if (currentDynamic != null) {
					currentDynamic.setComment_num("" + p.getNum());
					updateDynamic(currentDynamic);
				}
				if (p.getFeed_comments() != null) {
					// Drop locally added comments that the server now returns itself
					for (DynamicComment comment : p.getFeed_comments()) {
						// For example, a comment with id 42 posted here sits in commentMap; when a
						// page returns id 42, the local copy and its map entry are removed before
						// the server's copy is appended, so it appears once.
						DynamicComment existComment = commentMap.get(comment.getId());
						if( null != existComment){
							comments.remove(existComment);
							commentMap.remove(existComment.getId());
						}
					}
					comments.addAll(p.getFeed_comments());
				}
				view.showList(comments.isEmpty(), -1);
			} else {
				view.showToast(p.getError_reason());
			}
		}
	};

	/**
	 * Paging state for each list; the fetch call receives the last response object, and
	 * isLastPaged on it stops load-more.
	 */
	private DynamicListP likeListP = new DynamicListP();
	private DynamicListP commentListP = new DynamicListP();
	private List<Dynamic> dynamicList = new ArrayList<>();
	private List<DynamicComment> comments = new ArrayList<>();
	private List<DynamicComment> likes = new ArrayList<>();
	/**
	 * Keyed by comment id, it holds only comments added through addComment, so server pages can
	 * find and replace them.
	 */
	private LinkedHashMap<Integer,DynamicComment> commentMap = new LinkedHashMap<>();
	private String dynamicId;
	private Dynamic currentDynamic;
	/**
	 * 1 makes getComment read from comments; any other value reads from likes.
	 */
	private int listMode = 1;

	public DynamicDetailPresenter(DynamicDetailView view) {
		this.view = view;
		controller = ControllerManager.getUserApi();
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	public void loadLikes() {
		// Nulling the list marks a fresh load, which the like callback sees as a signal to clear
		// accumulated likes.
		likeListP.setFeed_likes(null);
		controller.fetchDynamicLikes(likeListP, dynamicId, likeCallback);
	}

	public void loadMoreLikes() {
		// On the last page no request is made, but the view is still told the request finished so
		// its loading state ends.
		if (likeListP.isLastPaged()) {
			view.requestDataFinish();
		} else
			controller.fetchDynamicLikes(likeListP, dynamicId, likeCallback);
	}

	public void loadComments() {
		commentListP.setFeed_comments(null);
		controller.fetchDynamicComments(commentListP, dynamicId, commentCallback);
	}

	public void loadMoreComments() {
		if (commentListP.isLastPaged()) {
			view.requestDataFinish();
		} else
			controller.fetchDynamicComments(commentListP, dynamicId, commentCallback);
	}

	public void sendComment(String pos, String replyContent, String parentId) {
		updateDynamic(currentDynamic);
		// The author id is the session user's id as a string. On success the comment count is
		// updated and the view gets the returned comment; the server's message is shown as a toast
		// in both outcomes.
		controller.postDynamicComment(dynamicId, String.valueOf(getSessionUser().getId()), pos, replyContent, parentId, new RequestDataCallback<DynamicComment>() {
			@Override
			public void dataCallback(DynamicComment retObject) {
				handleComment(retObject);
			}

			public void handleComment(DynamicComment p) {
				if (!checkCallbackData(p, true)){
					return;
				}
				if (p.isSuccess()) {
					if (null != currentDynamic) {
						currentDynamic.setComment_num(p.getNum());
					}
					view.addComment(p);
				}
				view.showToast(p.getError_reason());
			}
		});
	}

	public void loadDynamic() {
		controller.fetchDynamicDetail(dynamicId, new RequestDataCallback<Dynamic>() {
			@Override
			public void dataCallback(Dynamic retObject) {
				handleDynamic(retObject);
			}

			public void handleDynamic(Dynamic p) {
				view.requestDataFinish();
				if (!checkCallbackData(p, true)) {
					return;
				}
				if (p.isSuccess()) {
					// Clearing then adding keeps dynamicList at one entry, so getDynamic(0)
					// returns this dynamic and showList is told the list is not empty.
					dynamicList.clear();
					dynamicList.add(p);
					currentDynamic = p;
					updateDynamic(currentDynamic);
					view.showDynamic(currentDynamic);
					view.showList(dynamicList.isEmpty(), -1);
				} else {
					view.showToast(p.getError_reason());
				}
			}
		});
	}

	public void deleteComment(int commentId, int pos) {
		updateDynamic(currentDynamic);
		// Only the id goes to the server; pos is used afterwards to remove the row, and the server
		// message is shown before the success check.
		controller.deleteDynamicComment(String.valueOf(commentId), new RequestDataCallback<DynamicComment>() {
			@Override
			public void dataCallback(DynamicComment retObject) {
				handleCommentResult(retObject);
			}

			public void handleCommentResult(DynamicComment p) {
				if (!checkCallbackData(p, true)) {
					return;
				}
				view.showToast(p.getError_reason());
				if (p.isSuccess()) {
					if (null != currentDynamic) {
						currentDynamic.setComment_num(p.getNum());
					}
					view.removeComment(pos);
				}
			}
		});
	}

	public void ringUser(int pos) {
		Dynamic dynamic = getDynamic(pos);
		if (dynamic == null) {
			return;
		}
		final User user = dynamic.getUser();
		if (user == null) {
			return;
		}
		updateDynamic(dynamic);
		// The ring request uses scene "feed"; on success both the author and the dynamic are
		// marked ringed before the view is updated at pos.
		controller.ringUser("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
			@Override
			public void dataCallback(Ring retObject) {
				handleRing(retObject);
			}

			public void handleRing(Ring p) {
				if (!checkCallbackData(p, true)) {
					return;
				}
				if (p.isSuccess()) {
					user.setIs_ringed(true);
					dynamic.setIs_ringed(true);
					view.updateLikeState(true, pos);
				} else {
					view.showToast(p.getError_reason());
				}

			}
		});
	}

	public void deleteDynamic(final String id) {
		controller.deleteDynamic(id, new RequestDataCallback<BaseProtocol>(){

			@Override
			public void dataCallback(BaseProtocol retObject) {
				handleDeleteDynamic(retObject);
			}

			public void handleDeleteDynamic(BaseProtocol p){
				if (!checkCallbackData(p,true)){
					return;
				}
				view.showToast(p.getError_reason());
				if (p.isSuccess()){
					// After deletion dynamicList is empty, so getDynamic returns null for every
					// position and position-based actions return early.
					dynamicList.clear();
					view.onDynamicDeleted();
				}
			}

		});
	}

	public void toggleFollow(User user) {
		if (user == null) {
			return;
		}
		// The current follow flag decides the request: followed users are unfollowed, others
		// followed.
		if(user.isFollowing()) {
			unfollowUser(user);
		}else {
			followUser(user);
		}
	}

	public void setFollowed(User user, boolean isFollowed) {
		List<Dynamic> list = getDynamics();
		// Every dynamic whose author id matches is updated, not only the one at a given position.
		for (Dynamic dynamic : list) {
			if (dynamic.getUser().getId() == user.getId()) {
				dynamic.getUser().setFollowing(isFollowed);
			}
		}
	}

	public void toggleBlacklist(User user) {
		if (user == null) {
			return;
		}
		// The current blacklist flag decides the request: blacklisted users are unblocked, others
		// blocked.
		if(user.isBlacking()) {
			unblockUser(user);
		}else {
			blockUser(user);
		}
	}

	public void setBlacklisted(User user, boolean isBlacking) {
		List<Dynamic> list = getDynamics();
		for (Dynamic dynamic : list) {
			// Same id matching as setFollowed, applied to the blacklist flag.
			if (dynamic.getUser().getId() == user.getId()) {
				dynamic.getUser().setBlacking(isBlacking);
			}
		}
	}

	public void showGiftPanel(int pos) {
		Dynamic dynamic = getDynamic(pos);
		if (dynamic == null) {
			return;
		}
		view.showGiftPanel(dynamic);
	}

	public void likeDynamicAt(int pos) {
		Dynamic dynamic = getDynamic(pos);
		if (dynamic == null) {
			return;
		}
		likeDynamic(pos, dynamic.getId());
	}

	public void followUser(final User user) {
		// The follow flag in dynamicList changes only after the server reports success; the
		// message is shown either way.
		controller.followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol retObject) {
				handleFollow(retObject);
			}

			public void handleFollow(BaseProtocol p) {
				if (!checkCallbackData(p, true)) {
					return;
				}
				if (p.isSuccess()) {
					setFollowed(user, true);
				}
				view.showToast(p.getError_reason());
			}
		});
	}

	public void unfollowUser(final User user) {
		controller.unfollowUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol retObject) {
				handleUnfollow(retObject);
			}

			public void handleUnfollow(BaseProtocol p) {
				if (!checkCallbackData(p, true)) {
					return;
				}
				if (p.isSuccess()) {
					setFollowed(user, false);
				}
				view.showToast(p.getError_reason());
			}
		});
	}

	public void blockUser(final User user) {
		// The blacklist flag changes only after success; the message is shown either way.
		controller.blockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP retObject) {
				handleBlock(retObject);
			}

			public void handleBlock(GeneralResultP p) {
				if (!checkCallbackData(p, true)) {
					return;
				}
				if (p.isSuccess()) {
					setBlacklisted(user, true);
				}
				view.showToast(p.getError_reason());
			}
		});
	}

	public void unblockUser(final User user) {
		controller.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP retObject) {
				handleUnblock(retObject);
			}

			public void handleUnblock(GeneralResultP p) {
				if (!checkCallbackData(p, true)) {
					return;
				}
				if (p.isSuccess()) {
					setBlacklisted(user, false);
				}
				view.showToast(p.getError_reason());
			}
		});
	}

	public void likeDynamic(final int pos, String dynamicId) {
		updateDynamic(currentDynamic);
		controller.likeContent(dynamicId, "from_dynamic", new RequestDataCallback<Like>() {
			@Override
			public void dataCallback(Like retObject) {
				handleLike(retObject);
			}

			public void handleLike(Like p) {
				// Unlike the other handlers, this one passes false as checkCallbackData's second
				// argument.
				if (!checkCallbackData(p, false)) {
					return;
				}
				if (p.isSuccess()) {
					// The like count is written to currentDynamic and then to the dynamic at pos,
					// which after loadDynamic is the same list entry.
					currentDynamic.setLike_num(p.getLike_num());
					updateLikeState(true, p, pos);
				} else {
					view.showToast(p.getError_reason());
				}
			}
		});
	}

	/**
	 * A position outside dynamicList makes this do nothing; otherwise the count and like flag are
	 * set before the view refreshes.
	 */
	public void updateLikeState(boolean isLike, Like p, int pos) {
		Dynamic dynamic = getDynamic(pos);
		if (dynamic == null) {
			return;
		}
		dynamic.setLike_num(p.getLike_num());
		dynamic.setIs_like(isLike);
		view.updateLikeCount(true, pos);
		view.refreshComments();
	}

	public List<Dynamic> getDynamics() {
		return dynamicList;
	}

	public List<DynamicComment> getComments() {
		return comments;
	}

	public List<DynamicComment> getLikes() {
		return likes;
	}

	public Dynamic getDynamic(int pos) {
		// Returns null for any position outside 0 up to size minus one, including after deletion.
		if (pos < dynamicList.size() && pos >= 0)
			return dynamicList.get(pos);
		else
			return null;
	}

	public DynamicComment getComment(int pos) {
		if (listMode == 1) {
			if (pos < comments.size() && pos >= 0)
				return comments.get(pos);
			else
				return null;
		}else {
			if (pos < likes.size() && pos >= 0)
				return likes.get(pos);
			else
				return null;
		}
	}

	public void setListMode(int listMode) {this.listMode = listMode;}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public Dynamic getCurrentDynamic() {
		return currentDynamic;
	}

	public void setCurrentDynamic(Dynamic currentDynamic) {
		this.currentDynamic = currentDynamic;
	}

	/**
	 * Stores the comment in both the list and the map, so a later server page that returns the
	 * same id replaces it instead of duplicating it.
	 */
	public void addComment(DynamicComment dynamicComment) {
		commentMap.put(dynamicComment.getId(),dynamicComment);
		comments.add(dynamicComment);
	}

	public DynamicListP getCommentListP() {
		return commentListP;
	}

	public DynamicListP getLikeListP() {
		return likeListP;
	}

	public void onCommentLongClick(int position) {
		view.onCommentLongPress(position);
	}

	public void onCommentClick(int position) {
		view.onCommentClick(position);
	}

	// Restores like, comment and ring state stored locally under "<userId>_<dynamicId>"
	public void syncCurrentDynamicState() {

		// Returns silently when no dynamic is loaded or its id is empty; the four fields are
		// copied only when a stored entry exists.
		if (currentDynamic != null && !TextUtils.isEmpty(currentDynamic.getId())) {
			String dynamicLocalKey = getSessionUser().getId() + "_" + currentDynamic.getId();
			Dynamic updatedDynamic = getDataController().findDynamic(dynamicLocalKey);
			if (updatedDynamic != null) {
				currentDynamic.setIs_like(updatedDynamic.isIs_like());
				currentDynamic.setLike_num(updatedDynamic.getLike_num());
				currentDynamic.setComment_num(updatedDynamic.getComment_num());
				currentDynamic.setIs_ringed(updatedDynamic.isIs_ringed());
			}
		}
	}

	public void reportComment(DynamicComment comment) {
		// The complaint names scene "feed_comment", the comment's id as scene_id and its author as
		// user_id.
		Map<String, String> param = new HashMap<>();
		String scene = "feed_comment";
		param.put("scene",scene);
		param.put("scene_id", "" + comment.getId());
		param.put("user_id", "" + comment.getUser_id());
		ControllerManager.getUserApi().submitComplaint(param, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol retObject) {
				handleReportComment(retObject);
			}

			public void handleReportComment(BaseProtocol p){
				if (!checkCallbackData(p,true)){
					return;
				}
				view.showToast(p.getError_reason());

			}

		});
	}

	public void reportDynamic() {
		// Uses dynamicId and the current dynamic's author, so currentDynamic and its user must
		// already be set.
		Map<String, String> param = new HashMap<>();
		String scene = "feed";
		param.put("scene",scene);
		param.put("scene_id", dynamicId);
		param.put("user_id", "" + currentDynamic.getUser().getId());
		ControllerManager.getUserApi().submitComplaint(param, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol retObject) {
				handleReportDynamic(retObject);
			}

			public void handleReportDynamic(BaseProtocol p){
				if (!checkCallbackData(p,true)){
					return;
				}
				view.showToast(p.getError_reason());
			}

		});
	}

	/**
	 * The menu is handled entirely by the view; the presenter only forwards the text.
	 */
	public void showContentMenu(String content) {
		view.showContentMenu(content);
	}
}
