/*
 * Shows a recharge offer as a centered dialog. setRecharge stores a Recharge, sets whether the
 * dialog can be cancelled and how many grid columns to use, then binds the product and
 * payment-channel adapters. A purchase tap or a channel tap runs pay, which checks both selections
 * and passes the channel id, product id and the Recharge's fee_fr to the PaymentPresenter. The
 * presenter answers through onPaymentsLoaded, which either opens a returned URL or starts the
 * matching in-app payment. Payment results come back as local broadcasts to PaymentResultReceiver,
 * which is registered in the constructor and unregistered when the window detaches.
 */
package com.bravatro.kiwi.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.alipay.SdkLifecycleManager;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.wxpay.WxPayManager;
import com.bravatro.view.FirstRechargeView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.PaymentChannelAdapter;
import com.bravatro.kiwi.adapter.ProductAdapter;
import com.bravatro.feed.PaymentPresenter;

import java.util.List;

public class RechargeDialog extends BaseDialog implements FirstRechargeView {

    /**
     * Created only in bindRecharge when the Recharge has products; while it is null, pay returns
     * at once.
     */
    private ProductAdapter productAdapter;
    /**
     * Created only in bindRecharge when the Recharge has payment channels; while it is null, pay
     * returns at once.
     */
    private PaymentChannelAdapter channelAdapter;
    private RecyclerView moneyList, channelList;
    private PaymentPresenter presenter;
    /**
     * Set by setRecharge and read by updateLayout, the more button, and pay, which takes fee_fr
     * from it.
     */
    private Recharge recharge;
    private PaymentResultReceiver resultReceiver = null;

