/*
 * Shows a refreshable, paged feed of Dynamic items in a one-column RecyclerView, with inline video
 * autoplay, like and accost animations, a per-item more menu and a gift panel.
 * DynamicListPresenter owns the list and reports back through the DynamicView callbacks such as
 * showDynamics, updateLikeState and updateAccostState. The fragment turns pull-to-refresh,
 * load-more, visibility changes, EventBus events and activity results into presenter calls. Video
 * state lives in savedPosition and playingHolder: autoPlayVisibleVideo chooses a row, playVideoAt
 * moves the single shared videoView into it, and a drag that starts after that row has left the
 * screen stops playback.
 */
package app.dynamiclist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.RoundedOutlineProvider;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.adapter.CommonViewHolder;
import com.app.config.ItemInfo;
import com.app.controller.ControllerManager;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.DynamicListP;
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
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.bravatro.kiwi.view.PlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态
 */
public class DynamicFragment extends PlayerFragment implements DynamicView, GiftView.GiftSendCallback, OnRefreshLoadMoreListener {

    /**
     * Parent that is told when a refresh finishes; set by the three-argument constructor or,
     * failing that, taken from a BaseFragment parent in onCreateContent.
     */
    private BaseFragment hostFragment;

    private DynamicListPresenter presenter;
    private DynamicAdapter adapter;

    /**
     * True from the first scroll step larger than 50 px in either direction until the list next
     * goes idle, so each scroll gesture sends 32 once and 31 once.
     */
    private boolean scrolledFar;
    /**
     * Optional tab; when present its URL becomes the presenter's list path, and a selected tab may
     * reuse a list handed over through the navigator extra.
     */
    private TabMenu tabMenu;
    private String dynamicType;
    private ImagePresenter scrollHelper;
    private GiftView giftView;
    private GiftComboView giftComboView;
    /**
     * Item the open menu or gift panel acts on; showMoreMenu and showGiftPanel set it, and
     * menuListener and onGiftSent read it.
     */
    private Dynamic selectedDynamic;
    /**
     * Path passed to refresh and loadMore; onCreateContent replaces this default whenever the
     * fragment has arguments.
     */
    private String feedPath = "/api/feeds";

    /**
     * Holder of the row that currently hosts videoView; its iv_video overlay is hidden while it
     * plays and shown again when playback stops or is moved away.
     */
    private CommonViewHolder playingHolder;

    public DynamicFragment(TabMenu tabMenu, BaseFragment fragment, String dynamicType) {
        this.tabMenu = tabMenu;
        this.hostFragment = fragment;
        this.dynamicType = dynamicType;
    }

    public DynamicFragment() {

    }

    /**
     * The value stored under dynamic_type_key is read back in onCreateContent as feedPath, so it
     * is used as the request path for refresh and load-more.
     */
    public static DynamicFragment newInstance(String title) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString("dynamic_type_key", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Only fills hostFragment when the constructor did not, so a host passed explicitly wins
        // over the actual parent.
        if (hostFragment == null && getParentFragment() instanceof BaseFragment) {
            hostFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.cmm_fragment_dynamic_auth);
        super.onCreateContent(savedInstanceState);
        // Undone in onDestroy; while registered, onEventMainThread receives Integer events.
        EventBus.getDefault().register(this);
        // With arguments present, feedPath becomes whatever dynamic_type_key holds, replacing the
        // default.
        feedPath = getArguments() == null ? "/api/feeds" : getArguments().getString("dynamic_type_key");
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        giftComboView = findViewById(R.id.gift_combo_view);
        giftView = findViewById(R.id.giftview);
        giftView.setCallback(this);
        scrollHelper = new ImagePresenter(-1);

    }

    @Override
    public void initContent() {
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged from like updates and activity results redraws
        // rows in place without change animations.
        recyclerView.setItemAnimator(null);
        // A single span lays items out as a vertical list; autoPlayVisibleVideo and the scroll
        // listener cast this manager to LinearLayoutManager.
        layoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
    }


