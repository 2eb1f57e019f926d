/*
 * Shows a refreshable, paged list of dynamics with inline video autoplay and an empty state.
 * PelnoTorPresenter supplies the data and PelnoTorAdapter binds the rows. The presenter reports
 * back through the PelnoTorView callbacks onListUpdated and onLikeChanged. When scrolling settles,
 * the first fully visible video row gets the single shared videoView, which is moved into that
 * row's prepare view and container; playingHolder and playingPosition track that row. Resuming
 * reloads the first page, and EventBus registration lasts from onCreateContent until onDestroy.
 */
package app.norvetec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.RecyclerViewVideoWidget;
import app.RoundedOutlineProvider;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.module.dynamiclist.R;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * videoView, videoController, playingPosition, recyclerView and smartRefreshLayout are used here
 * without being declared, so they come from RecyclerViewVideoWidget; implementing PelnoTorView
 * lets the presenter push list and like updates into this widget.
 */
public class CMMPelnoTorWidget extends RecyclerViewVideoWidget implements PelnoTorView{
    private PelnoTorAdapter adapter;
    private PelnoTorPresenter presenter;
    private Group emptyGroup;
    /**
     * The row whose cover image is hidden while it plays inline; its iv_video is made visible
     * again before another row takes the player.
     */
    private CommonViewHolder playingHolder;
    private ImageView createDynamicButton;
    /**
     * Autoplay runs only when scrolling reaches the idle state, so a fling does not start a player
     * for every row it passes.
     */
    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerview, int i) {
            super.onScrollStateChanged(recyclerview,i);
            if (i==RecyclerView.SCROLL_STATE_IDLE){
                autoPlayVisibleVideo(recyclerview);
            }
        }

    // Casts to LinearLayoutManager, which initRecyclerView installs. It checks only completely
    // visible rows, in order, and plays the first video it finds. For example, with rows 3 to 5
    // fully shown and only rows 4 and 5 holding videos, row 4 plays.
    private void autoPlayVisibleVideo(RecyclerView recyclerview) {
        if (recyclerview==null){
            return;
        }
        LinearLayoutManager linearLayoutManager= (LinearLayoutManager) recyclerview.getLayoutManager();
        int firstVisiblePosition=linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition=linearLayoutManager.findLastCompletelyVisibleItemPosition();
        for (int position=firstVisiblePosition;position<=lastVisiblePosition;position++){
            Dynamic dynamic=presenter.getDynamic(position);
            if (dynamic!=null&&dynamic.isVideo()){
                playVideoAt(recyclerview,dynamic,position);
                // Stops at the first video, so at most one playback request is made per idle
                // scroll.
                break;
            }
        }
        }
    };
    private OnNormalClickListener clickListener=new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id=view.getId();
            // The create button is the only view wired to this listener, in addViewAction.
            if (id==R.id.iv_create_dynamic){
                presenter.getDataController().showCreateDynamic();
            }
        }
    };
    @Override
    protected void onCreateContent() {
        // The layout must be loaded before the findViewById lookups below, because they search
        // inside it.
        loadLayout(R.layout.cmm_wiget_mine_dynamic);
        super.onCreateContent();
        createDynamicButton= (ImageView) findViewById(R.id.iv_create_dynamic);
        emptyGroup= (Group) findViewById(R.id.g_empty);
        smartRefreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
        // Paired with the unregister in onDestroy; events arrive at onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initRecyclerView() {
        recyclerView=(SwipeRecyclerView)findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged from onListUpdated rebinds a row in place
        // without the default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads rows through the presenter it receives here, so getPresenter must
        // already have created one.
        adapter=new PelnoTorAdapter(getContext(),presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        if (smartRefreshLayout!=null){
            // This widget is itself the refresh and load-more listener, through onRefresh and
            // onLoadMore below.
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        setViewOnClick(createDynamicButton,clickListener);
        // Relies on initRecyclerView having set recyclerView.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull to refresh restarts from page one; the list and the refresh state are updated
        // when the presenter calls onListUpdated.
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    public CMMPelnoTorWidget(Context context) {
        super(context);
    }

    public CMMPelnoTorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMPelnoTorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Does nothing if this position is already playing, or if its row view or holder is missing.
     * The holder is read from the item view's tag, which the adapter's bindData sets. The player
     * swap is posted so that it runs later on the UI thread.
     */
    private void playVideoAt(final RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        if (playingPosition==position){
            return;
        }
        View itemView=recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView==null){
            return;
        }
        final CommonViewHolder holder= (CommonViewHolder) itemView.getTag();
        if (holder==null){
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //显示上一个的封面
                if (playingHolder!=null){
                    playingHolder.setVisibility(R.id.iv_video,View.VISIBLE);
                }
                // 重置播放器
                releasePlayer();
                //记录更新播放holder
                playingHolder=holder;
                //隐藏当前holder的播放封面
                if (playingHolder!=null){
                    playingHolder.setVisibility(R.id.iv_video,View.GONE);
                }
                // The row's dynamic is known to be a video here, because autoPlayVisibleVideo only
                // calls this for isVideo entries.
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView= (PrepareView) playingHolder.findView(R.id.prepare_view);
                // Clips the prepare view to a 5 dp rounded outline so the video corners match the
                // row.
                prepareView.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView,true);
                // videoView may still sit in the previous row; it is detached first, because
                // Android refuses to add a view that already has a parent.
                removeFromParent(videoView);
                prepareView.addView(videoView,0);
                // Registers the player with VideoViewManager under the "list" tag.
                VideoViewManager.instance().add(videoView,"list");
                RelativeLayout playerContainer= (RelativeLayout) playingHolder.findView(R.id.player_container);
                playerContainer.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                playerContainer.setClipToOutline(true);
                videoView.attachToContainer(playerContainer,false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayerStateChanged(IjkVideoView ijkVideoView, int state) {

                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView ijkVideoView, int state) {

                    }

                    @Override
                    public void onStopped() {
                        // Reads the playingHolder field when playback stops, so it affects
                        // whichever row holds the player at that moment.
                        ImageView imageView= (ImageView) playingHolder.findView(R.id.iv_video);
                        // This restores iv_video on the playing holder once playback stops.
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
                videoView.start();
                // Recorded only after start, so a later request for the same row returns at the
                // first check.
                playingPosition=position;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page one; if the presenter has a selected index other than -1, that
        // entry is also refreshed.
        loadData();
        if (presenter.getSelectedIndex()!=-1){
            presenter.refreshSelectedDynamic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is paused only when it is actually playing, which avoids calling pause on an idle
        // player.
        if (adapter!=null&&adapter.isAudioPlaying()){
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter!=null){
            // Releases the adapter's shared AudioPlayer when the widget is destroyed.
            adapter.releaseAudio();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Creates the presenter on demand, so a resume that arrives before anything else still has
     * one.
     */
    private void loadData() {
        if (presenter==null){
            getPresenter();
        }
        presenter.loadFirstPage();
    }

    @Override
    public void onListUpdated(boolean isEmpty, int refreshAt) {
        // isEmpty drives the empty-state group's visibility.
        setVisibility(emptyGroup,isEmpty);
        // Ends the refresh or load-more state and tells the refresh layout whether the last page
        // has been reached.
        requestDataFinish(presenter.getListData().isLastPaged());
        if (adapter==null){
            return;
        }
        // -1 means the whole list changed; any other value rebinds just that row, so refreshAt 3
        // redraws only row 3.
        if (refreshAt==-1){
            adapter.notifyDataSetChanged();
        }else adapter.notifyItemChanged(refreshAt);
    }

    @Override
    public void onLikeChanged(boolean isLiked, int position) {
        if (recyclerView==null){
            return;
        }
        // The animation plays only if the row is laid out; an off-screen row shows the new count
        // when it is next bound.
        View itemView=recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView==null){
            return;
        }
        final SVGAImageView svgaImageView= (SVGAImageView) itemView.findViewById(R.id.svga_like);
        final AnsenImageView ansenImageView= (AnsenImageView) itemView.findViewById(R.id.iv_like);
        AnsenTextView textView= (AnsenTextView) itemView.findViewById(R.id.tv_like);
        textView.setText(presenter.getDynamic(position).getLike_num());
        // The static like icon is hidden and deselected while the one-loop SVGA plays; onFinished
        // shows it again and marks it selected.
        ansenImageView.setSelected(false);
        ansenImageView.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                ansenImageView.setVisibility(View.VISIBLE);
                ansenImageView.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
        // Plays the like animation once before onFinished fires.
        svgaImageView.setLoops(1);
        svgaImageView.setSource("svag_dynamic_like.svga");
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates a single presenter lazily and then reuses it for every later call.
        if (presenter==null){
            presenter=new PelnoTorPresenter(this);
        }
        return presenter;
    }
    //刷新个人动态
    @Subscribe
    public void onEventMainThread(Integer event){
        // Reacts only to an Integer event equal to 18, and only after the adapter exists. It syncs
        // like states from local data and redraws every row.
        if (event.intValue()==18&&adapter!=null){
            presenter.syncLocalLikeStatus();
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void finish() {
        // The presenter announces the changed dynamic before the widget finishes.
        presenter.notifyDynamicChanged();
        super.finish();
    }

}
