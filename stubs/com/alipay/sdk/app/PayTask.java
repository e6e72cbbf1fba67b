// Stands in for the payment SDK's com.alipay.sdk.app.PayTask (not served here): only the members
// the app calls. No order can be paid on this device, so every payV2 answers unpaid; only a
// test's own call to setAnswer may choose another result status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "4000";
    private static String answer = UNPAID;

    /** A test's own call: the result status the next payments answer (null: unpaid again). */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus == null ? UNPAID : resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Answers the way the app reads it: a map with resultStatus and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // orderInfo and showPayLoading go unused here, while Alipay's payV2 pays orderInfo and may
        // show a loading screen.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        return result;
    }
}
