/*
 * Centered daily sign-in dialog that cannot be cancelled by back press or an outside touch. The
 * constructor builds a 12-span grid around SignInAdapter and requests the sign-in list from
 * SignInPresenter. onSignInListLoaded then refreshes the grid and sets the sign button's state
 * from presenter.isComplete. A tap on the sign button calls presenter.signIn. The result closes
 * this dialog, opens SignInSucceedDialog over the current activity and requests the list again.
 * Each dismiss also calls presenter.onDestroy and reports a daily_bonus popup event.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.BasePresenter;
import com.app.views.HtmlTextView;
import com.bravatro.view.SignInView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.SignInAdapter;
import com.bravatro.feed.SignInPresenter;

//签到列表
public class SignInDialog extends BaseDialog implements SignInView {

    private SignInAdapter adapter;
    private RecyclerView recyclerView;
    private TextView signButton;
    private HtmlTextView topTipView;
    private SignInPresenter presenter;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_close) {
                dismiss();
            } else if (viewId == R.id.iv_sign) {
                presenter.signIn();
            }
        }
    };

    public SignInDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_sign_in_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        adapter = new SignInAdapter(presenter);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        signButton = findViewById(R.id.iv_sign);
        topTipView = findViewById(R.id.tv_top_tip);
        recyclerView.setAdapter(adapter);
        // The first six items (positions 0 to 5) take 3 spans each and later items take 6. Eight
        // items therefore fill rows of four, three and one: the second row holds items 4, 5 and 6.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position <= 5 ? 3 : 6;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);
        presenter.loadSignIns();
    }

    /**
     * Runs the base dismiss first, then presenter.onDestroy, then the daily_bonus report.
     * onSignInResult calls this before it reloads through the same presenter.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        presenter.onDestroy();
        ServiceProvider.getNavigator().reportPopupEvent("daily_bonus", 0, null);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SignInPresenter(this);
        }
        return presenter;
    }

    /**
     * A null list is ignored. Otherwise the adapter is refreshed, and the title's #ffffff colour
     * is replaced with #974B4B before the title is rendered as HTML. When the presenter reports
     * completion, the button is selected, disabled and given the signed-in label.
     */
    @Override
    public void onSignInListLoaded(SignInListP signInListP) {
        if (signInListP == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        topTipView.setHtmlText(signInListP.getTitle().replace("#ffffff","#974B4B"));
        signButton.setSelected(presenter.isComplete());
        signButton.setEnabled(!presenter.isComplete());
        signButton.setText(presenter.isComplete() ? "已签到" : "点我签到");
    }

    /**
     * Closes this dialog first, shows SignInSucceedDialog only if a current activity exists, then
     * requests the list again.
     */
    @Override
    public void onSignInResult(SignIn signIn) {
        dismiss();
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            new SignInSucceedDialog(activity, signIn, this).show();
        }
        presenter.loadSignIns();
    }
}
