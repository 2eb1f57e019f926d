/*
 * Shows a paged feed of posts in a RecyclerView with a header carousel, auto-plays one inline
 * video at a time, and handles likes, accost animations, a per-post menu and a gift panel. A
 * DynamicPresenter holds the data. It is created lazily in getPresenter and loaded in onFirstLoad,
 * either from a cached tab list or by a fresh request. This class implements the view callbacks
 * such as showDynamics, refresh, setLikeState and setAccostState. The inflated header takes
 * adapter row 0, so presenter item i sits at adapter position i + 1. The scroll listener,
 * checkAutoPlay and startVideo share video state through savedPosition and currentViewHolder, and
 * sendCustomBus tells the enclosing fragment about scroll thresholds and gift-panel visibility.
 */
package app.dynamic.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.adapter.CommonViewHolder;
import com.app.config.ItemInfo;
import com.app.controller.ControllerManager;
import com.app.dialog.SelectCategoryDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.ZalnoRenListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.TabMenu;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.module.dynamiclist.R;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.view.AutoPollRecyclerView;
import com.bravatro.kiwi.view.PlayerFragment;

import app.RoundedOutlineProvider;
import app.zalnoren.ZalnoRenAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态
 */
public class DynamicFragment extends PlayerFragment implements DynamicListView,
    GiftView.GiftSendCallback, OnRefreshListener, OnRefreshLoadMoreListener {

  private GiftComboView giftComboView;
  private GiftView giftView;
  private DynamicPresenter dynamicPresenter;
  /**
   * Default feed path. onCreateContent overwrites it from the "dynamic_type_key" argument, or
   * resets it to the same default when no arguments exist, as with the three-argument constructor.
   */
  private String dynamicType = "/api/feeds";
  private TabMenu tabMenu;
  protected View headerView;
  private View zalnoRenContainer;
  private ImagePresenter imageLoader;
  private ImageView titleImage;
  private AutoPollRecyclerView zalnoRenRecyclerView;
  private ZalnoRenAdapter zalnoRenAdapter;
  private DynamicAdapter dynamicAdapter;
  private String tabKey;
  private BaseFragment parentFragment;
  /**
   * 是否已因滑动超过阈值发送过通知。
   */
  private boolean hasScrolledPastThreshold;
  /**
   * Does two jobs. It sends a once-per-gesture bus code when a single scroll step moves more than
   * 50 px, and it drives video auto-play from scroll state changes.
   */
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // 上下滑动超过一定距离时只发送一次通知
      if (Math.abs(dy) > 50 && !hasScrolledPastThreshold) {
        hasScrolledPastThreshold = true; // 标记已发送
        sendCustomBus(32);
      }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      // 滑动停止时重置标记，以便下次滑动超过阈值时可以再次触发
      if (newState == RecyclerView.SCROLL_STATE_IDLE && hasScrolledPastThreshold) {
        hasScrolledPastThreshold = false;
        sendCustomBus(31);
      }

      // 0 and 1 are RecyclerView.SCROLL_STATE_IDLE and SCROLL_STATE_DRAGGING. Settling (2) does
      // nothing here, so auto-play waits until the list fully stops.
      if (newState == 0) {
        // 检测可见项并自动播放视频
        checkAutoPlay(recyclerView);
      } else if (newState == 1) { //拖动时若当前播放项已不可见则停止视频
        if (savedPosition == -1) {
          return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
          return;
        }
        // 直接使用RecyclerView的LayoutManager获取可视项的位置
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

        // 检查savedPosition是否不在当前可视范围内
        if (savedPosition < firstVisibleItemPosition || savedPosition > lastVisibleItemPosition) {
          // 重置savedPosition为-1
          savedPosition = -1;
          if (currentViewHolder != null) {
            PrepareView view = (PrepareView) currentViewHolder.findView(R.id.prepare_view);
            if (view != null) {
              view.getThumbView().setVisibility(View.VISIBLE);
            }
            currentViewHolder.setVisibility(R.id.iv_video,
                View.VISIBLE);
          }
          videoView.pause();
          videoView.release(); // 释放视频资源
        }
      }
    }
  };

  /**
   * Holder whose player_container currently hosts videoView. startVideo replaces it and restores
   * the previous holder's thumbnail first.
   */
  private CommonViewHolder currentViewHolder;
  /**
   * Post that the more-menu or gift panel last acted on. showMoreMenu and showGiftPanel both
   * overwrite it, so opening one replaces the target of the other.
   */
  private Dynamic currentDynamic;
  private SelectCategoryDialog.CategorySelectListener menuItemListener = new SelectCategoryDialog.CategorySelectListener() {
    @Override
    public void onItemSelected(int position, ItemInfo menuItem) {
      // Every action reads currentDynamic, which showMoreMenu sets before showing the dialog.
      if (TextUtils.equals(menuItem.getUrl(), "report")) {
        dynamicPresenter.getDataController().showReportUser(currentDynamic.getUser().getId());
      } else if (TextUtils.equals(menuItem.getUrl(), "change_black")) {
        dynamicPresenter.toggleBlack(currentDynamic.getUser());
      } else if (TextUtils.equals(menuItem.getUrl(), "change_follow")) {
        dynamicPresenter.toggleFollow(currentDynamic.getUser());
      } else if (TextUtils.equals(menuItem.getUrl(), "look_person_info")) {
        dynamicPresenter.getDataController().showUserDetail(currentDynamic.getUser().getId());
      }
    }
  };

  public DynamicFragment() {
  }

  /**
   * This path sets no arguments, so dynamicType stays "/api/feeds" and the list path comes from
   * tabMenu in onFirstLoad.
   */
  public DynamicFragment(TabMenu tabMenu, BaseFragment parentFragment, String tabKey) {
    this.tabMenu = tabMenu;
    this.parentFragment = parentFragment;
    this.tabKey = tabKey;
  }

  /**
   * Passes the feed path through arguments so it survives recreation through the no-argument
   * constructor.
   */
  public static DynamicFragment newInstance(String dynamicType) {
    DynamicFragment fragment = new DynamicFragment();
    Bundle args = new Bundle();
    args.putString("dynamic_type_key", dynamicType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    // A fragment built by newInstance has no parentFragment, so it falls back to the real parent
    // when that parent is a BaseFragment. Refresh completion is reported to that parent.
    if (this.parentFragment == null && getParentFragment() instanceof BaseFragment) {
      this.parentFragment = (BaseFragment) getParentFragment();
    }
    setContentView(R.layout.cmm_fragment_dynamic);
    super.onCreateContent(savedInstanceState);
    // Registered here and unregistered in onDestroy, so onEventMainThread gets events for the
    // whole lifetime of the view.
    EventBus.getDefault().register(this);
    this.dynamicType =
        getArguments() == null ? "/api/feeds" : getArguments().getString("dynamic_type_key");
    smartRefreshLayout = findViewById(R.id.refreshLayout);
    // Pull-to-refresh is off here. Refreshes come from onRefresh, visibility changes and the
    // parent, and only load-more is triggered by the layout.
    smartRefreshLayout.setEnableRefresh(false);
    giftComboView = findViewById(R.id.gift_combo_view);
    giftView = findViewById(R.id.giftview);
    giftView.setCallback(this);
    imageLoader = new ImagePresenter(-1);
  }


  @Override
  public void initContent() {
    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setItemAnimator(null);
    // A one-column grid manager. The scroll code casts the layout manager to LinearLayoutManager,
    // which this type must extend.
    recyclerView.setLayoutManager(layoutManager = new CustomGridLayoutManager(getContext(), 1));
    recyclerView.setAdapter(this.dynamicAdapter = new DynamicAdapter(getContext(), dynamicPresenter));
    recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
    // Must run after the adapter is set, because the header is added to the same RecyclerView and
    // shifts every post row by one.
    initHeader();
  }

  @Override
  protected void addViewAction() {
    smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    recyclerView.addOnScrollListener(scrollListener);
    giftView.init(activity, -1, null, false);
  }


  @Override
  public void onFirstLoad() {
    // className is set before the superclass call, and getPresenter runs before dynamicPresenter
    // is first used below.
    className = "DynamicFragment";
    super.onFirstLoad();
    getPresenter();
    DynamicListP dynamicListP = null;
    if (tabMenu != null) {
      dynamicPresenter.setListPath(tabMenu.getUrl());
      boolean openCache = tabMenu.isIs_select();
      // Only the selected tab reuses the list stored under "dynamictab". Other tabs, or a missing
      // cached list, fall through to a network refresh of dynamicType.
      if (openCache) {
        dynamicListP = (DynamicListP) ControllerManager.getNavigator().getExtra("dynamictab", true);
      }
    }
    if (dynamicListP != null) {
      // Only the cached path asks for the header stories here. On the refresh path they are
      // expected to come with the normal load.
      dynamicPresenter.loadLoveStories(tabMenu != null ? tabMenu.getUrl() : "");
      dynamicPresenter.onDynamicListLoaded(dynamicListP);
    } else {
      dynamicPresenter.refreshDynamics(dynamicType);
    }
  }



  /**
   * Same cache-or-refresh choice as onFirstLoad, without loading the header stories.
   */
  public void loadDynamicData() {
    DynamicListP dynamicListP = null;
    if (tabMenu != null) {
      dynamicPresenter.setListPath(tabMenu.getUrl());
      boolean openCache = tabMenu.isIs_select();
      if (openCache) {
        dynamicListP = (DynamicListP) ControllerManager.getNavigator().getExtra("dynamictab", true);
      }
    }
    if (dynamicListP != null) {
      dynamicPresenter.onDynamicListLoaded(dynamicListP);
    } else {
      dynamicPresenter.refreshDynamics(dynamicType);
    }
  }

  @Override
  public void requestDataFinish() {
    super.requestDataFinish();
    if (parentFragment != null) {
      parentFragment.onFinishRefresh();
    }
  }


  @Override
  public void onFragmentVisibleChange(boolean isVisible) {
    super.onFragmentVisibleChange(isVisible);
    // The three branches are exclusive and checked in order. Expired data on becoming visible wins
    // over everything else: the list scrolls back to the top and reloads, so any video restore is
    // skipped.
    if (dynamicPresenter != null && dynamicPresenter.isExpired() && isVisible) {
      if (recyclerView != null) {
        if (dynamicAdapter != null && dynamicPresenter.getDynamics().size() > 0 ) {
          recyclerView.scrollToPosition(0);
        }
      }
      if (tabMenu != null) {
        if (!TextUtils.isEmpty(tabMenu.getUrl())) {
          dynamicPresenter.setListPath(tabMenu.getUrl());
        }
      }
      dynamicPresenter.refreshDynamics(dynamicType);
    } else if (dynamicAdapter != null && !isVisible && dynamicAdapter.isAudioPlaying()) {
      dynamicAdapter.pauseAudio();
    } else if (isVisible && dynamicPresenter != null) {
      // On a plain return to view, the play icon is hidden when a video row (position above 0) was
      // saved and shown otherwise. Auto-play is then re-checked against what is on screen.
      if (currentViewHolder != null && savedPosition > 0) {
        currentViewHolder.setVisibility(R.id.iv_video, View.GONE);
      } else if (currentViewHolder != null){
        currentViewHolder.setVisibility(R.id.iv_video, View.VISIBLE);
      }
      checkAutoPlay(recyclerView);
      dynamicPresenter.notifyDynamicChanged();
    }
    // Hiding the fragment also closes an open gift panel and sends the same code 24 as onGiftSent
    // and onHidden.
    if (!isVisible && giftView != null && giftView.getVisibility() == View.VISIBLE) {
      giftView.setVisibility(View.GONE);
      sendCustomBus(24);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    dynamicPresenter.notifyDynamicChanged();
  }

  @Subscribe
  public void onEventMainThread(Integer type) {
    // Code 18 restores locally kept item states in the presenter and rebinds every row. Other
    // codes are ignored.
    if (type == 18 && dynamicAdapter != null) {
      dynamicPresenter.restoreLocalStates();
      dynamicAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 动态检查可滚动的模块并播放视频
   * @param recyclerView 指向RecyclerView的引用
   */
  private void checkAutoPlay(RecyclerView recyclerView) {
    if (recyclerView == null) {
      return;
    }
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    if (linearLayoutManager == null) {
      return;
    }
    // 获取第一个和最后一个可见项的位置
    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
    int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

    // Adapter position i holds presenter item i - 1: the header is row 0.
    for (int i = firstItemPosition; i <= lastItemPosition; i++) {
      Dynamic currentDynamic = dynamicPresenter.getDynamic(i - 1);
      Dynamic nextDynamic = null;
      // 确保下一个动态项存在且是可完全查看的
      if (i + 1 >= firstCompletelyVisibleItemPosition && i + 1 <= lastItemPosition && (i + 1) <= lastCompletelyVisibleItemPosition) {
        nextDynamic = dynamicPresenter.getDynamic(i);
      }

      // 优先检查下一个动态项
      if (nextDynamic != null && nextDynamic.isVideo()) {
        // The loop stops at the first video it finds, even when that video already plays at
        // savedPosition. A later video is not started while an earlier one is running.
        if (savedPosition != i + 1) {
          startVideo(recyclerView, nextDynamic, i + 1);
        }
        break; // 找到视频后跳出循环
      } else if (currentDynamic != null && currentDynamic.isVideo() && savedPosition != i) {
        startVideo(recyclerView, currentDynamic, i);
        break; // 找到视频后跳出循环
      }
    }
  }



  /**
   * 启动指定位置的视频播放。
   * <p>
   * 此方法首先停止并重置当前可能正在播放的视频，然后设置视频资源，
   * 调整视频容器的圆角效果，添加到视图中，最后开始播放新视频。
   *
   * @param recyclerView RecyclerView的引用，用于获取item视图。
   * @param currentDynamic 当前要播放的视频所在的动态项。
   * @param position 当前要播放的视频所在的位置。
   */
  private void startVideo(RecyclerView recyclerView, Dynamic currentDynamic, int position) {
    MLog.i("video_log","开始播放:" + position);
    // 确认当前动态项是视频类型
    if (currentDynamic != null && currentDynamic.isVideo()) {
      // 获取对应位置的ViewHolder对象
      View viewByPosition = recyclerView.getLayoutManager().findViewByPosition(position);
      if (viewByPosition == null) {
        return;
      }
      CommonViewHolder holder = (CommonViewHolder) viewByPosition.getTag();
      if (holder == null) {
        return;
      }
      // 确保在主线程执行UI操作
      recyclerView.post(new Runnable() {
        @Override
        public void run() {
          // The player is reset before it is moved. The old holder gets its thumbnail back so the
          // row it leaves shows a cover instead of a blank frame.
          resetPlayer();
          // 恢复上一个ViewHolder的封面
          if (currentViewHolder != null) {
            PrepareView playerView = (PrepareView) currentViewHolder.findView(R.id.prepare_view);
            if (playerView != null) {
              playerView.getThumbView().setVisibility(View.VISIBLE);
            }
          }
          currentViewHolder = holder;
          if (currentViewHolder != null) {
            currentViewHolder.setVisibility(R.id.iv_video, View.GONE);
            PrepareView playerView = (PrepareView) currentViewHolder.findView(R.id.prepare_view);
            playerView.getThumbView().setVisibility(View.VISIBLE);
          }
          videoView.setUrl(currentDynamic.getVideoForm().url);
          // 获取播放视图，更新UI以适应新视频
          PrepareView playerView = (PrepareView) currentViewHolder.findView(R.id.prepare_view);
          playerView.setClipToOutline(true);
          // 将封面视图添加为控制组件
          videoController.addControlComponent(playerView, true);
          // A view can have only one parent, so videoView is detached from its previous row before
          // addView. addView would throw if it still had a parent.
          removeFromParent(videoView);
          // 将视频播放器视图添加到父视图
          playerView.addView(videoView, 0);
          // 将视频播放器添加到视频管理器中
          VideoViewManager.instance().add(videoView, "list");
          // 设置视频窗口的圆角效果
          RelativeLayout container = (RelativeLayout) currentViewHolder.findView(R.id.player_container);
          container.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
          // 连接播放器容器，准备播放
          videoView.attachToContainer(container, false);
          // 设置播放状态变更回调
          videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
            @Override
            public void onPlayStateChanged(IjkVideoView videoView, int playState) {}

            @Override
            public void onStopped() {
              ((ImageView)currentViewHolder.findView(R.id.iv_video)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayerStateChanged(IjkVideoView videoView, int playMode) {

            }
          });
          MLog.i("video_log","111 开始播放:" + position);
          // 开始播放视频
          videoView.start();
          // Saved as the adapter position, matching the values checkAutoPlay compares against.
          savedPosition = position; // 记录当前播放的位置
        }
      });
    }
  }






  @Override
  public void onPause() {
    super.onPause();
    // Stops feed audio whenever the host pauses. Video is not stopped here.
    if (dynamicAdapter != null) {
      dynamicAdapter.pauseAudio();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (dynamicAdapter != null) {
      dynamicAdapter.releaseAudio();
    }
    if (giftView != null) {
      giftView.release();
    }
    // Set to null after release so the null checks in onFragmentVisibleChange skip the panel once
    // the fragment is destroyed.
    giftView = null;
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void showDynamics(boolean isEmpty, int pos) {
    // The empty view and the paging footer are updated even when the adapter does not exist yet.
    setVisibility(R.id.rl_empty, isEmpty);
    requestDataFinish(dynamicPresenter.getDynamicListPage().isLastPaged());
    if (dynamicAdapter == null) {
      return;
    }
    // pos -1 and -2 both rebind everything. Any other value is passed straight to
    // notifyItemChanged.
    if (pos != -1 && pos != -2) {
      dynamicAdapter.notifyItemChanged(pos);
    } else {
      dynamicAdapter.notifyDataSetChanged();
    }
    // -2 also restarts auto-play after 50 ms, so the rebound rows are laid out first.
    // savedPosition is cleared so the video at the top can start again even at the same position.
    if (pos == -2 && recyclerView != null) {
      recyclerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          savedPosition = -1; // 重置当前播放位置
          checkAutoPlay(recyclerView);
        }
      }, 50);

    }
  }

  @Override
  public void setAccostState(boolean isAccost, final int pos) {
    if (recyclerView == null || recyclerView.getLayoutManager() == null) {
      return;
    }
    // pos is a presenter index. The +1 skips the header row.
    View viewByPosition = recyclerView.getLayoutManager().findViewByPosition(pos + 1);
    if (viewByPosition == null) {
      return;
    }
    final SVGAImageView svgaImageView = viewByPosition.findViewById(R.id.svga_accost);
    final AnsenTextView likeIcon = viewByPosition.findViewById(R.id.iv_svga_container);
    // The icon is deselected while the one-loop animation plays and selected again in onFinished,
    // so the selected state appears when the animation ends.
    likeIcon.setSelected(false);
    svgaImageView.setCallback(new SVGACallback() {

      @Override
      public void onFinished() {
        likeIcon.setSelected(true);
      }

      @Override
      public void onStep(int i, double v) {

      }

      @Override
      public void onPause() {

      }

      @Override
      public void onRepeat() {

      }
    });
    svgaImageView.setLoops(1);
    svgaImageView.setSource("svag_dynamic_accost.svga");
  }


  @Override
  public void setLikeState(boolean isLiked, int pos) {
    if (recyclerView == null) {
      return;
    }
    // Same one-place offset as in setAccostState. The like count below is read with the unshifted
    // pos.
    View viewByPosition = recyclerView.getLayoutManager().findViewByPosition(pos + 1);
    if (viewByPosition == null) {
      return;
    }
    final SVGAImageView likeSvga = viewByPosition.findViewById(R.id.svga_like);
    final AnsenImageView likeIcon = viewByPosition.findViewById(R.id.iv_like);
    AnsenTextView textView = viewByPosition.findViewById(R.id.tv_like);
    // The count is written before the animation starts. The icon stays invisible until onFinished.
    textView.setText(dynamicPresenter.getDynamic(pos).getLike_num());
    likeIcon.setSelected(false);
    likeIcon.setVisibility(View.INVISIBLE);
    likeSvga.setCallback(new SVGACallback() {

      @Override
      public void onFinished() {
        likeIcon.setVisibility(View.VISIBLE);
        likeIcon.setSelected(true);
      }

      @Override
      public void onStep(int i, double v) {

      }

      @Override
      public void onPause() {

      }

      @Override
      public void onRepeat() {

      }
    });
    likeSvga.setLoops(1);
    likeSvga.setSource("svag_dynamic_like.svga");
  }

  @Override
  public void onRegisterActivityResult(SimpleCoreActivity context) {
    context.registerActivityResult(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    MLog.i("result_log", "onActivityResult");
    // Only result code 25 with result 200 and extras is handled. The returned position is used
    // both as a presenter index and as the adapter position to rebind.
    if (requestCode == 25 && resultCode == 200 && data.getExtras() != null) {
      int pos = data.getExtras().getInt("ADAPTER_POSITION");
      String likeNum = data.getExtras().getString("LIKE_NUM");
      boolean isLiked = data.getExtras().getBoolean("IS_LIKE");
      // A position with no post leaves the list unchanged.
      if (dynamicPresenter.getDynamic(pos) == null) {
        return;
      }
      dynamicPresenter.getDynamic(pos).setIs_like(isLiked);
      dynamicPresenter.getDynamic(pos).setLike_num(likeNum);
      if (dynamicAdapter != null) {
        dynamicAdapter.notifyItemChanged(pos);
      }
    }
  }

  @Override
  public BasePresenter getPresenter() {
    // Lazy creation, so any caller that needs the presenter first gets the same instance.
    if (dynamicPresenter == null) {
      dynamicPresenter = new DynamicPresenter(this);
    }
    return dynamicPresenter;
  }


  @Override
  public void showTabs(List<TabMenu> tabMenuList) {
    if (tabMenuList != null && tabMenuList.size() > 0) {
      BaseFragment fragment = parentFragment;
    }
  }

  @Override
  public void showMoreMenu(Dynamic dynamic) {
    this.currentDynamic = dynamic;
    List<ItemInfo> dataList = new ArrayList<>();
    // Item labels flip with the current follow and block state. The listener's branches match the
    // url keys, and "cancle" matches none, so choosing it does nothing more.
    dataList.add(new ItemInfo(getString(
        dynamic.getUser().isFollowing() ? R.string.cancel_follow
            : R.string.follow), "change_follow", -1));
    dataList.add(new ItemInfo(getString(R.string.report), "report", -1));
    dataList.add(new ItemInfo(
        getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list
            : R.string.pull_black), "change_black", -1));
    dataList.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
    SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), dataList);
    dialog.setListener(menuItemListener);
    dialog.show();
  }

  public void sendCustomBus(int type) {
    CustomBus customBus = new CustomBus(type);
    // Uses the actual parent fragment, not the parentFragment field. With no parent the code is
    // only logged.
    if(getParentFragment()!=null) {
      BaseFragment baseFragment = (BaseFragment) getParentFragment();
      baseFragment.customBus(customBus);
    }else {
      MLog.d("bus_log","sendCustomBus getParentFragment() == null");
    }
  }

  @Override
  public void showGiftPanel(Dynamic dynamic) {
    this.currentDynamic = dynamic;
    // Code 23 goes out before the panel is shown. Codes 24 from onHidden and onGiftSent close the
    // pair.
    sendCustomBus(23);
    giftView.setUserId(dynamic.getUser().getId());
    giftView.loadDataIfNeeded();
    giftView.showWithAnimation();
  }


  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // Load-more and refresh both use dynamicType. The list path itself was already set on the
    // presenter from tabMenu.
    dynamicPresenter.loadMoreDynamics(dynamicType);
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    dynamicPresenter.refreshDynamics(dynamicType);
  }

  @Override
  public void requestDataFinish(boolean lastPage) {
    // The refresh state always ends first. Then load-more is either marked finished (last page) or
    // reopened: this layout never refreshes itself (its parent does), so its finishRefresh leaves
    // the no-more-data flag as it was, and it is cleared here.
    requestDataFinish();
    if (smartRefreshLayout != null) {
      // Example: after a last page, a later refresh that returns a non-last page reaches the else
      // branch, so load-more is usable again.
      smartRefreshLayout.setNoMoreData(false);
      smartRefreshLayout.finishRefresh();
      if (lastPage) {
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
      } else {
        smartRefreshLayout.finishLoadMore();
      }
    }
  }

  @Override
  public void onGiftSent(Gift gift) {
    giftView.setVisibility(View.GONE);
    // The panel closes before the combo animation starts.
    sendCustomBus(24);
    // The gift goes to the user of the item that opened the panel in showGiftPanel.
    giftComboView.showGift(gift, null, null, currentDynamic.getUser().getId());
  }

  @Override
  public void onHidden() {
    sendCustomBus(24);
  }

  /**
   * 初始化头部控件
   */
  private void initHeader() {
    headerView = LayoutInflater.from(getActivity())
        .inflate(R.layout.cmm_fragment_tab_header, recyclerView, false);
    // Adding the header shifts every post to adapter position i + 1, which all position math in
    // this class depends on.
    recyclerView.addHeaderView(headerView);
    zalnoRenContainer = headerView.findViewById(R.id.ll_love_story_container);
    titleImage = headerView.findViewById(R.id.iv_title);
    zalnoRenRecyclerView = headerView.findViewById(R.id.auto_recyclerview);
    zalnoRenRecyclerView.setLayoutManager(
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    zalnoRenAdapter = new ZalnoRenAdapter(dynamicPresenter);
    zalnoRenRecyclerView.setAdapter(zalnoRenAdapter);
    setViewClickListener(headerView.findViewById(R.id.tv_more), new OnNormalClickListener() {
      @Override
      public void onNormalClick(View v) {
        // "More" does nothing when the story page has no client url.
        if (!TextUtils.isEmpty(dynamicPresenter.getZalnoRenListPage().getClient_url())) {
          dynamicPresenter.openWeex(dynamicPresenter.getZalnoRenListPage().getClient_url());
        }
      }
    });
  }

  @Override
  public void refresh() {
    // Returns early until initHeader has run.
    if (zalnoRenContainer == null) {
      return;
    }
    if (dynamicPresenter.getZalnoRenCount() == 0) {
      setVisibility(zalnoRenContainer, View.GONE);
    } else {
      setVisibility(zalnoRenContainer, View.VISIBLE);
      if (zalnoRenAdapter != null) {
        zalnoRenAdapter.notifyDataSetChanged();
        // The carousel scrolls on its own only with more than three stories. With three or fewer,
        // polling is stopped.
        if (dynamicPresenter.getZalnoRenCount() > 3) {
          zalnoRenRecyclerView.startPolling();
        } else {
          zalnoRenRecyclerView.stopPolling();
        }
      }
      ZalnoRenListP page = dynamicPresenter.getZalnoRenListPage();
      setText(R.id.tv_title, page.getTitle());
      setVisibility(titleImage, View.VISIBLE);
      setVisibility(R.id.tv_title, View.VISIBLE);
      setVisibility(R.id.tv_more, View.VISIBLE);
      setVisibility(R.id.auto_recyclerview, View.VISIBLE);
      imageLoader.load(page.getIcon(), titleImage);
    }

  }
}
