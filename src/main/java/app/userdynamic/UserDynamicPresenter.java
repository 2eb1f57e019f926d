/*
 * Drives a user's dynamic list for a UserDynamicView by fetching pages through UserProtocolApi
 * into one in-memory list. Row actions, given by position, become requests whose success callbacks
 * update the affected items and tell the view. listResponse is sent as the paging request and then
 * replaced by each successful response, so paging state comes from the last page loaded. setUserId
 * has to be called before refresh or loadMore, since both copy userId into the request.
 */
package app.userdynamic;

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

public class UserDynamicPresenter extends SessionPresenter
{
	private UserDynamicView			view;		// 页面接口

	private UserProtocolApi			controller;

	/**
	 * This is both the request and the paging state; null feeds mark the next response as a first
	 * page that replaces the list instead of extending it.
	 */
	private DynamicListP			listResponse	= new DynamicListP();

	/**
	 * getDynamics and getDynamicItems hand out this same instance, so callers that change it
	 * change the presenter's data.
	 */
	private List<Dynamic>			dynamics		= new ArrayList<Dynamic>();

	private int						userId;

	private int						pendingPosition	= -1;

	public UserDynamicPresenter(UserDynamicView view)
	{

		this.view = view;
		controller = ControllerManager.getUserApi();
	}

	public void refresh()
	{
		// Clearing feeds here is what makes dynamicListCallback empty the list before adding the
		// new page.
		listResponse.setFeeds(null);
		listResponse.setUserId(userId);
		view.showProgress();
		controller.fetchDynamics("all_dynamic", listResponse, dynamicListCallback);
	}

	public void loadMore()
	{
		// After a response that reports the last page, no request is sent and the view is only
		// told that loading finished.
		if (listResponse.isLastPaged())
		{
			view.requestDataFinish();
		}
		else
		{
			listResponse.setUserId(userId);
			controller.fetchDynamics("all_dynamic", listResponse, dynamicListCallback);
		}

	}

	public void ringDynamic(final int position)
	{
		final Dynamic dynamic = getDynamic(position);
		if (dynamic == null)
		{
			return;
		}
		final User user = dynamic.getUser();
		// The ring request needs the author's id, so a dynamic without a user is ignored.
		if (user == null) return;
		updateDynamic(dynamic);
		// 加油
		controller.ringUser("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>()
		{

			@Override
			public void dataCallback(Ring object)
			{
				this.handleRingResult(object);
			}

			public void handleRingResult(Ring object)
			{
				// The reason is shown whenever the data check passes, success or not. On success,
				// the ringed flag goes on this row's author object and the view animates that
				// position.
				if (checkCallbackData(object, true))
				{
					if (object.getError_code() == object.SUCCESS)
					{
						user.setIs_ringed(true);
						view.playAccostAnimation(true, position);
					}
					view.showToast(object.getError_reason());
				}
			}

		});

	}

	/** 点赞 */
	public void likeDynamic(final int i)
	{
		Dynamic dynamic = getDynamic(i);
		if (dynamic == null) return;
		String itemId = dynamic.getId();
		sendLike(i, itemId);
	}

	public void sendLike(final int position, String itemId)
	{
		updateDynamic(getDynamic(position));
		controller.likeContent(itemId, "from_dynamic", new RequestDataCallback<Like>()
		{

			@Override
			public void dataCallback(Like object)
			{
				this.handleLikeResult(object);
			}

			public void handleLikeResult(Like object)
			{
				if (checkCallbackData(object, false))
				{
					if (object.getError_code() == object.SUCCESS)
					{// 微喜成功
						// The like count comes from the server response rather than from a local
						// increment.
						applyLike(true, object, position);

					}
					else
					{
						view.showToast(object.getError_reason());
					}
				}
			}
		});

	}

	public void applyLike(boolean income, Like like, final int position)
	{
		// The dynamic is looked up again by position when the response arrives, and a position
		// that is now out of range does nothing.
		Dynamic dynamic = getDynamic(position);
		if (dynamic == null) return;
		dynamic.setLike_num(like.getLike_num());
		dynamic.setIs_like(income);
		view.updateLikeState(true, position);
	}

