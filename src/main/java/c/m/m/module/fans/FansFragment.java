/*
 * Hosts the fans list in a single-column grid. The presenter is created lazily in getPresenter and
 * handed to the adapter. The first load and pull-to-refresh call refresh, load-more calls
 * loadMore, and the presenter reports back through updateList. When the fragment becomes visible
 * with expired data, it scrolls to the top and reloads. Hiding or destroying the fragment releases
 * the adapter's audio player.
 */
package c.m.m.module.fans;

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

    private FansPresenter presenter;
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private FansAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_cmm);
        super.onCreateContent(savedInstanceState);
        // Fills the inherited smartRefreshLayout field, which is not declared in this class.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the notifyItemChanged after a follow toggle redraws the row
        // without a change animation.
        recyclerView.setItemAnimator(null);
        // A span count of 1 turns the grid into a single column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads its users through the presenter that getPresenter builds.
        adapter = new FansAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();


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
        // Reloads only when the fragment becomes visible and the presenter reports its data as
        // expired.
        if (presenter != null && presenter.isExpired() && isVisible) {
            // Scrolls back to the top only when there are rows, so the reloaded first page is in
            // view.
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
        // Leaving the screen stops voice playback by releasing the shared player.
        if (!isVisible){
            if (adapter != null){
                adapter.releasePlayer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null){
            adapter.releasePlayer();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void updateList(boolean isEmpty, int p) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes the last-paged flag from the latest reply so the refresh layout can end its
        // loading state.
        requestDataFinish(presenter.getUserList().isLastPaged());
        if (adapter != null) {
            // A position of -1 comes from a list fetch and redraws every row. Any other position
            // comes from a follow change and redraws only that row.
            if (p == -1){
                adapter.notifyDataSetChanged();
            }else{
                adapter.notifyItemChanged(p);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call, and the same instance is returned on every later call.
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }

}
