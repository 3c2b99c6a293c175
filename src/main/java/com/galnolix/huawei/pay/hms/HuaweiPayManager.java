/*
 * Turns a JSON response into an HMS PayReq and starts payment through HMSAgent.Pay. It then maps
 * the asynchronous return code onto PayCallback calls for the order that was passed in. Every
 * member is static and no state is kept between calls.
 */
package com.galnolix.huawei.pay.hms;

import android.text.TextUtils;

import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.pay.PayCallback;
import com.galnolix.huawei.pay.PayOrder;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.pay.PayReq;

import java.util.Map;

/**
 * <p>
 * Huawei payment assistant. <br>
 * </p>
 */
public class HuaweiPayManager {

    /**
     * Copies each field from the parsed JSON map by key name; note the lower-case key "urlver"
     * feeds urlVer.
     */
    private static PayReq buildPayReq(String response) {
        Map<String, String> payInfo = JsonUtils.fromJsonToMap(response);
        PayReq payReq = new PayReq();
        payReq.applicationID = payInfo.get("applicationID");
        payReq.amount = payInfo.get("amount");
        payReq.country = payInfo.get("country");
        payReq.currency = payInfo.get("currency");
        payReq.requestId = payInfo.get("requestId");
        payReq.merchantName = payInfo.get("merchantName");
        payReq.productDesc = payInfo.get("productDesc");
        payReq.productName = payInfo.get("productName");
        payReq.merchantId = payInfo.get("merchantId");
        // Integer.parseInt throws NumberFormatException when sdkChannel is absent or not numeric,
        // so the response must always carry it.
        payReq.sdkChannel = Integer.parseInt(payInfo.get("sdkChannel"));
        payReq.serviceCatalog = payInfo.get("serviceCatalog");
        payReq.urlVer = payInfo.get("urlver");
        payReq.sign = payInfo.get("sign");
        payReq.url = payInfo.get("url");
        payReq.extReserved = "Here to fill in the Merchant reservation information";
        return payReq;
    }

    public static void pay(String response, PayOrder order, PayCallback callback) {
        // Returns silently without any callback when the response is empty or the order or
        // callback is null.
        if (TextUtils.isEmpty(response) || order == null || callback == null) {
            return;
        }
        PayReq payReq = buildPayReq(response);
        // Return code 0 with a non-null result calls onPaying, 30000 calls onPayFailed, and any
        // other code calls onPayUrlReady with a fixed failure message.
        HMSAgent.Pay.pay(payReq, (rtnCode, payResult) -> {
            if (rtnCode == 0 && payResult != null) {
                callback.onPaying(order);
            } else if (rtnCode == 30000) {
                callback.onPayFailed(order);
            } else {
                callback.onPayUrlReady(order, "支付失败");
            }
        });
    }
}
