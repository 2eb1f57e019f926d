/*
 * Shows the current user's list of dynamics, with pull-to-refresh, load-more, one inline video
 * that plays automatically, and audio controls handed to the adapter. The widget creates a
 * PelnoTorPresenter lazily and gives it to PelnoTorAdapter, so both read the same list. The view
 * callbacks onListUpdated and onLikeUpdated then redraw rows from that presenter. When a scroll
 * comes to rest, the first completely visible video item is played in the videoView the base
 * widget holds, and playingPosition stops the same row from being restarted. It registers with
 * EventBus on creation and unregisters in onDestroy, and every onResume reloads the list.
 */
package app.pelnotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.RecyclerViewVideoWidgetAuth;
import app.dynamic.RoundedOutlineProvider;
import app.dynamiclist.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CMMPelnoTorWidgetAuth extends RecyclerViewVideoWidgetAuth implements PelnoTorView {

    /**
     * Shared with the adapter, which reads every item from it; null until getPresenter or initData
     * creates it.
     */
    private PelnoTorPresenter presenter;
    private PelnoTorAdapter adapter;
    /**
     * Row that currently holds the inline player; its cover image iv_video stays hidden while it
     * plays and is shown again when another row takes over or playback stops.
     */
    private CommonViewHolder playingHolder;
    private Group emptyGroup;
    private ImageView createDynamicButton;

    @Override
    protected void onCreateContent() {
        // The layout is set before the lookups below, which could not find their views without it.
        loadLayout(R.layout.cmm_wiget_mine_dynamic_auth);
        super.onCreateContent();
        //开始view的初始化，通过ID定位
        createDynamicButton = findViewById(R.id.iv_create_dynamic);
        emptyGroup = findViewById(R.id.g_empty);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Paired with the unregister in onDestroy; integer events arrive at onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged rebinds a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PelnoTorAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        if (smartRefreshLayout != null) {
            // The widget itself answers both gestures through onRefresh and onLoadMore.
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        setViewOnClick(createDynamicButton, clickListener);
        // Autoplay is driven only by this listener when scrolling comes to rest.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void playVideoAt(RecyclerView recyclerView, Dynamic dynamic, int position) {
        //如果该位置已经存在视频播放
        if (playingPosition == position) return;
        // 待播放视频在屏幕中的位置
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        // A position that is not laid out has no view, and nothing is played for it.
        if (itemView == null) {
            return;
        }

        // bindData stores each holder as its item view's tag, which is how the holder is found
        // from a position.
        CommonViewHolder holder = (CommonViewHolder) itemView.getTag();
        if (holder == null) {
            return;
        }

        // The swap is posted, so it runs on the UI thread after the current scroll callback has
        // returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The old row's cover comes back before its player is released.
                if (playingHolder != null)
                    playingHolder.setVisibility(R.id.iv_video, View.VISIBLE);

                releaseVideo();

                playingHolder = holder;
                if (playingHolder != null)
                    playingHolder.setVisibility(R.id.iv_video, View.GONE);

                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = playingHolder.findView(R.id.prepare_view);
                prepareView.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // The shared videoView may still sit in the previous row's PrepareView. It is
                // detached first, then added at index 0 so it lies beneath the controls.
                removeVideoFromParent(videoView);
                prepareView.addView(videoView, 0);


                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout playerContainer = playingHolder.findView(R.id.player_container);
                playerContainer.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                playerContainer.setClipToOutline(true);

                videoView.attachToContainer(playerContainer, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayerStateChanged(IjkVideoView ijkVideoView, int state) {

                    }

                    @Override
                    public void onStopped() {
                        // This reads playingHolder when playback stops, so it is the holder
                        // playing at that moment, not necessarily the one captured here.
                        ImageView imageView = (ImageView) playingHolder.findView(R.id.iv_video);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView ijkVideoView, int state) {

                    }
                });

                videoView.start();
                // Set only after start, so a second idle scroll on the same row returns at the
                // first check.
                playingPosition = position;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads through presenter.refresh, creating the presenter first if needed.
        initData();
        int position = presenter.getCurrentPosition();
        // -1 means the presenter has no current item; otherwise that item is refreshed as well.
        if (position != -1) {
            presenter.refreshCurrentDynamic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the adapter's audio is paused here.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }

        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        if (presenter == null) {
            // getPresenter assigns the field as a side effect, so its return value is not needed.
            getPresenter();
        }
        presenter.refresh();
    }

    @Override
    public void onListUpdated(boolean empty, int position) {
        setVisibility(emptyGroup, empty);
        requestDataFinish(presenter.getListResult().isLastPaged());
        if (adapter == null) return;
        // -1 stands for a change to the whole list; any other value redraws only that row.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onLikeUpdated(boolean isLike, int position) {
        // Only a row that is laid out is touched. An off-screen row picks up the new count and
        // state from the presenter when it is next bound.
        if (recyclerView != null) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                AnsenImageView likeButton = itemView.findViewById(R.id.iv_like);
                AnsenTextView likeNumber = itemView.findViewById(R.id.tv_like);
                likeNumber.setText(presenter.getDynamic(position).getLike_num());
                // The button's selected state follows isLike.
                likeButton.setSelected(isLike);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so the widget and adapter keep the same instance.
        if (presenter == null) {
            presenter = new PelnoTorPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    //设置点击
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.iv_create_dynamic) {
                presenter.getDataController().showCreateDynamic();
            }
        }
    };

    // Scroll监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Runs only at rest, so videos do not start while the list flings past them.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleVideo(recyclerView);
            }
        }

        private void playVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) return;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Only rows that fit fully on screen are candidates; partly visible ones are never
            // played.
            int startPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int endPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            for (int i = startPosition; i <= endPosition; i++) {
                Dynamic dynamic = presenter.getDynamic(i);
                // The first video found ends the search, even if playVideoAt then returns early
                // for it.
                if (dynamic != null && dynamic.isVideo()) {
                    playVideoAt(recyclerView, dynamic, i);
                    break;
                }
            }
        }
    };

    @Subscribe
    public void onEventMainThread(Integer integer) {
        // 18 requests a list refresh
        if (integer.intValue() == 18 && adapter != null) {
            // Like flags are restored before the full rebind, so every row reads the restored
            // state.
            presenter.restoreLikeState();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // The presenter is told about changes before the base finish runs.
        presenter.notifyDynamicChanged();
        super.finish();
    }


    public CMMPelnoTorWidgetAuth(Context context) {
        super(context);
    }

    public CMMPelnoTorWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMPelnoTorWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
