package com.app.alipay;

import com.alipay.sdk.app.PayTask;
import com.app.concurrent.ThreadPoolManager;
import com.app.core.R;
import com.app.model.PayManager;
import com.app.model.protocol.PaymentsP;

import java.util.Map;

/**
 * Pays an order of the server with the Alipay SDK. The order string the SDK takes is the signed
 * one the server puts in the payment's sign field.
 */
public class SdkLifecycleManager extends PayManager {

    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCEL = "6001";

    private static SdkLifecycleManager instance;

    public static synchronized SdkLifecycleManager getInstance() {
        if (instance == null) {
            instance = new SdkLifecycleManager();
        }
        return instance;
    }

    private SdkLifecycleManager() {
    }

    /**
     * The SDK blocks until the user is done, so it runs on an IO thread; the result is shown on
     * the main thread.
     */
    public void payByAlipay(final PaymentsP paymentsP) {
        setCurrentActivity();
        payment = paymentsP;
        if (paymentsP == null || !paymentsP.isErrorNone() || currentActivity == null) {
            if (currentActivity != null) {
                showFailTip();
            }
            fail();
            return;
        }
        startProcess();
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(currentActivity).payV2(paymentsP.getSign(), true);
                final String status = result == null ? null : result.get("resultStatus");
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        stopProcess();
                        // No PayForm asks for the tips here, so they are shown directly.
                        if (STATUS_SUCCESS.equals(status)) {
                            showSuccessTip();
                            success();
                        } else if (STATUS_CANCEL.equals(status)) {
                            showCancelTip();
                            cancel();
                        } else {
                            showFailTip();
                            fail();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void startProcess() {
        startProcess(R.string.alipay_process);
    }

    @Override
    public void showSuccessTip() {
        showToast(R.string.alipay_success);
    }

    @Override
    public void showFailTip() {
        showToast(R.string.alipay_fail);
    }

    @Override
    public void showCancelTip() {
        showToast(R.string.alipay_cancel);
    }
}