	public void deleteDynamic(String itemId, final int position)
	{
		final Dynamic target = getDynamic(position);
		controller.deleteDynamic(itemId, new RequestDataCallback<BaseProtocol>()
		{

			@Override
			public void dataCallback(BaseProtocol object)
			{
				this.handleDeleteResult(object);
			}

			public void handleDeleteResult(BaseProtocol object)
			{
				if (checkCallbackData(object, true))
				{
					if (object.getError_code() == object.SUCCESS)
					{
						view.showToast(object.getError_reason());
						// The removal uses the item captured when the request started, so a
						// refresh or change of the list meanwhile cannot hit a different item.
						getDynamics().remove(target);
						view.onDataChanged(getDynamics().isEmpty(), -1);
					}
					else
					{
						view.showToast(object.getError_reason());
					}
				}
			}

		});
	}

	public List<Dynamic> getDynamics()
	{
		return dynamics;
	}

	public Dynamic getDynamic(int position)
	{
		// Valid positions are 0 to size-1: with 3 items, position 3 or -1 gives null, which most
		// callers here treat as nothing to do.
		if (position >= getDynamics().size() || position < 0) return null;

		return getDynamics().get(position);
	}

	public List<Dynamic> getDynamicItems()
	{
		return dynamics;
	}

	public void setUserId(int user_id)
	{

		this.userId = user_id;
	}

	/** 更多 */
	public void openMoreMenu(int position)
	{
		Dynamic dynamic = getDynamic(position);
		if (dynamic == null) return;
		view.showActionDialog(dynamic);
	}

	public void openGiftPanel(int position)
	{
		Dynamic dynamic = getDynamic(position);
		if (dynamic == null) return;
		view.showGiftPanel(dynamic);
	}

	/** 打开/关闭 关注 */
	public void toggleFollow(User user)
	{

		if (user == null) return;

		if (user.isFollowing())
		{
			unfollow(user);
		}
		else
		{
			follow(user);
		}

	}

