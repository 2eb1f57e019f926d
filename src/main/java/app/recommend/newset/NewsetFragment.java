/*
 * Hosts a pull-to-refresh screen that lists users in a single-column grid through NewsetAdapter,
 * and acts as the view for NewsetPresenter. onCreateContent builds the layout, the list and the
 * adapter. onFirstLoad then either shows a user page that was handed over when the tab is
 * selected, or fetches one. Pull-to-refresh and load-more are forwarded to the presenter. The
 * presenter answers through showEmptyState and requestDataFinish, which end the refresh animation,
 * redraw the list and also tell the parent fragment that loading finished.
 */
package app.recommend.newset;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.auth.recommend.R;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.controller.ControllerManager;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class NewsetFragment extends ScrollListenerFragment implements NewsetView {

    protected BaseFragment parentFragment;
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected NewsetAdapter adapter;
    protected NewsetPresenter presenter;
    /**
     * The menu supplies the list url and the selected flag that onFirstLoad reads. It stays null
     * when the no-argument constructor is used.
     */
    protected TabMenu tabMenu = null;

    public NewsetFragment() {
    }

    public NewsetFragment(TabMenu menu, BaseFragment fragment) {
        this.tabMenu = menu;
        this.parentFragment = fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        // When the two-argument constructor was not used, the enclosing fragment is taken as the
        // parent so finish callbacks still reach it. This assumes that fragment is a BaseFragment.
        if (parentFragment == null && getParentFragment() != null) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.cmm_fragment_recommend_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Removing the item animator means notifyDataSetChanged redraws rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0);
        recyclerView.addItemDecoration(decoration);
        // The adapter keeps the presenter field as it is at this moment, so the presenter must
        // already exist before this line runs.
        adapter = new NewsetAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        className = "NewsetFragment";
        super.onFirstLoad();
        UserListP listP = null;
        // When the tab is selected, a preloaded page is fetched from the navigator's extras under
        // "yuanfen" and shown directly. Otherwise, or when no such page exists, a network refresh
        // runs.
        if (this.tabMenu != null) {
            presenter.setListPath(this.tabMenu.getUrl());
            if (this.tabMenu.isIs_select()) {
                listP = (UserListP) ControllerManager.getNavigator().getExtra("yuanfen", true);
            }
        }
        if (listP != null) {
            presenter.appendUsers(listP);
        } else {
            loadData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // The list is reloaded only when it is visible and the presenter reports its data expired.
        // It is scrolled to the top first so the fresh first page is seen from its start.
        if (presenter != null && presenter.isExpired() && visible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    public void loadData() {
        // The progress indicator is shown here as well as in presenter.refresh.
        showProgress();
        presenter.refresh();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NewsetPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * The null checks let a presenter callback that arrives before onCreateContent finish pass
     * without touching views.
     */
    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The presenter decides whether to fetch the next page or only end the load-more
        // animation.
        presenter.loadMore();
    }

    @Override
    public void showEmptyState(boolean visible) {
        setVisibility(R.id.tv_empty, visible);
        // Finishing with the last-page flag lets the refresh layout stop offering load-more once
        // the final page is in.
        requestDataFinish(presenter.getUserPage().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();//判断是母类fragment的话，主动回调请求完毕
        }
    }

    @Override
    public void showTabMenus(List<TabMenu> menus) {
    }
}
