/*
 * Shows the fan list. It builds a single-column grid with FansAdapter, forwards pull-to-refresh
 * and load-more to FansPresenter, and redraws when the presenter reports results through FansView.
 * The fragment and the adapter share one presenter, and getPresenter creates it lazily, so the
 * presenter must exist before the adapter is built. Hiding or destroying the screen releases the
 * adapter's audio player.
 */
package c.m.m.module.fans2;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.module.R;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class FansFragment extends BaseFragment implements FansView {
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private FansPresenter presenter;
    private FansAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_cmm);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 lays the grid out as a plain list, and the decoration below adds 1dp
        // of spacing.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        adapter = new FansAdapter(presenter);
        recyclerView.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Refreshes only when the screen becomes visible with expired data. It first jumps to the
        // top, skipped for an empty list, so the reloaded first page is in view.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
        // Hiding the screen frees the shared audio player; the next clip tap creates a new one.
        if (!isVisible && adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onDataLoaded(boolean countNull) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The last-page flag of the latest response tells the refresh layout whether more can be
        // loaded. countNull shows the empty text when the list has no users.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.tv_empty, countNull);
    }

    @Override
    public void onFollowed(int position) {
        if (adapter != null) {
            // Only the changed row is redrawn, with the follow button id as payload.
            adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }

    @Override
    public void onUnfollowed(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }
}
