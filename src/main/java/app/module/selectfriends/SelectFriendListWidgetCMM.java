/*
 * Screen that shows the friend list so the user can pick someone to share with. onCreateContent
 * builds the RecyclerView. onAfterCreate then passes the screen's ShareParam to the presenter,
 * attaches the adapter and starts the first load. Pull-to-refresh and load-more call the
 * presenter's page methods, and the presenter answers through updateList and finishDelayed.
 */
package app.module.selectfriends;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.module.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.ShareParam;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 选择好友
 */
public class SelectFriendListWidgetCMM extends BaseWidget implements FriendListView {

    private FriendListPresenter presenter;
    private FriendListAdapter adapter;
    private RecyclerView recyclerView;

    public SelectFriendListWidgetCMM(Context context) {
        super(context);
    }

    public SelectFriendListWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectFriendListWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        this.loadLayout(R.layout.widget_select_friend_list_cmm);
        // Assigns the inherited smartRefreshLayout field from the inflated layout.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        ShareParam webViewParams = (ShareParam) this.getParam();
        if (webViewParams == null) {
            finish();
        }
        // The share type stored here decides what a row tap sends in onUserClick.
        presenter.setShareParam(webViewParams);
        adapter = new FriendListAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadFirstPage();
    }

    @Override
    public void updateList(boolean empty) {
        // Reports whether the last page has been reached, using the paging state the presenter has
        // just stored.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        // The empty text is shown only when the accumulated list has no users.
        setVisibility(R.id.tv_empty, empty);
        // A full redraw, because pages are appended to the presenter's shared list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void finishDelayed() {
        // Closes the screen 200 ms after a successful share.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily once, so every later call returns the same presenter that the adapter
        // holds.
        if (presenter == null) {
            presenter = new FriendListPresenter(this);
        }
        return presenter;
    }


}