    /**
     * Handles the two actions registered in the constructor. The success action shows a toast and
     * closes the dialog, and the close releases the presenter through dismiss. The cancel action
     * only shows a toast and leaves the dialog open for another try.
     */
    private class PaymentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.com.google.web.load")) {
                MLog.i("rowan","支付成功");
                showToast(R.string.wxpay_success);
                dismiss();
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("rowan","支付取消");
                showToast(R.string.wxpay_cancel);
            }
        }
    }

    /**
     * Routes clicks by view id. The purchase and more branches record a statistical event before
     * acting; the close branch records none.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_purchase) {
                RuntimeData.getInstance().addStatisticalEvent("recharge","app_dialog");
                pay();
            } else if (v.getId() == R.id.iv_close) {
                // Dismissing first releases the presenter; hangUpUnansweredCall then hangs up an
                // outgoing call that is still ringing.
                dismiss();
                CallDialogManager.getInstance().hangUpUnansweredCall();
            } else if (v.getId() == R.id.iv_more) {
                //更多充值方式
                if (recharge != null && !TextUtils.isEmpty(recharge.getRecharge_url())) {
                    // Reached only when a Recharge is set and its recharge_url is non-empty;
                    // otherwise a tap on the more button does nothing.
                    RuntimeData.getInstance().addStatisticalEvent("recharge","app_web");
                    ControllerManager.getBaseController()
                            .openUrl(recharge.getRecharge_url(), true);
                }
            }
        }
    };

    /**
     * Delegates with the base_dialog style.
     */
    public RechargeDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    /**
     * Makes the window full width with content height, centered, and starts it cancelable;
     * updateLayout may lock it later. The result receiver is registered once per instance, so it
     * listens before show and until the window detaches.
     */
    public RechargeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_recharge);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.iv_more).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        moneyList = (RecyclerView) findViewById(R.id.rv_money);
        channelList = (RecyclerView) findViewById(R.id.rv_payment_channel);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that local
        // manager reach it.
        resultReceiver = new PaymentResultReceiver();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.com.google.web.load");
        intentFilter.addAction("action.pay.cancel");
        broadcastManager.registerReceiver(resultReceiver, intentFilter);
    }

    /**
     * Returns with no changes unless the Recharge and its banners, products and payment channels
     * are all non-null.
     */
    private void updateLayout() {
        if (recharge == null || recharge.getBanners() == null || recharge.getProducts() == null
                || recharge.getPayment_channels() == null) {
            return;
        }
        // A fee_fr of "in_dialog" keeps the dialog dismissable. Any other value locks it only when
        // the first banner has a non-empty description, so an empty banner list leaves the
        // constructor's cancelable setting in place.
        if ("in_dialog".equals(recharge.getFee_fr())) {
            //弹出dialog
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {
            //FR弹窗
            if (recharge.getBanners().size() > 0 && !TextUtils.isEmpty(
                    recharge.getBanners().get(0).getDescription())) {
                setCancelable(false);
                setCanceledOnTouchOutside(false);
            }
        }
        // With two or fewer products, the more button gets a 20dp right margin, converted to
        // pixels by DisplayHelper.dp2px.
        if (recharge.getProducts().size() <= 2) {
            ImageView moreView = (ImageView) findViewById(R.id.iv_more);
            RelativeLayout.LayoutParams moreLayout = (RelativeLayout.LayoutParams) moreView
                    .getLayoutParams();
            moreLayout.rightMargin = DisplayHelper.dp2px(20);
            moreView.setLayoutParams(moreLayout);
        }
        // Products use 3 columns when there are more than 2, else 2. For example, 5 products give
        // rows of 3 and 2, and 2 products give one row of 2. Channels use a single column.
        moneyList.setLayoutManager(new GridLayoutManager(getContext(),
                recharge.getProducts().size() > 2 ? 3 : 2));
        channelList.setLayoutManager(new GridLayoutManager(getContext(), 1));
    }

    /**
     * Releases the presenter before the base dismiss. The close button and the success broadcast
     * both reach this method.
     */
    @Override
    public synchronized void dismiss() {
        presenter.release();
        super.dismiss();
    }

    /**
     * Returns silently until both adapters exist. A missing product or channel selection is only
     * logged as a statistical event. A channel flagged isWeixin is refused with a toast when
     * Util.isWeChatAppInstalled returns false. Otherwise a progress indicator is shown and the
     * presenter is asked to pay, and its reply comes back in onPaymentsLoaded.
     */
    public void pay() {
        if (productAdapter == null) {
            return;
        }
        if (channelAdapter == null) {
            return;
        }
        Product product = productAdapter.getSelectedProduct();
        PaymentChannel channel = channelAdapter.getSelectedChannel();
        if (product == null || channel == null) {
            RuntimeData.getInstance().addStatisticalEvent("recharge","nopaymentchannel");
            return;
        }
        if (!Util.isWeChatAppInstalled(getContext()) && channel.isWeixin()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge","noweixin");
            showToast(R.string.phone_isweixinavilible);
            return;
        }
        showProgress();
        presenter.pay(channel.getId(), product.getId(), recharge.getFee_fr());
        // Hangs up a still-ringing outgoing call right after the request is sent, without waiting
        // for the payment result.
        CallDialogManager.getInstance().hangUpUnansweredCall();
    }

    /**
     * Stores the Recharge, runs updateLayout, then bindRecharge. The argument must be non-null,
     * because bindRecharge reads it directly.
     */
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        updateLayout();
        bindRecharge(recharge);
    }

    /**
     * Each adapter is replaced only when its list is non-empty, so an empty list leaves the
     * earlier adapter, or null, in place.
     */
    public void bindRecharge(Recharge recharge) {
        List<Product> products = recharge.getProducts();
        if (products != null && products.size() > 0) {
            productAdapter = new ProductAdapter(getContext(), products);
            productAdapter.setSelectedType(recharge.getProduct_type());
            moneyList.setAdapter(productAdapter);
        }
        List<PaymentChannel> channels = recharge.getPayment_channels();
        if (channels != null && channels.size() > 0) {
            channelAdapter = new PaymentChannelAdapter(channels);
            channelList.setAdapter(channelAdapter);
            // Selecting a channel calls pay at once, so a channel tap also acts as the purchase.
            channelAdapter.setListener(new PaymentChannelAdapter.OnPaymentChannelSelectListener() {
                @Override
                public void onPaymentChannelSelect() {
                    pay();
                }
            });
        }
    }

    /**
     * A non-empty URL in the response takes priority and is opened whatever the channel. Otherwise
     * the channel selected when the reply arrives decides the route: isWeixin goes to
     * WxPayManager.processPayment, isAlipay goes to SdkLifecycleManager.payByAlipay, and any other
     * channel does nothing.
     */
    @Override
    public void onPaymentsLoaded(PaymentsP paymentsP) {
        if (TextUtils.isEmpty(paymentsP.getUrl())) {
            PaymentChannel selectedChannel = channelAdapter.getSelectedChannel();
            if (selectedChannel.isWeixin()) {
                RuntimeData.getInstance().addStatisticalEvent("recharge","weixinpay");
                WxPayManager.getInstance().processPayment(paymentsP);
            } else if (selectedChannel.isAlipay()) {
                SdkLifecycleManager.getInstance().payByAlipay(paymentsP);
                RuntimeData.getInstance().addStatisticalEvent("recharge","alipay");
            }
        } else {
            RuntimeData.getInstance().addStatisticalEvent("recharge","app_web");
            ControllerManager.getBaseController().openUrl(paymentsP.getUrl(), true);
        }
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("rowan","RechargeDialog show");
    }

    /**
     * Unregisters the receiver that the constructor registered; after this, payment broadcasts no
     * longer reach the dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("rowan","RechargeDialog onDetachedFromWindow");
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
        }
    }

    /**
     * Creates one PaymentPresenter bound to this view on first call and reuses it. pay and dismiss
     * use the presenter field directly, so both depend on this having run.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PaymentPresenter(this);
        }
        return presenter;
    }
}
