/*
 * Widget that shows the blocked-user list in a RecyclerView inside a pull-to-refresh layout. It
 * forwards refresh and load-more gestures to a BlackListPresenter created on first use in
 * getPresenter. onAfterCreate builds the adapter from that presenter and starts the first refresh.
 * Each onDataLoaded from the presenter toggles the empty notice, ends the refresh or load state
 * and redraws all rows.
 */
package app.blacklist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 黑名单
 */
public class BlackListWidgetCMM extends BaseWidget implements BlackListView {

    private BlackListPresenter presenter;
    private BlackListAdapter adapter;

    private RecyclerView recyclerView;

    public BlackListWidgetCMM(@NonNull Context context) {
        super(context);
    }

    public BlackListWidgetCMM(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackListWidgetCMM(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_blacklist_cmm);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // Fixed size means adding or removing items does not change the RecyclerView's own
        // dimensions.
        recyclerView.setHasFixedSize(true);//recyclerView是固定大小，添加移除的时候大小保持不变
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter receives the presenter field, which only getPresenter assigns, and reads
        // that presenter's list for its rows.
        recyclerView.setAdapter(adapter = new BlackListAdapter(presenter));
        // First load goes through refresh, which nulls the paging cursor so any earlier rows are
        // cleared.
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Past the last page the presenter sends no request and only ends the load state after a
        // delay.
        presenter.loadMore();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes along whether the presenter's last response was the final page.
        requestDataFinish(presenter.getUserList().isLastPaged());
        // Redraws every row, since both removals and appended pages just change the shared list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once, and both the adapter and the refresh callbacks use this same instance.
        if (presenter == null) {
            presenter = new BlackListPresenter(this);
        }
        return presenter;
    }
}
