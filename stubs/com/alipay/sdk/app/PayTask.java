// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask). There is no Alipay here:
// payV2 answers unpaid, resultStatus "6001" (the user cancelled). Only test code may set
// paidForTests to have it answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Test-only switch: when true, payV2 answers paid. The app never sets it. */
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string. Blocking, like the real call: run it off the main thread.
     * Returns the result map with "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTests) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
