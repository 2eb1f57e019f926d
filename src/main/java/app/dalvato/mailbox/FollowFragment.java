/*
 * Shows the followed-users list in a one-column grid, with an adapter that reads the presenter
 * directly. getPresenter creates the presenter lazily, and it must have run before
 * onCreateContent, because the adapter is given the presenter field as it stands. Users load on
 * first show, on pull-to-refresh, and again whenever the fragment becomes visible while the
 * presenter reports it is expired; load-more fetches further pages. onDataChanged is the
 * presenter's single way back, redrawing either one row or the whole list.
 */
package app.dalvato.mailbox;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.dalvato.R;

public class FollowFragment extends BaseFragment implements FollowView {

    protected GridLayoutManager layoutManager;
    private FollowPresenter presenter;
    private FollowAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_follow_cmm);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, a single-row notifyItemChanged after a follow toggle redraws in
        // place without a change animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new FollowAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // smartRefreshLayout is inherited from BaseFragment.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.loadUsers();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null) {
            // Scrolls to the top only when rows exist, then reloads from the first page.
            if (presenter.isExpired() && isVisible) {
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.loadUsers();
            }
        }
        // Audio playback is released every time the fragment is hidden, not only on destroy.
        if (!isVisible) {
            if (adapter != null) {
                adapter.release();
            }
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
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadUsers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onDataChanged(boolean isEmpty, int position) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes the last-page state so the refresh layout can stop offering more pages.
        requestDataFinish(presenter.getUserList().isLastPaged());
        if (adapter != null) {
            // -1 redraws everything. A follow reply for a user no longer in the list also arrives
            // here as -1, since indexOf returns -1.
            if (position == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }
}
