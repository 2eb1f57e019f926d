/*
 * Full-screen swipe pager over a cached list of users, where each page plays a user's video cover
 * or shows the cover image. onCreateContent loads the cached list named by the app controller's
 * extra and jumps to the selected user near the middle of the adapter's huge position range. Each
 * page change then goes through setCurrentIndex, which asks for more users, finds the visible
 * holder, moves the shared videoView onto it and starts a call-guide animation. A delayed handler
 * shows a first-open tip, and an EventBus subscriber, registered in onCreateContent and
 * unregistered in onDestroy, keeps the current user's follow state in step.
 */
package app.garvavex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.adapter.CommonViewHolder;
import com.app.calldialog.CallDialogManager;
import com.app.model.CustomerCallback;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoViewWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.module.usertransition.R;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * 用户推荐列表界面（支持切换）
 * </p>
 *
 */

public class GarvaVexWidgetCMM extends VideoViewWidget implements GarvaVexView {

	/**
	 * Follow view of the page last matched in setCurrentIndex; onFollowClick and the User event
	 * act on it, and it stays null until a page has been matched.
	 */
	private SVGAImageView followView;
	protected GarvaVexPresenter presenter;
	protected GarvaVexAdapter adapter;
	protected ImagePresenter controls;
	/**
	 * Guide view of the current page, kept so its animation can be stopped when the next page
	 * takes over.
	 */
	protected SVGAImageView guideView;
	protected SVGAImageView tipView;
	protected View transBgView;
	/**
	 * Counts back-to-back playAt retries in setCurrentIndex; it returns to 0 when a child above
	 * the offscreen limit is seen, and once it passes 5 retrying stops.
	 */
	private int retryCount;

	public GarvaVexWidgetCMM(Context context) {
		super(context);
	}

