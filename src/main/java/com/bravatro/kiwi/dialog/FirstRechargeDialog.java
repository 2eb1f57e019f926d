/*
 * Shows a centered first-recharge offer built from a TipPopup, with HTML content, a three-column
 * grid of product banners, a purchase button and a close icon. The constructor also registers a
 * local-broadcast receiver for a payment-success action and a payment-cancel action. Success shows
 * a toast and closes the dialog, while cancel only shows a toast. The receiver is unregistered
 * when the dialog is detached from its window. Purchase routes the first popup button's client URL
 * through the presenter's router, and dismiss releases the PaymentPresenter and hangs up an
 * unanswered call. The presenter field is filled only by getPresenter(), so both of those paths
 * depend on it having been called first.
 */
package com.bravatro.kiwi.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.CallDialogManager;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.bravatro.view.FirstRechargeView;
import com.bravatro.feed.PaymentPresenter;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.FirstProductAdapter;

/**
 * 首充弹窗
 */
public class FirstRechargeDialog extends BaseDialog implements FirstRechargeView {
    private RecyclerView productList;
    private TipPopup popup;
    private FirstProductAdapter adapter;
    /**
     * Created and registered in the constructor, then unregistered in onDetachedFromWindow.
     */
    private PayResultReceiver receiver = null;//微信支付结果广播
    private PaymentPresenter presenter;


    public FirstRechargeDialog(@NonNull Context context, TipPopup popup) {
        this(context, R.style.base_dialog, popup);
    }


    public FirstRechargeDialog(@NonNull Context context, int themeResId, TipPopup popup) {
        super(context, themeResId);
        setContentView(R.layout.dialog_first_recharge);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.popup = popup;
        HtmlTextView htmlTextView = findViewById(R.id.tv_content);
        htmlTextView.setHtmlText(popup.getContent());
        findViewById(R.id.tv_purchase).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        productList = findViewById(R.id.rv_products);
        receiver=new PayResultReceiver();
        // Registration happens before the banner check below, so the receiver is active even when
        // no products are shown.
        LocalBroadcastManager broadcastManager =LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter=new IntentFilter();
        filter.addAction("action.com.google.web.load");
        filter.addAction("action.pay.cancel");
        broadcastManager.registerReceiver(receiver,filter);
        // With no banners the grid gets no layout manager or adapter and stays empty, but the text
        // and buttons still work.
        if(popup==null|| popup.getBanners()==null|| popup.getBanners().size()==0){
            return;
        }
        // Products are laid out three per row.
        productList.setLayoutManager(new GridLayoutManager(getContext(),3));
        adapter = new FirstProductAdapter(getContext(), popup.getBanners());
        productList.setAdapter(adapter);

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_purchase) {
                // Only the first button's URL is used; with no buttons, purchase just closes the
                // dialog.
                if (popup.getButtons() != null && popup.getButtons().size() > 0) {
                    Button button = popup.getButtons().get(0);
                    // presenter is null until getPresenter() runs, so this depends on that call
                    // having happened.
                    presenter.getAppController().getRouter().routeUrl(button.getClient_url());
                }
                dismiss();

            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        // Releases the presenter before the call hang-up and the actual dismissal.
        presenter.release();
        // Hangs up a still-ringing outgoing call before this one is closed.
        CallDialogManager.getInstance().hangUpUnansweredCall();
        super.dismiss();
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("ansen","FirstRechargeDialog show");

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("ansen","FirstRechargeDialog onDetachedFromWindow");
        // The receiver is always set in the constructor, so this normally unregisters it.
        if(receiver!=null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the PaymentPresenter lazily, once, with this dialog as its view, and returns
        // that same instance later.
        if (presenter == null) {
            presenter = new PaymentPresenter(this);
        }
        return presenter;
    }

    /**
     * Inner class so it can show toasts through the dialog and dismiss it.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This action is treated as payment success: toast, then close the dialog.
            if (action.equals("action.com.google.web.load")) {
                MLog.i("ansen","支付成功");
                showToast(R.string.wxpay_success);
                dismiss();
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("ansen","支付取消");
                showToast(R.string.wxpay_cancel);
            }
        }
    }
}