	public void follow(final User user)
	{

		controller.followUser(user.getId(), new RequestDataCallback<BaseProtocol>()
		{

			@Override
			public void dataCallback(BaseProtocol object)
			{
				this.handleFollowResult(object);
			}

			public void handleFollowResult(BaseProtocol object)
			{
				if (checkCallbackData(object, true))
				{
					// The reason is toasted once, after the state change.
					if (object.getError() == object.SUCCESS)
					{
						// Every row by the same author is updated, since one user can appear in
						// several dynamics.
						updateFollowing(user, true);
					}
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	public void unfollow(final User user)
	{

		controller.unfollowUser(user.getId(), new RequestDataCallback<BaseProtocol>()
		{

			@Override
			public void dataCallback(BaseProtocol object)
			{
				this.handleUnfollowResult(object);
			}

			public void handleUnfollowResult(BaseProtocol object)
			{
				if (checkCallbackData(object, true))
				{
					if (object.getError() == object.SUCCESS)
					{
						updateFollowing(user, false);
					}
					view.showToast(object.getError_reason());
				}
			}
		});

	}

	public void updateFollowing(User user, boolean following)
	{
		for (Dynamic dynamic : getDynamics())
		{
			// Each dynamic is expected to carry a user here. Authors are matched by id rather than
			// by object, so separate copies of one user all change.
			if (dynamic.getUser().getId() == user.getId())
			{
				dynamic.getUser().setFollowing(following);
			}
		}
	}

	public void updateBlacking(User user, boolean blacking)
	{
		for (Dynamic dynamic : getDynamics())
		{
			if (dynamic.getUser().getId() == user.getId())
			{
				dynamic.getUser().setBlacking(blacking);
			}
		}
	}

	/** 打开/关闭屏蔽 */
	public void toggleBlack(User user)
	{

		if (user == null) return;
		if (user.isBlacking())
		{
			unblock(user);
		}
		else
		{
			block(user);
		}

	}

	public void block(final User user)
	{
		controller.blockUser(user.getId(), new RequestDataCallback<GeneralResultP>()
		{
			@Override
			public void dataCallback(GeneralResultP object)
			{
				this.handleBlockResult(object);
			}

			public void handleBlockResult(GeneralResultP object)
			{
				if (checkCallbackData(object, true))
				{
					if (object.getError() == object.SUCCESS)
					{
						// The flag is set on the passed user as well as on matching rows, so the
						// object toggleBlack reads next reflects the result even when it is not a
						// row's user.
						user.setBlacking(true);
						updateBlacking(user, true);
					}
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	public void unblock(final User user)
	{
		controller.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>()
		{
			@Override
			public void dataCallback(GeneralResultP object)
			{
				this.handleUnblockResult(object);
			}

			public void handleUnblockResult(GeneralResultP object)
			{
				if (checkCallbackData(object, true))
				{
					if (object.getError() == object.SUCCESS)
					{
						user.setBlacking(false);
						updateBlacking(user, false);
					}
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	public void openDynamicDetail(int position, boolean showSoftInput)
	{
		// This is set before the check, so it holds the last requested position even when that
		// position is out of range.
		pendingPosition = position;
		// Like the other handlers, an invalid position is ignored.
		Dynamic dynamic = getDynamic(position);
		if (dynamic == null) return;
		// The detail screen gets the dynamic id and whether to show the soft keyboard. It is
		// opened through the data controller rather than the view.
		UserForm form = new UserForm(dynamic.getId(), showSoftInput);
		getDataController().showDynamicDetail(form);
	}

	private RequestDataCallback<DynamicListP>	dynamicListCallback	=
																	new RequestDataCallback<DynamicListP>(false, true, this)
																	{

																		@Override
																		public void dataCallback(DynamicListP object)
																		{
																			this.handleListResponse(object);
																		}

																		public void handleListResponse(DynamicListP object)
																		{
																			super
																					.dataCallback(object);
																			// The view hears that loading ended before any
																			// checks, so its indicator stops even on failure.
																			view.requestDataFinish();

																			if (checkCallbackData(object, true))
																			{
																				if (object.getError() == object.SUCCESS)
																				{
																					// For example, refresh nulls feeds, and a page of 10
																					// clears the list and adds 10. loadMore then sends
																					// the stored response, whose feeds are set, so the
																					// next 10 are appended for 20.
																					if (listResponse
																							.getFeeds() == null)
																					{
																						dynamics.clear();
																					}
																					// The response becomes the next request, carrying
																					// its paging position and last-page state.
																					listResponse = object;
																					if (object.getFeeds() != null)
																					{
																						dynamics.addAll(object.getFeeds());
																					}
																					view.onDataChanged(dynamics
																							.isEmpty(), -1);
																				}
																				else
																				{
																					view.showToast(object
																							.getError_reason());
																				}
																			}
																		}
																	};

	public DynamicListP getListResponse()
	{
		return this.listResponse;
	}

	@Override
	public BaseView getIView()
	{
		return view;
	}

	/**
	 * 同步本地动态数据的喜欢状态
	 */
	public void syncLocalState()
	{
		for (Dynamic dynamic : dynamics)
		{
			// Local copies are keyed by session user id and dynamic id, so user 12 and dynamic 345
			// give "12_345". Rows without a local copy keep the server values.
			String key = getSessionUser().getId() + "_" + dynamic.getId();
			Dynamic localDynamic = getDataController().findDynamic(key);
			if (localDynamic != null)
			{
				dynamic.setIs_like(localDynamic.isIs_like());
				dynamic.setLike_num(localDynamic.getLike_num());
				dynamic.setComment_num(localDynamic.getComment_num());
				dynamic.setIs_ringed(localDynamic.isIs_ringed());
			}
		}
	}

}