    @Override
    protected void addViewAction() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        giftView.init(activity, -1, null, false);
    }


    @Override
    public void onFirstLoad() {
        className = "DynamicFragment";
        super.onFirstLoad();
        // Called only for its side effect of creating the presenter field before it is used below.
        getPresenter();
        DynamicListP listProtocol = null;
        // A tab's URL overrides the list path; for a selected tab, a list stored under dynamictab
        // is shown directly without a network request. Otherwise, or when that extra is null, the
        // list is refreshed from feedPath.
        if (null != tabMenu) {
            presenter.setListPath(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                listProtocol = (DynamicListP) ControllerManager.getNavigator().getExtra("dynamictab", true);
            }
        }

        if (null != listProtocol) {
            presenter.applyDynamicList(listProtocol);
        } else {
            presenter.refresh(feedPath);
        }
    }


    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Same choice as onFirstLoad, but relies on the presenter already existing.
        DynamicListP listProtocol = null;
        if (null != tabMenu) {
            presenter.setListPath(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                listProtocol = (DynamicListP) ControllerManager.getNavigator().getExtra("dynamictab", true);
            }
        }

        if (null != listProtocol) {
            presenter.applyDynamicList(listProtocol);
        } else {
            presenter.refresh(feedPath);
        }
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The host's onFinishRefresh runs after the base class finishes its own refresh handling.
        if (hostFragment != null) {
            hostFragment.onFinishRefresh();
        }

    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The branches are exclusive: becoming visible with an expired list scrolls to the top and
        // reloads; hiding pauses audio that is playing; otherwise becoming visible resets the
        // playing row's overlay and reruns autoplay.
        if (null != presenter && presenter.isExpired() && isVisible) {
            // Scrolling to the top is skipped when the list is empty.
            if (recyclerView != null && adapter != null && presenter.getDynamics().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            // An empty tab URL keeps the presenter's current list path.
            if (null != tabMenu && !TextUtils.isEmpty(tabMenu.getUrl())) {
                presenter.setListPath(tabMenu.getUrl());
            }
            presenter.refresh(feedPath);
        } else if (null != adapter && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        } else if (isVisible && null != presenter) {
            // Only a savedPosition of -1 takes the VISIBLE branch.
            if (null != playingHolder && savedPosition >= 0) {
                playingHolder.setVisibility(R.id.iv_video, View.GONE);
            } else if (null != playingHolder) {
                playingHolder.setVisibility(R.id.iv_video, View.VISIBLE);
            }
            // autoPlayVisibleVideo skips a row equal to savedPosition, so a video still playing is
            // not restarted.
            autoPlayVisibleVideo(recyclerView);
            presenter.notifyDynamicChanged();
        }

        // Hiding the fragment also closes an open gift panel and sends 24, the same value
        // onGiftSent and onHidden send when the panel closes.
        if (!isVisible) {
            if (null != giftView && View.VISIBLE == giftView.getVisibility()) {
                giftView.setVisibility(View.GONE);
                sendCustomBus(24);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Relies on the presenter having been created by onFirstLoad or getPresenter before the
        // first resume.
        presenter.notifyDynamicChanged();
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only event 18 is handled: the presenter restores its list from cache and every row is
        // redrawn.
        if (event == 18) {
            if (null != this.adapter) {
                presenter.restoreFromCache();
                this.adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio is reset and the gift view released; giftView is then nulled so the visibility
        // handler's null check skips it, and the EventBus registration from onCreateContent is
        // removed.
        if (null != adapter) {
            adapter.resetAudio();
        }
        if (null != giftView) {
            giftView.release();
        }
        giftView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showDynamics(boolean isEmpty, int position) {
        // rl_empty is shown only when the presenter reports an empty list, and requestDataFinish
        // is told whether the last page has been reached.
        setVisibility(R.id.rl_empty, isEmpty);
        requestDataFinish(presenter.getListProtocol().isLastPaged());
        if (null == adapter) {
            return;
        }
        // Positions -1 and -2 redraw the whole list; any other value redraws only that row. For
        // -2, savedPosition is also cleared after 50 ms and autoplay reruns; e.g. if row 0 was
        // playing and the list was replaced, clearing savedPosition lets a video at row 0 start,
        // where autoplay would otherwise skip it.
        if (position == -1 || position == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
        if (position == -2) {
            if (null != recyclerView) {
                // The delay gives the RecyclerView time to lay out the new rows, since playVideoAt
                // finds nothing for a row without a view.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        savedPosition = -1;
                        autoPlayVisibleVideo(recyclerView);
                    }
                }, 50);
            }
        }
    }

    @Override
    public void updateAccostState(boolean is_select, int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // The row view is looked up at the list index passed in.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            // Rows with no attached view are left untouched.
            if (view != null) {
                SVGAImageView imageView = view.findViewById(R.id.svga_accost);
                AnsenTextView tv_svga_container = view.findViewById(R.id.iv_svga_container);
                // The container is deselected now and reselected in onFinished, once the single
                // animation loop ends.
                tv_svga_container.setSelected(false);
                imageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        tv_svga_container.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                imageView.setLoops(1);
                imageView.setSource("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void updateLikeState(boolean is_select, int position) {
        if (recyclerView != null) {
            // Like count and selected state are read from the presenter's item at that position,
            // so the presenter must update the item before calling this.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                AnsenImageView imageView = view.findViewById(R.id.iv_like);
                AnsenTextView titleTextView = view.findViewById(R.id.tv_like);
                titleTextView.setText(presenter.getDynamic(position).getLike_num());
                imageView.setSelected(presenter.getDynamic(position).isIs_like());
            }
        }
    }


    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("zyc", "onActivityResult");
        // Only request 25 with result 200 and extras is handled; ADAPTER_POSITION picks the item
        // whose like flag and count are overwritten, and a position the presenter has no item for
        // is ignored.
        if (25 == requestCode && resultCode == 200 && data.getExtras() != null) {
            int position = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            if (presenter.getDynamic(position) == null) {
                return;
            }
            presenter.getDynamic(position).setIs_like(isLike);
            presenter.getDynamic(position).setLike_num(likeNum);
            if (null != adapter) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter once; later calls return the same instance shared by loading, menu
        // and autoplay code.
        if (null == presenter) {
            presenter = new DynamicListPresenter(this);
        }
        return presenter;
    }


    @Override
    public void showTabMenus(List<TabMenu> list) {
        if (null != list && list.size() > 0) {
            if (hostFragment != null) {
            }
        }
    }


    @Override
    public void showMoreMenu(Dynamic dynamic) {
        this.selectedDynamic = dynamic;
        List<ItemInfo> list = new ArrayList<>();
        // Follow and blacklist entries show the opposite of the user's current state. The url of
        // each ItemInfo (change_follow, report, change_black, cancle) is what menuListener
        // matches, so labels can change but these keys must stay in step.
        list.add(new ItemInfo(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        list.add(new ItemInfo(getString(R.string.report), "report", -1));
        list.add(new ItemInfo(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        list.add(new ItemInfo(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog categoryDialog = new SelectCategoryDialog(getActivity(), list);
        categoryDialog.setListener(menuListener);
        categoryDialog.show();
    }

    /**
     * Delivers a CustomBus of the given type to the parent, which is cast to BaseFragment; with no
     * parent only a debug log is written.
     */
    public void sendCustomBus(int type) {
        CustomBus customBus = new CustomBus(type);
        if (getParentFragment() != null) {
            ((BaseFragment) (getParentFragment())).customBus(customBus);
        } else {
            MLog.d("snn", "sendCustomBus getParentFragment() == null");
        }

    }

    @Override
    public void showGiftPanel(Dynamic dynamic) {
        this.selectedDynamic = dynamic;
        // Sends 23 before the panel opens; the paths that close it send 24. Gift data loads only
        // if needed, and the recipient is the item's author.
        sendCustomBus(23);
        giftView.setUserId(dynamic.getUser().getId());
        giftView.loadDataIfNeeded();
        giftView.showWithAnimation();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Both load-more and refresh use feedPath, so the presenter's list path set from a tab is
        // applied separately.
        presenter.loadMore(feedPath);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh(feedPath);
    }

    /**
     * Actions apply to selectedDynamic, which showMoreMenu sets before showing the menu.
     */
    private SelectCategoryDialog.CategorySelectListener menuListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int position, ItemInfo item) {
            // The cancle entry matches none of these keys, so choosing it does nothing here.
            if (TextUtils.equals(item.getUrl(), "report")) {
                presenter.getDataController().showReportUser(selectedDynamic.getUser().getId());
            } else if (TextUtils.equals(item.getUrl(), "change_black")) {
                presenter.toggleBlacking(selectedDynamic.getUser());
            } else if (TextUtils.equals(item.getUrl(), "change_follow")) {
                presenter.toggleFollow(selectedDynamic.getUser());
            } else if (TextUtils.equals(item.getUrl(), "look_person_info")) {
                presenter.getDataController().showUserDetail(selectedDynamic.getUser().getId());
            }
        }
    };


    /**
     * Scans visible rows top to bottom and starts at most one video. For row i, the row below
     * counts only if it is fully visible, and a fully visible video below takes priority. Example:
     * rows 3–5 visible, 4 and 5 fully visible, 3 and 4 are videos: at i=3, below=4 passes 4>=4,
     * 4<=5, 4<=5, so row 4 plays unless savedPosition is already 4, and the scan stops.
     */
    private void autoPlayVisibleVideo(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int firstCv = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCv = layoutManager.findLastCompletelyVisibleItemPosition();

        for (int i = first; i <= last; i++) {
            Dynamic current = presenter.getDynamic(i);
            Dynamic bottom = null;
            int below = i + 1;
            if (below >= firstCv && below <= last && below <= lastCv) {
                Dynamic next = presenter.getDynamic(below);
                bottom = next;
            }

            if (bottom != null && bottom.isVideo()) {
                // 如果底部视频是正在播放条目，跳过本次扫描；否则播放底部
                if (savedPosition != below) {
                    playVideoAt(recyclerView, bottom, below);
                }
                break;
            } else if (current != null && current.isVideo() && savedPosition != i) {
                // 当前条目是视频且未在播放，播放当前
                playVideoAt(recyclerView, current, i);
                break;
            }
        }
    }

    /**
     * The row's CommonViewHolder comes from its view tag; with no laid-out view or no tag, nothing
     * plays. The move itself is posted so it runs after the current scroll or layout pass on the
     * main thread.
     */
    private void playVideoAt(RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        MLog.i("ansen", "开始播放:" + position);
        if (null == dynamic || !dynamic.isVideo()) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        final CommonViewHolder holder = (CommonViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The shared player is reset and the previous row's thumbnail restored before
                // videoView moves into the new row.
                resetPlayer();
                if (playingHolder != null) {
                    PrepareView prepareView = playingHolder.findView(R.id.prepare_view);
                    if (prepareView != null) {
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                playingHolder = holder;
                if (playingHolder != null) {
                    playingHolder.setVisibility(R.id.iv_video, View.GONE);
                    PrepareView prepareView = playingHolder.findView(R.id.prepare_view);
                    prepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView1 = playingHolder.findView(R.id.prepare_view);
                prepareView1.setClipToOutline(true);
                videoController.addControlComponent(prepareView1, true);
                // videoView is detached from its previous row first, because an Android view can
                // have only one parent and addView would fail otherwise.
                removeFromParent(videoView);
                prepareView1.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout playerContainer = playingHolder.findView(R.id.player_container);
                playerContainer.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.attachToContainer(playerContainer, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int state) {
                    }

                    // When playback stops, the playing row's iv_video overlay is shown again.
                    @Override
                    public void onStopped() {
                        ((ImageView) playingHolder.findView(R.id.iv_video)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView videoView, int playState) {

                    }
                });
                MLog.i("ansen", "111 开始播放:" + position);
                videoView.start();
                // Recording the row lets later autoplay scans skip it and lets the drag handler
                // tell when it has scrolled away.
                savedPosition = position;
            }
        });
    }

    /**
     * selectedDynamic is the item whose gift panel was opened in showGiftPanel.
     */
    @Override
    public void onGiftSent(Gift gift) {
        // Closes the panel, sends 24 and plays the combo animation addressed to the author of the
        // item chosen in showGiftPanel.
        giftView.setVisibility(View.GONE);
        sendCustomBus(24);
        giftComboView.showGift(gift, null, null, selectedDynamic.getUser().getId());
    }

    @Override
    public void onHidden() {
        // Hiding the panel by other means sends the same 24 as onGiftSent.
        sendCustomBus(24);
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The 50 px test applies to a single scroll callback, not to the total distance of the
            // gesture.
            if (Math.abs(dy) > 50 && !scrolledFar) {
                scrolledFar = true;
                sendCustomBus(32);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The idle event that ends a far scroll sends 31 and clears the flag; every idle state
            // then reruns autoplay.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledFar) {
                scrolledFar = false;
                sendCustomBus(31);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoPlayVisibleVideo(recyclerView);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 刚开始拖动
                // A savedPosition of -1 means nothing is playing, so a drag has nothing to stop.
                if (savedPosition == -1) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                int startPosition = layoutManager.findFirstVisibleItemPosition();
                int endPosition = layoutManager.findLastVisibleItemPosition();

                // Playback stops only if the playing row has already left the visible range when
                // the drag begins. Example: savedPosition 2 with rows 4–7 visible stops it; with
                // rows 1–4 visible it keeps playing.
                if (savedPosition < startPosition || savedPosition > endPosition) {
                    savedPosition = -1;
                    if (playingHolder != null) {
                        PrepareView prepareView = playingHolder.findView(R.id.prepare_view);
                        if (prepareView != null) {
                            prepareView.getThumbView().setVisibility(View.VISIBLE);
                        }
                        CommonViewHolder holder = playingHolder;
                        if (holder != null) {
                            holder.setVisibility(R.id.iv_video, View.VISIBLE);
                        }
                    }
                    videoView.pause();
                    videoView.release();
                }
            }
        }
    };
}
