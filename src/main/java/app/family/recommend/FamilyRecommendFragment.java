/*
 * Hosts the family list: it builds a RecyclerView with a load-more footer, wires it to the adapter
 * and presenter, and reacts to the presenter's callbacks. The first list comes from a navigator
 * extra or a refresh, later pages come through load-more, and an expired list is refetched when
 * the fragment is shown again. Each result ends in showEmptyState, which updates the empty view,
 * closes the footer and redraws the rows.
 */
package app.family.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseFragment;
import com.app.controller.ControllerManager;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * function:家族列表Fragment
 */
public class FamilyRecommendFragment extends BaseFragment implements FamilyRecommendView {

    private FamilyRecommendPresenter presenter;
    private RecyclerView recyclerView;
    private FamilyRecommendAdapter adapter;
    private TabMenu tabMenu;
    private TextView emptyView;


    public FamilyRecommendFragment() {
        super();
    }

    public FamilyRecommendFragment(TabMenu tabMenu) {
        super();
        this.tabMenu = tabMenu;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.layout_family_recommend_dyut);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and load-more is on, so new data after the first load comes only
        // from onLoadMore or reloadData.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        // The adapter reads all its data through the presenter, so it must share this same
        // instance.
        adapter = new FamilyRecommendAdapter(presenter);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The tab menu must reach the presenter before any fetch, because it decides between the
        // tab's URL and the default recommended list.
        presenter.setTabMenu(tabMenu);
        // A list handed over through the navigator under this key is shown at once without a
        // request; otherwise a full refresh is made.
        FamilyListP familyList = (FamilyListP) ControllerManager.getNavigator().getExtra("family_list", true);
        if (familyList != null) {
            //直接加载数据
            presenter.applyFamilyList(familyList);
        } else {
            reloadData();
        }
    }

    public void reloadData() {
        presenter.refresh();
    }

    /**
     * 切换回来后刷新内容数据
     */
    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Runs only when visible and past the presenter's expire time; a non-empty list is
        // scrolled to the top first so the reloaded first page is what shows.
        if (presenter != null && presenter.isExpired() && visible) {
            if (recyclerView != null && adapter != null && presenter.getFamilies().size() >0){
                recyclerView.scrollToPosition(0);
            }
            reloadData();
        }
    }

    /**
     * 数据空，显示EmptyView
     *
     * @param isEmpty 是否空
     */
    @Override
    public void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            setVisibility(emptyView, View.VISIBLE);
        } else {
            setVisibility(emptyView, View.GONE);
        }
        // Before any response familyList is null, so the footer closes without the no-more-data
        // state and load-more stays available.
        if (presenter.getFamilyList() != null){
            requestDataFinish(presenter.getFamilyList().isLastPaged());
        }else {
            requestDataFinish(false);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFinish(boolean noData) {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            // noData为true分页请求结束了
            if (noData) {
                // After the last page the footer switches to no-more-data instead of just ending
                // the current load.
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and kept, so every later call returns the same presenter.
        if (presenter == null) {
            presenter = new FamilyRecommendPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }
}
