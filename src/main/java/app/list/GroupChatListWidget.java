/*
 * A refreshable list of group chats that wires its adapter to a lazily created presenter.
 * onCreateContent finds the refresh layout and recycler view. onAfterCreate then builds the
 * adapter and starts the first refresh. Pull-to-refresh and load-more map to presenter.refresh and
 * loadNextPage, and onDataLoaded redraws the list once results arrive.
 */
package app.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.social.group.R;

public class GroupChatListWidget extends BaseWidget implements GroupChatListView {
    private GroupChatListPresenter presenter;
    private RecyclerView recyclerView;
    private GroupChatListAdapter adapter;


    public GroupChatListWidget(Context context) {
        super(context);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_group_chat_list_ysso);
        // Fills the refresh layout field inherited from BaseWidget.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, full rebinds do not run change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The presenter field is only set in getPresenter, so that must have run before this line.
        adapter = new GroupChatListAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.refresh();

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
        presenter.loadNextPage();
    }

    @Override
    public void onDataLoaded(boolean empty) {
        // Passes whether the last page has been reached, along with finishing the request.
        requestDataFinish(presenter.getData().isLastPaged());
        // The empty-state text shows only when the accumulated list has no groups.
        setVisibility(R.id.tv_empty, empty);
        // A full rebind is used because a refresh may have cleared and refilled the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // Created on first request and reused after that.
            presenter = new GroupChatListPresenter(this);
        }
        return presenter;
    }
}
