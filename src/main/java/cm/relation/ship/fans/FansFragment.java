/*
 * Shows the fans list in a pull-to-refresh RecyclerView and passes first load, refresh and
 * load-more on to FansPresenter. The presenter in turn calls back through the FansView methods to
 * toggle the empty view, end the refresh and redraw follow buttons. The presenter is created
 * lazily by fansPresenter(), which getPresenter() returns. onCreateContent hands the presenter
 * field to the adapter, so fansPresenter() must already have run by then, or the adapter holds
 * null and fails when it counts items.
 */
package cm.relation.ship.fans;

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

/**
 * 粉丝页面fragment
 */

public class FansFragment extends BaseFragment implements FansView{
    private RecyclerView recyclerView;
    private WLinearLayoutManager layoutManager;
    private FansAdapter adapter;
    private View emptyView;
    private FansPresenter presenter;


    @Override
    public BasePresenter getPresenter() {
        return fansPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.frg_au_fans);
        super.onCreateContent(savedInstanceState);

        // smartRefreshLayout is not declared in this class, so this assigns an inherited field.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.tv_empty);
        // Removing the item animator stops changed rows, such as a follow-button update, from
        // cross-fading.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FansAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // Rows are separated by a 1 dp vertical gap.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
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

    @Override
    public void setEmptyState(boolean isEmpty) {
        // The presenter changes the shared list before calling this, so the whole adapter is
        // refreshed here and not just the empty view.
        setVisibility(emptyView, isEmpty ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The last-page flag is read after the presenter has stored the newest protocol, so the
        // base class can stop offering load-more on the final page.
        requestDataFinish(presenter.getUserListProtocol().isLastPaged());
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onFollowed(int position) {
        if (adapter != null) {
            // Only this row is re-bound, with the button id as payload.
            adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }

    @Override
    public void onUnfollowed(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }

    /**
     * The presenter is created on first call and reused after that, so the fragment and its
     * adapter share one instance.
     */
    public FansPresenter fansPresenter() {
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }}
