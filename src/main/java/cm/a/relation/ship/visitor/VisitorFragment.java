/*
 * Hosts the paged list: it wires a RecyclerView to a VisitorAdapter, forwards first load,
 * pull-to-refresh and load-more to VisitorPresenter, and handles its callbacks. Once a page
 * arrives the presenter calls showEmptyState, which shows or hides the empty view and redraws the
 * adapter, and then requestDataFinish, which stops the loading state using the last-page flag of
 * the stored response.
 */
package cm.a.relation.ship.visitor;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cm.a.relation.ship.R;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class VisitorFragment extends BaseFragment implements VisitorView {
    private VisitorPresenter presenter;
    private VisitorAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private WLinearLayoutManager layoutManager;

    @Override
    public BasePresenter getPresenter() {
        return initPresenter();
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        setContentView(R.layout.frg_au_fans);
        super.onCreateContent(bundle);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.tv_empty);
        // Item animations are disabled; updates redraw the whole list through notifyDataSetChanged
        // in showEmptyState.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Only initPresenter assigns the presenter field, so getPresenter must already have been
        // called here, otherwise the adapter receives null.
        adapter = new VisitorAdapter(presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
            new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
    }


    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    /**
     * 显示空页面
     */
    @Override
    public void showEmptyState(boolean isEmpty) {
        setVisibility(emptyView, isEmpty ? View.VISIBLE : View.GONE);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Hands the last-page flag of the newest stored response to the base overload.
        this.requestDataFinish(presenter.getUserList().isLastPaged());
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (smartRefreshLayout != null)
            smartRefreshLayout.finishRefresh();
    }

    /**
     * Builds the presenter on first use and returns the same instance thereafter.
     */
    public VisitorPresenter initPresenter() {
        if (presenter == null)
            presenter = new VisitorPresenter(this);
        return presenter;
    }
}
