/*
 * Shows one user's posts in a list whose data lives in a lazily created UserFeedPresenter, and
 * serves as the DynamicView the presenter reports back to. setTargetUser sets the user, decides
 * whether delete is offered and refreshes. onDataUpdated then redraws the whole list or a single
 * row and reports the total. Like and greet animations run only on a visible row, and the
 * lifecycle hooks pause or release the adapter's shared audio player. An EventBus subscription,
 * registered in onCreateContent and removed in onDestroy, restores local state when one integer
 * event arrives.
 */
package peltelor.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import peltelor.userdetail.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserDynamicFragment extends BaseFragment implements DynamicView {

    /**
     * Receives the total post count after each full refresh; it may be null.
     */
    private TotalCountListener listener;

    private SwipeRecyclerView recyclerView;
    private DynamicAdapter adapter;
    private UserFeedPresenter presenter;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be set before the findViewById calls below.
        setContentView(R.layout.fragment_user_dynamic);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Passes false to the refresh layout before the list is built.
        smartRefreshLayout.setEnableRefresh(false);
        initRecyclerView();
        EventBus.getDefault().register(this);
    }

    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);//动画去掉，刷新时item闪动bug
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new DynamicAdapter(getContext(), presenter));
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    public void loadData() {
        // Makes sure the presenter exists before refresh.
        getPresenter();
        presenter.refresh();
    }

    //设置进入动态的用户id
    public void setTargetUser(int userId, TotalCountListener listener) {
        this.listener = listener;
        getPresenter();
        presenter.setUserId(userId);
        // Delete is offered only when the target is the same user as presenter.getSessionUser(). If the
        // adapter does not exist yet, the flag stays false.
        if (adapter != null)
            adapter.setDeleteEnabled(userId == presenter.getSessionUser().getId());
        loadData();
    }

    @Subscribe
    public void onEventMainThread(Integer object) {
        // Only the value 18 is handled: it restores the presenter's local state and redraws all
        // rows. Every other value is ignored.
        switch (object) {
            case 18:
                if (adapter == null) return;
                presenter.restoreLocalState();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDataUpdated(boolean isEmpty, int position) {
        // Ends the refresh or load state, passing whether the presenter's feed is on its last
        // page.
        requestDataFinish(presenter.getFeedList().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        if (adapter == null) return;
        //-1是全局刷新
        if (position == -1) {
            adapter.notifyDataSetChanged();
            if (listener != null)
                listener.onTotalChanged(presenter.getFeedList().getTotal_entries());
        } else {
            // Any other value is taken as a row position, and only that row is redrawn.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void playAccostSvga(boolean success, int position) {
        if (recyclerView == null) return;
        // findViewByPosition returns null for a row that is not laid out, such as one scrolled off
        // screen, and then no animation plays.
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;

        SVGAImageView svga = itemView.findViewById(R.id.svga_accost);
        AnsenTextView textView = itemView.findViewById(R.id.iv_svga_container);
        // Cleared first so the selected state appears only when the one-shot animation calls back
        // through onFinished.
        textView.setSelected(false);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                textView.setSelected(true);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
        // Set to one loop so onFinished fires once, when the animation ends.
        svga.setLoops(1);
        svga.setSource("svag_dynamic_accost.svga");
    }

    @Override
    public void playLikeSvga(boolean success, int position) {
        if (recyclerView == null) return;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;

        SVGAImageView svga = itemView.findViewById(R.id.svga_like);
        AnsenImageView imageView = itemView.findViewById(R.id.iv_like);
        AnsenTextView textView = itemView.findViewById(R.id.tv_like);
        // The count is shown before the animation, while the heart icon stays hidden until onFinished
        // shows it as selected.
        textView.setText(presenter.getDynamic(position).getLike_num());
        imageView.setSelected(false);
        imageView.setVisibility(View.INVISIBLE);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                imageView.setVisibility(View.VISIBLE);
                imageView.setSelected(true);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
        // One loop, so the heart comes back a single time, at the end.
        svga.setLoops(1);
        svga.setSource("svag_dynamic_like.svga");
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A playing clip is paused before the list reloads.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, a clip still playing is released rather than resumed.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    /**
     * Releasing the player stops playback for good on destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("zyc", "onActivityResult");
        // Only this pair of request and result codes updates a row; the extras give the row
        // position, like count and like state.
        if (25 == requestCode && resultCode == 200) {
            int adapterPosition = 0;
            String likeNum = ""; //点赞数量
            boolean isLike = false;
            // Without extras the result is ignored. With extras, a missing key reads as 0, null or
            // false, following Bundle defaults.
            if (data.getExtras() != null) {
                adapterPosition = data.getExtras().getInt("ADAPTER_POSITION");
                likeNum = data.getExtras().getString("LIKE_NUM");
                isLike = data.getExtras().getBoolean("IS_LIKE");
            } else {
                return;
            }
            // Nothing is written when the presenter has no post at that position.
            if (presenter.getDynamic(adapterPosition) == null) {
                return;
            }
            presenter.getDynamic(adapterPosition).setIs_like(isLike);
            presenter.getDynamic(adapterPosition).setLike_num(likeNum);
            if (adapter != null)
                adapter.notifyItemChanged(adapterPosition);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once, on the first call; loadData and setTargetUser call this so the presenter
        // exists before they use it.
        if (presenter == null) {
            presenter = new UserFeedPresenter(this);
        }
        return presenter;
    }

    /**
     * Implemented by the host to receive getTotal_entries after each full refresh.
     */
    public interface TotalCountListener {
        void onTotalChanged(int total);
    }

}
