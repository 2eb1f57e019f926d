/*
 * Shows the applicant list as a full-width bottom sheet and acts as the presenter's ApplyView.
 * Pull-to-refresh and showForRoom both reload from the first page, while scrolling to the end asks
 * the presenter for the next page. When a response arrives, the presenter calls back
 * updateEmptyState to refresh the footer, title, description and adapter, and requestDataFinish to
 * stop the indicators. onListLoadFailed and close dismiss the dialog.
 */
package com.module.voiceroom.apply;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.presenter.BasePresenter;
import com.app.views.HtmlTextView;
import com.module.voiceroom.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ApplyUserDialog extends BaseDialog implements ApplyView, OnRefreshLoadMoreListener {

    private ApplyListPresenter presenter;
    protected SmartRefreshLayout refreshLayout;

    @Override
    public BasePresenter getPresenter() {
        return getApplyPresenter();
    }

    /**
     * Creates the presenter on the first call and returns that same instance afterwards.
     */
    public ApplyListPresenter getApplyPresenter() {
        if (presenter == null) {
            presenter = new ApplyListPresenter(this);
        }
        return presenter;
    }

    public View rootView;
    private HtmlTextView descriptionView;
    private TextView titleView;
    private TextView emptyView;
    public SwipeRecyclerView recyclerView;
    public ApplyUserAdapter adapter;

    public ApplyUserDialog(Context context, FamilyVoiceRoomP room) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_voice_room_apply_user);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        // A dim amount of zero leaves the room behind the sheet fully visible.
        attr.dimAmount = 0.0f;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Gives the presenter the room id before any list request is made.
        presenter.setRoom(room);
        initViews();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        rootView = findViewById(R.id.rl_root);
        titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.tv_empty);
        descriptionView = findViewById(R.id.tv_bottom_title);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new ApplyUserAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // A tap on the root layout dismisses the dialog.
        rootView.setOnClickListener(backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            }
        }
    };

    /**
     * Shows the dialog first, then points the presenter at the given room and reloads, so
     * reopening for another room replaces the old list.
     */
    public synchronized void showForRoom(FamilyVoiceRoomP room) {
        super.show();
        presenter.setRoom(room);
        loadData();
    }

    public void loadData() {
        presenter.reload();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both indicators are stopped because this runs after reloads and load-more pages alike,
        // including the last-page case where no request is sent.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onListLoadFailed() {
        dismiss();
    }

    @Override
    public void updateEmptyState(boolean empty) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // On the last page the footer switches to its no-more-data state instead of just
            // ending the current load.
            if (presenter.getAuthList().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        descriptionView.setHtmlText(presenter.getAuthList().getDescribe());
        // The title shows the count only when there are rows, so 12 applicants give a title ending
        // in (12); an empty list shows the empty text instead.
        if (presenter.getUsers().size() > 0) {
            titleView.setText("申请列表(" + presenter.getUsers().size() + ")");
            setViewVisibility(emptyView, View.GONE);
        } else {
            titleView.setText("申请列表");
            setViewVisibility(emptyView, View.VISIBLE);
        }
        if (adapter != null) {
            // A full refresh is needed because a response may both clear and append rows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void close() {
        dismiss();
    }
}
