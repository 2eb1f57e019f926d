/*
 * Centered dialog that shows the users from an InterAction in a 3-column grid and cannot be
 * cancelled by back press or an outside touch. The constructor passes the users to
 * SelectUserPresenter, builds TodayFateAdapter on the same presenter and shows the InterAction's
 * sub_title. The accost button asks the presenter to submit the users, and onUsersGreeted then
 * closes the dialog. Each dismiss calls presenter.onDestroy and reports a today_fate popup event.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.bravatro.view.SelectUserView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.TodayFateAdapter;
import com.bravatro.feed.SelectUserPresenter;

public class TodayFateDialog extends BaseDialog implements SelectUserView {

    private RecyclerView recyclerView;
    private TodayFateAdapter adapter;
    private SelectUserPresenter presenter;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_close) {
                dismiss();
            } else if (viewId == R.id.tv_accost) {
                presenter.submitUsers();
            }
        }
    };

    /**
     * Uses the bottom_dialog style but sets CENTER gravity. The users are passed to the presenter
     * before TodayFateAdapter is built on that same presenter.
     */
    public TodayFateDialog(Context context, InterAction interAction) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_today_fate);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        presenter.setUsers(interAction.getUsers());
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView subTitle = (TextView) findViewById(R.id.tv_sub_title);
        subTitle.setText(interAction.getSub_title());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new TodayFateAdapter(presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_accost).setOnClickListener(clickListener);
    }

    /**
     * Runs the base dismiss, then presenter.onDestroy, then the today_fate report with 0 and null.
     * The close button and onUsersGreeted both end here.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        presenter.onDestroy();
        ServiceProvider.getNavigator().reportPopupEvent("today_fate", 0, null);
    }

    /**
     * Closing goes through dismiss, so the presenter is destroyed and the popup event is reported.
     */
    @Override
    public void onUsersGreeted() {
        dismiss();
    }

    /**
     * Creates one SelectUserPresenter bound to this view on first call and reuses it for the
     * adapter, the click handling and dismiss.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SelectUserPresenter(this);
        }
        return presenter;
    }
}
