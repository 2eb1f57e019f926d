/*
 * Base for payment flows. Subclasses supply the progress and tip behaviour, while this class
 * tracks the foreground CoreActivity and reports outcomes to web content by local broadcast. pay
 * records the form and the activity. success and fail show a tip when the form's showTip is set,
 * then send either the payment's result URL or an empty URL on the web-load action. cancel sends
 * the cancel action instead.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.ActivityNavigator;
import com.app.controller.ServiceProvider;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;

public abstract class PayManager {

    protected ActivityNavigator appController = null;

    protected CoreActivity currentActivity = null;

    protected PayForm payForm = null;

    protected PaymentsP payment = null;

    public PayManager() {
        appController = ServiceProvider.getNavigator();
    }


    public boolean pay(PayForm payForm) {
        // startProcess runs before currentActivity is updated, so it sees the activity from an
        // earlier call, or null.
        startProcess();
        this.payForm = payForm;
        setCurrentActivity();
        return false;
    }


    public void success() {
        if (payForm != null && payForm.showTip) {
            showSuccessTip();
        }
        sendResultBroadcast();
    }

    public void fail() {
        if (payForm != null && payForm.showTip) {
            showFailTip();
        }
        sendResultBroadcast();
    }

    public void cancel() {
        sendBroadcast("", "action.pay.cancel");
    }


    public abstract void showSuccessTip();

    public abstract void showFailTip();

    public abstract void showCancelTip();


    protected void setCurrentActivity() {
        // The cast requires the navigator's current activity to be a CoreActivity; any other type
        // throws ClassCastException.
        currentActivity = (CoreActivity) appController.getAppCompatActivity();
    }


    protected void startProcess(int message) {
        if (currentActivity != null) {
            currentActivity.showProgress(message, false);
        }
    }

    public abstract void startProcess();

    protected void stopProcess() {
        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
    }

    protected void showToast(int string) {
        Toast.makeText(currentActivity, string,
                Toast.LENGTH_LONG).show();
    }

    protected void sendResultBroadcast() {
        // payment is never set in this class. With no result_url, an empty URL is broadcast
        // instead; otherwise the URL goes through getFullUrl first.
        if (payment != null && !TextUtils.isEmpty(payment.getResult_url())) {
            MLog.i("ansen", "sendResultBroadcast getResult_url:" + payment.getResult_url());
            sendBroadcast(appController.getFullUrl(payment.getResult_url()));
        } else {
            webViewRefresh();
        }
    }

    protected void webViewRefresh() {
        sendBroadcast("");
    }


    private void sendBroadcast(String url) {
        Intent intent = new Intent();
        intent.setAction("action.com.google.web.load");
        WebForm form = new WebForm();
        form.setUrl(url);
        appController.sendLocalBroadcast(intent, form);
    }

    private void sendBroadcast(String url, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        WebForm form = new WebForm();
        form.setUrl(url);
        appController.sendLocalBroadcast(intent, form);
    }


    public void onDestroy() {
        // With the reference dropped, startProcess and stopProcess become no-ops after the screen
        // is gone.
        currentActivity = null;
    }
}
