/*
 * Hosts the recommended-user grid and forwards refresh, paging and visibility events to its
 * UserGridPresenter, which answers through UserGridView. The presenter is created lazily in
 * getPresenter and handed to the adapter built in onCreateContent. On first load the list comes
 * either from a navigator extra, when the tab is selected, or from a first-page request; it is
 * requested again when the fragment becomes visible while the presenter reports itself expired.
 * Each finished request is also reported to the parent fragment.
 */
package app.recommend.usergrid;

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
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * Two-column grid of recommended users with pull to refresh and paging.
 */
public class UserGridFragment extends ScrollListenerFragment implements UserGridView {
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected UserGridAdapter adapter;
    protected UserGridPresenter presenter;
    protected TabMenu tabMenu;
    protected BaseFragment parentFragment;

    /**
     * With this constructor tabMenu and parentFragment stay null; onCreateContent then takes the
     * parent from getParentFragment.
     */
    public UserGridFragment() {

    }

    public UserGridFragment(TabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        if (this.parentFragment == null && getParentFragment() != null) {
            this.parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.cmm_fragment_recommend_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // No item animator, so the full notifyDataSetChanged refreshes do not animate cells.
        recyclerView.setItemAnimator(null);
        // Span count 2 matches the adapter's even/odd margin rule.
        layoutManager = new WGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        recyclerView.setAdapter(adapter = new UserGridAdapter(presenter));
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserGridPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad runs.
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setPageUrl(tabMenu.getUrl());
            // Only a selected tab takes a preloaded list from the "yuanfen" extra; without one, or
            // with no tabMenu, the first page is requested.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) ControllerManager.getNavigator().getExtra("yuanfen", true);
            }
        }
        if (userListP != null) {
            presenter.applyUserList(userListP);
        } else {
            reloadData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Refetches only when the fragment becomes visible and the presenter is expired; hiding
        // the fragment never triggers a request.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null) {
                // The grid is scrolled back to the top only when it has items, before the first
                // page replaces them.
                if (presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.requestFirstPage();
        }
    }

    public void reloadData() {
        showProgress();
        presenter.requestFirstPage();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }


    private void refreshAdapter() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // The presenter clears and appends its list in place, so the whole data set is refreshed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // On the last page the presenter sends no request and only ends the refresh after a short
        // delay.
        presenter.loadNextPage();
    }

    /**
     * Tabs from the response are not used by this screen.
     */
    @Override
    public void showTabs(List<TabMenu> tabMenus) {

    }

    @Override
    public void showEmpty(boolean isEmptyData) {
        setVisibility(R.id.tv_empty, isEmptyData);
        // Passes whether the loaded list is the last page, then redraws the grid.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void requestDataFinish() {
        // The parent fragment, when present, is told the request finished via onFinishRefresh.
        super.requestDataFinish();
        MLog.d("ellis", "recommend requestDataFinish " + parentFragment);
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }

    }


}
