// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android, not served by Maven
// Central): no Alipay app or service can be reached here, so every payment ends with the SDK's
// "order failed" status 4000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK; the answer has the SDK's keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available on this device");
        return result;
    }
}
