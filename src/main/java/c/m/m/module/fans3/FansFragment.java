/*
 * Hosts the fans list: it builds a one-column RecyclerView bound to a FansAdapter and forwards
 * refresh and load-more gestures to FansPresenter. The presenter reports back through
 * onDataLoaded, which redraws the list, ends the refresh or load state with the last-page flag and
 * toggles the empty text. Voice playback is released whenever the fragment is hidden or destroyed.
 */
package c.m.m.module.fans3;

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

/**
 * 粉丝
 */
public class FansFragment extends BaseFragment implements FansView {

    private FansAdapter adapter;
    private FansPresenter presenter;
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_cmm);
        // The content view is set before the base setup runs, and smartRefreshLayout is a
        // base-class field looked up from that layout.
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);

        // One span makes the grid a single-column list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        // The adapter keeps the presenter field as it stands at this point; that field is only
        // assigned inside getPresenter.
        adapter = new FansAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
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
        // Refreshes on becoming visible only when the presenter reports its data expired; the
        // scroll to the top is skipped for an empty list.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.refresh();
        }
        // Hiding the fragment stops any voice clip so audio does not keep playing off screen.
        if (adapter != null && !isVisible) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // On the last page the refresh layout is told no more data remains.
        requestDataFinish(presenter.getListPage().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }
}
