package com.galnolix.huawei.pay;

import java.util.Map;

/**
 * Alipay's answer to a payment, read from the map that PayTask.payV2 returns. resultStatus is
 * "9000" when paid and "6001" when the user cancelled; any other value is a failure.
 */
public class PayResult {

    private String resultStatus;

    /**
     * A null map leaves resultStatus null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
