/*
 * Hosts the visitor list in a pull-to-refresh layout and keeps it in step with the presenter. Once
 * the content view exists, the list is set up with a linear layout, no item animator, and an
 * adapter that reads users straight from the presenter. Data is reloaded on first load and
 * whenever the fragment becomes visible, and the refresh layout's pull gestures map to the
 * presenter's refresh and loadMore. Results come back through refreshItems, which ends the loading
 * state, redraws the list and toggles the empty label. The adapter's voice playback is paused when
 * the fragment is hidden or paused, and on destroy.
 */
package c.m.m.seenwho;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlenex.R;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SeenWhoFragment extends BaseFragment implements SeenWhoView {

    private SeenWhoPresenter presenter;

    private RecyclerView recyclerView;
    private SeenWhoAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base handling runs and before any view is looked up, since
        // findViewById needs it in place.
        setContentView(R.layout.fragment_seen_who_cmm);
        super.onCreateContent(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        setupList();
    }

    private void setupList() {
        recyclerView.setItemAnimator(null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new SeenWhoAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            loadData();
        }
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    private void loadData() {
        // getPresenter creates and stores the presenter when the field is still null, so refresh
        // does not run on a null field.
        if (presenter == null) {
            getPresenter();
        }
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout mRefreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout mRefreshLayout) {
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

    }


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SeenWhoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshItems(boolean isEmpty, int position) {
        if (adapter == null) {
            return;
        }

        // Tells the refresh layout whether the last page was reached, using the page data the
        // presenter kept from its latest response.
        requestDataFinish(presenter.getUserList().isLastPaged());
        // A position of -1, which the presenter sends after every page, redraws all rows; any
        // other value redraws only that row.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
        if (isEmpty) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }
    }

}
