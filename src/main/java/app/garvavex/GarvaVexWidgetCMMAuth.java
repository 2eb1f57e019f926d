/*
 * Full-screen swipe pager over a cached user list, built on GarvaVexListPresenter and
 * GarvaVexAuthAdapter. onCreateContent seeds the presenter from the cache and jumps to the
 * selected user near the middle of the adapter's Integer.MAX_VALUE range. setCurrentIndex handles
 * each page change: it requests more users near the list end, finds the holder bound to the index
 * and moves the shared videoView onto it. A delayed handler shows a first-time tip, and the
 * adapter's clicks come back here for chat and user detail. EventBus is registered on creation and
 * unregistered in onDestroy.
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
import com.module.auth.usertransition.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * 用户推荐列表界面（支持切换）
 * </p>
 *
 */

public class GarvaVexWidgetCMMAuth extends VideoViewWidget implements GarvaVexAuthView {

	private SVGAImageView followView;
	protected GarvaVexListPresenter presenter;
	protected GarvaVexAuthAdapter adapter;
	protected ImagePresenter controls;
	protected SVGAImageView tipView;
	protected View transBgView;
	/**
	 * Counts back-to-back retries in setCurrentIndex; a child above the offscreen limit resets it,
	 * and after six in a row the method stops retrying.
	 */
	private int retryCount;

	public GarvaVexWidgetCMMAuth(Context context) {
		super(context);
	}

	public GarvaVexWidgetCMMAuth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GarvaVexWidgetCMMAuth(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.user_transition_widget_cmm_auth);
		EventBus.getDefault().register(this);
		StatusBarHelper.setStatusBarColor(getActivity(),android.R.color.transparent);
		String key = (String) presenter.getAppController().getExtra("user_list_key", true);
		// Without a list key the widget finishes at once and nothing else in setup runs.
		if (TextUtils.isEmpty(key)) {
			finish();
			return;
		}
		// The list key names the cached list that seeds the pager.
		presenter.loadFromCache(key);
		int user_index = presenter.getCurrentList().getSelectIndex();
		// With 7 users and index 2: 2147483647 / 2 = 1073741823, / 7 = 153391689, * 7 =
		// 1073741823, + 2 = 1073741825, whose remainder by 7 is 2, the selected user.
		switchTo(Integer.MAX_VALUE / 2 / presenter.getUsers().size() * presenter.getUsers().size() + user_index, presenter.getUsers().size());
		tipView = findViewById(R.id.iv_tip);
		transBgView = findViewById(R.id.view_trans_bg);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// The tip is scheduled 3 seconds later, only on a first time and only when the layout has
		// a tip view.
		if (presenter.isFirstTime()) {
			if (tipView != null) {
				delayHandler.sendEmptyMessageDelayed(delayMessageWhat, 3 * 1000);
			}
		}
	}

	private int delayMessageWhat = 1;
	/**
	 * The first-time flag is cleared as the tip, its backdrop and its animation appear.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == delayMessageWhat) {
				presenter.markFirstTimeDone();
				setVisibility(tipView, View.VISIBLE);
				setVisibility(transBgView, View.VISIBLE);
				playTipAnimation();
			}
		}
	};


	@Override
	protected void initLayout() {
		adapter = new GarvaVexAuthAdapter(presenter, getContext());
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void setCurrentIndex(int index) {
		super.setCurrentIndex(index);
		loadMoreUsers(index);
		// With 7 users, any index that is not a multiple of 7 hides the tip and backdrop.
		if (index % presenter.getUsers().size() != 0) {
			setVisibility(tipView, View.GONE);
			setVisibility(transBgView, View.GONE);
		}
		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = recyclerView.getChildAt(i);
			final CommonViewHolder holder = (CommonViewHolder) view.getTag();
			// A child this close to position 0 sends playback one list length further, to the same
			// user by remainder, until the retry counter passes 5.
			if (holder.getAdapterPosition() <= getOffscreenPageLimit()) {
				if(retryCount > 5 ){
					return ;
				}
				retryCount++;
				playAt(index + presenter.getUsers().size());
				return;
			}
			retryCount = 0;
			if (holder.getAdapterPosition() != index) {
				continue;
			}
			if (videoView == null){
				return;
			}
			// Only the child at the requested index gets here, and the shared player is reset and
			// detached from its old page before this page sets it up.
			videoView.release();
			detachVideo(videoView);
			final User user = presenter.getUserAt(index);
			TikTokView tikTokView = holder.findView(R.id.tiktok_view);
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
						// post shows the play icon on the view's UI thread, whatever thread
						// reports the stop.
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
				// Non-video covers load as a still image, and the player stays released and
				// detached.
				controls.load(user.getCover_url(), tikTokView.getThumbView());
			}
			break;
		}

	}

	/**
	 * With 7 users the check is index % 7 >= 2, so pages 2 through 6 of every cycle call loadMore
	 * until the last page is reached.
	 */
	private void loadMoreUsers(int index) {
		//当前位置接近列表最后5个item时加载更多
		if (index % presenter.getUsers().size() >= presenter.getUsers().size() - 5 && !presenter.isLastPage()) {
			presenter.loadMore();
		}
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
		User user = presenter.getUserAt(index);
		// Messaging oneself is refused with a toast; otherwise only the id and avatar go to the
		// chat.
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
	public void onAvatarClick(int index) {
		// An avatar click opens the user's detail page.
		User user = presenter.getUserAt(index);
		presenter.getDataController().showUserDetail(user.getId());
	}


	@Subscribe
	public void onEventMainThread(User user) {
		// Only an event for the user at currentIndex updates that user's following flag and the
		// follow view's visibility.
		User mUser = presenter.getUserAt(currentIndex);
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
			// Play state 4 hides the tip and backdrop.
			if (playState == 4) {
				setVisibility(tipView, View.GONE);
				setVisibility(transBgView, View.GONE);
			}
		}
	};

	/**
	 * The player asks this callback whether the call dialog manager is busy.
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
		// Unregistering pairs with the registration in onCreateContent.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public BasePresenter getPresenter() {
		// The presenter is built once, while controls gets a new ImagePresenter on every call.
		if (presenter == null) {
			presenter = new GarvaVexListPresenter(this);
		}
		controls = new ImagePresenter(-1);
		return presenter;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stopped player restarts on resume, and a null player is skipped.
		if (videoView!=null && !videoView.isPlaying()){
			videoView.start();
		}
	}

}
