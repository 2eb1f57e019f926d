/*
 * Shows recommended users in a grid through a lazily created RecommendPresenter, with one column
 * or two depending on the presenter's auth version. The first load uses the navigator extra
 * "yuanfen" for a selected tab, or else a refresh. Becoming visible with expired data refreshes
 * from the top. Audio playing in the adapter is released when the fragment is hidden or paused and
 * stopped on refresh or destroy. Refresh completion is forwarded to the parent fragment, and rows
 * can play a one-shot accost animation that marks the row's container selected when it ends.
 */
package app.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ControllerManager;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class RecommendFragment extends ScrollListenerFragment implements RecommendView2 {

    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected RecommendAdapter adapter;
    protected RecommendPresenter presenter;
    protected TabMenu tabMenu;
    protected BaseFragment parentFragment;


    public RecommendFragment() { }

    public RecommendFragment(TabMenu tabMenu, BaseFragment fragment) {
        this.tabMenu = tabMenu;
        parentFragment = fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // A parent passed to the constructor wins. Otherwise the hosting fragment is used, and the
        // cast throws ClassCastException if it is not a BaseFragment.
        if(parentFragment == null) {
            if(getParentFragment() != null){
                parentFragment = (BaseFragment) getParentFragment();
            }
        }
        setContentView(R.layout.cmm_fragment_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // Two columns when the presenter reports the auth version, one otherwise. The presenter
        // must already exist here.
        recyclerView.setLayoutManager(layoutManager = new WGridLayoutManager(getActivity(), presenter.isAuthVersion() ? 2 : 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        recyclerView.setAdapter(adapter = new RecommendAdapter(presenter));
    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if(tabMenu != null){
            // The tab url is set first, but a handed-over list is then shown through showUserList.
            presenter.setListPath(tabMenu.getUrl());
            if(tabMenu.isIs_select()){
                userListP = (UserListP) ControllerManager.getNavigator().getExtra("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.showUserList(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            loadData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Reads the field once, so the null check and later calls use the same instance.
        RecommendPresenter presenter = this.presenter;
        if(null!=presenter){
            if (presenter.isExpired() && visible) {
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }
        }
        // Hiding the fragment releases the adapter's audio only if it is playing.
        if (adapter != null && !visible) {
            if (adapter.isAudioPlaying()){
                adapter.releaseAudioPlayer();
            }
        }
    }

    public void loadData() {
        showProgress();
        presenter.refresh();
        // A refresh also stops any playing audio so it does not continue against a list being
        // replaced.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.stopAudioPlayer();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // onScrollListener comes from ScrollListenerFragment. It is attached after the base setup,
        // once recyclerView exists.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Unlike the P2P grid, pull-to-refresh is enabled here and reloads through loadData.
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases the audio player whether or not it is playing.
        if (adapter != null) {
            adapter.releaseAudioPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopAudioPlayer();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void onUserClick(User user) {
        if (user == null)
            return;
        if (TextUtils.isEmpty(user.getClick_url()))
            return;
        presenter.getDataController().openUrl(user.getClick_url());
    }

    @Override
    public void playAccostAnimation(boolean fromChat, int position) {
        if (recyclerView == null) return;
        // findViewByPosition returns null for rows not currently laid out, so off-screen rows get
        // no animation.
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;
        SVGAImageView accostView = itemView.findViewById(R.id.svga_accost);
        AnsenTextView container = itemView.findViewById(R.id.iv_svga_container);
        // The callback is set before the source so the finish event is caught. On finish, the
        // container is marked selected only if it is not already.
        accostView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                if (container != null && !container.isSelected()) {
                    container.setSelected(true,true);
                }
            }

            @Override
            public void onPause() {
            }

        });
        // Plays the accost animation once instead of looping.
        accostView.setLoops(1);
        accostView.setSource("svag_dynamic_accost.svga");
    }

    @Override
    public void onTabsLoaded(List<TabMenu> tabMenuList) {
        if(parentFragment != null) {
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        MLog.d("cody", "recommend requestDataFinish " + parentFragment);
        // Forwards completion so the parent's refresh indicator stops along with this one.
        if(parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }
}