	public GarvaVexWidgetCMM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GarvaVexWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.user_transition_widget_cmm);
		EventBus.getDefault().register(this);
		StatusBarHelper.setStatusBarColor(getActivity(),android.R.color.transparent);
		// The list key is required: when it is empty the widget finishes at once and none of the
		// later setup runs.
		String key = (String) presenter.getAppController().getExtra("user_list_key", true);
		if (TextUtils.isEmpty(key)) {
			finish();
			return;
		}
		presenter.loadCachedList(key);
		int user_index = presenter.getUserList().getSelectIndex();
		// The start is the largest multiple of the list size not above Integer.MAX_VALUE / 2, plus
		// the selected index, so start % size equals that index; with 10 users and index 3:
		// 2147483647 / 2 = 1073741823, / 10 = 107374182, * 10 = 1073741820, + 3 = 1073741823.
		switchTo(Integer.MAX_VALUE / 2 / presenter.getUsers().size() * presenter.getUsers().size() + user_index, presenter.getUsers().size());
		tipView = findViewById(R.id.iv_tip);
		transBgView = findViewById(R.id.view_trans_bg);

	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// The tip is scheduled 3 seconds after creation only when the presenter reports a first
		// open and the layout has a tip view.
		if (presenter.isFirstOpen()) {
			if (tipView != null) {
				delayHandler.sendEmptyMessageDelayed(delayMessageWhat, 3 * 1000);
			}
		}
	}

	private int delayMessageWhat = 1;
	/**
	 * The first-open flag is cleared in the presenter just before the tip, its backdrop and its
	 * animation are shown.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == delayMessageWhat) {
				presenter.markFirstOpenDone();
				setVisibility(tipView, View.VISIBLE);
				setVisibility(transBgView, View.VISIBLE);
				playTipAnimation();
			}
		}
	};


	@Override
	protected void initLayout() {
		adapter = new GarvaVexAdapter(presenter, getContext());
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void setCurrentIndex(int index) {
		super.setCurrentIndex(index);
		loadMoreUsers(index);
		// Only indexes that are multiples of the list size keep the tip; with 10 users, index
		// 1073741824 leaves remainder 4 and hides both views.
		if (index % presenter.getUsers().size() != 0) {
			setVisibility(tipView, View.GONE);
			setVisibility(transBgView, View.GONE);
		}
		// Children are visited in layout order, and each one's holder is read from the tag the
		// adapter set on its item view.
		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = recyclerView.getChildAt(i);
			final CommonViewHolder holder = (CommonViewHolder) view.getTag();
			// A child at a position no greater than the offscreen limit makes the method try again
			// one list length further on, at index + size, which has the same remainder and so the
			// same user; counting from 0, the sixth retry in a row is the last.
			if (holder.getAdapterPosition() <= getOffscreenPageLimit()) {
				if(retryCount > 5 ){
					return ;
				}
				retryCount++;
				playAt(index + presenter.getUsers().size());
				return;
			}
			retryCount = 0;
			// Only the child bound to the requested index gets the player; the others are skipped.
			if (holder.getAdapterPosition() != index) {
				continue;
			}
			if (videoView == null){
				return;
			}
			// The player is released and detached before each switch, so the previous page's
			// stream stops before the new URL is set.
			videoView.release();
			detachVideo(videoView);
			final User user = presenter.getUser(index);
			TikTokView tikTokView = holder.findView(R.id.tiktok_view);
			// Video covers play from a proxy URL, with the page's TikTokView as the only control
			// component and the page container as the player's root; other covers are loaded as a
			// still image into the thumb view.
			if (user.isVideoCover()) {
				String url = proxyCacheServer.getProxyUrl(user.getCover_url());
				videoView.setUrl(url);
				videoController.removeAllControlComponent();
				videoController.addControlComponent(tikTokView, true);
				RelativeLayout parent = holder.findView(R.id.container);
				videoView.setCallback(playerCallback);
				videoView.setRootView(parent);
				videoView.setOnStateChangeListener(stateChangeListener);
				videoView.setStateChangedCallback(new IjkVideoView.StateCallback() {
					@Override
					public void onPlayStateChanged(IjkVideoView videoView, int state) {

					}

					@Override
					public void onStopped() {
						// The play icon is shown through post, which runs the change on the view's
						// UI thread whatever thread reports the stop.
						if (holder != null) {
							final ImageView playView = holder.findView(R.id.iv_play);
							playView.post(new Runnable() {
								@Override
								public void run() {
									playView.setVisibility(View.VISIBLE);
								}
							});
						}
					}

					@Override
					public void onPlayerStateChanged(IjkVideoView videoView, int state) {

					}
				});
				videoView.start();
			} else {
				controls.load(user.getCover_url(), tikTokView.getThumbView());
			}
			// The previous page's guide animation is stopped before guideView is pointed at the
			// new page's guide.
			if (guideView != null) {
				guideView.stopAnimation();
			}
			guideView = holder.findView(R.id.svga_guide);
			followView = holder.findView(R.id.iv_follow);
			showGuide(user, guideView);
			break;
		}

	}

	/**
	 * With 20 users, pages whose index % 20 is 15 to 19 each call loadMore until the presenter
	 * reports the last page.
	 */
	private void loadMoreUsers(int index) {
		//当前位置接近列表最后5个item时加载更多
		if (index % presenter.getUsers().size() >= presenter.getUsers().size() - 5 && !presenter.isLastPage()) {
			presenter.loadMore();
		}
	}

	private void showGuide(final User user, final SVGAImageView guide) {
		// A guide is shown only for users with a nonzero call-guide time who are not yet among the
		// presenter's liked users; otherwise the guide view is hidden.
		if (user.getCall_guide_time() != 0 && !presenter.isLikedUser(user)) {
			// The SVGA asset is parsed once and its entity is kept in videoPlayer for later pages;
			// only a result of 0 goes on to play.
			if (videoPlayer == null) {
				guide.loadFromAsset("invite_video_guide.svga", new CustomerCallback() {
					@Override
					public void customerCallback(int result) {
						if (result == 0) {
							videoPlayer = guide.getVideoEntity();
							playGuide(user, guide, videoPlayer);
						}
					}
				});
			} else {
				playGuide(user, guide, videoPlayer);
			}
		} else {
			setVisibility(guide, View.GONE);
		}

	}

	/**
	 * Guide animation entity shared by all pages, set by the first successful asset load in
	 * showGuide.
	 */
	private SVGAVideoEntity videoPlayer;

	private void playGuide(final User user, final SVGAImageView guide,
						   final SVGAVideoEntity videoItem) {
		if (guide == null || videoItem == null || user == null) {
			return;
		}
		// Once the guide shows, the user joins the presenter's liked users, which showGuide checks
		// before showing a guide, and the presenter is told the guide was shown.
		guide.setShowCallback(new CustomerCallback() {
			@Override
			public void customerCallback(int result) {
				presenter.addLikedUser(user);
				presenter.onGuideShown(String.valueOf(user.getId()));
			}
		});
		// The user's times are in seconds: a delay of 2 and a time of 5 give 2000 ms before the
		// guide and 5000 ms of play.
		guide.showVideoItem(videoItem,
				user.getCall_guide_delay_time() * 1000,  //延时
				user.getCall_guide_time() * 1000); //播放

	}

	protected void playTipAnimation() {
		tipView.setSource("garvavex_guide.svga");
	}


	@Override
	public void refreshAdapter(boolean isEmpty) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void pauseVideo() {
		super.pauseVideo();
	}

	@Override
	protected void addViewAction() {
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onPrivateMessageClick(int index) {
		User user = presenter.getUser(index);
		// Messaging oneself is refused with a toast; otherwise a UserForm with only the user id
		// and avatar is handed to the data controller.
		if (user.getId() == presenter.getSessionUser().getId()) {
			showToast("不能私信自己");
			return;
		}
		UserForm userForm = new UserForm();
		userForm.setUserid(user.getId());
		userForm.setAvatar_url(user.getAvatar_url());
		presenter.getDataController().openChat(userForm);
	}

	@Override
	public void onFollowClick(int index) {
		// The animation plays on followView, the view from the last matched page, and the flag is
		// set only on the local user object.
		followView.loadWithDelays("user_transition_follow.svga", 0, 1000);
		presenter.getUser(index).setFollowing(true);
	}

	@Override
	public void onAvatarClick(int index) {
		User user = presenter.getUser(index);
		presenter.getDataController().showUserDetail(user.getId());
	}

	@Subscribe
	public void onEventMainThread(User user) {
		// Only an event for the user at currentIndex counts: its following flag is copied, and the
		// follow view is hidden when following and shown otherwise.
		User mUser = presenter.getUser(currentIndex);
		if (user.getId() == mUser.getId()) {
			mUser.setFollowing(user.isFollowing());
			if (followView != null) {
				followView.setVisibility(mUser.isFollowing() ? View.GONE : View.VISIBLE);
			}
		}
	}

	VideoView.OnStateChangeListener stateChangeListener = new VideoView.OnStateChangeListener() {
		@Override
		public void onPlayerStateChanged(int playerState) {

		}

		@Override
		public void onPlayStateChanged(int playState) {
			// Reaching play state 4 hides the tip and backdrop, just as moving to an index that is
			// not a multiple of the list size does.
			if (playState == 4) {
				setVisibility(tipView, View.GONE);
				setVisibility(transBgView, View.GONE);
			}
		}
	};

	/**
	 * Lets the player ask whether the call dialog manager is busy, which ties playback to call
	 * state.
	 */
	private MyVideoView.BusyCallback playerCallback = new MyVideoView.BusyCallback() {

		@Override
		public boolean isBusy() {
			return CallDialogManager.getInstance().isBusy();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending tip message is removed so the handler does not show the tip after destroy.
		delayHandler.removeMessages(delayMessageWhat);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public BasePresenter getPresenter() {
		// The presenter is created only once, but controls is replaced by a new ImagePresenter on
		// every call.
		if (presenter == null) {
			presenter = new GarvaVexPresenter(this);
		}
		controls = new ImagePresenter(-1);
		return presenter;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume a stopped player is restarted, and a null player, when no page has set it up,
		// is skipped.
		if (videoView!=null && !videoView.isPlaying()){
			videoView.start();
		}
	}

}
