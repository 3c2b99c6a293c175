/*
 * Registers the app with the WeChat OpenSDK once, then turns a server JSON response into a WeChat
 * PayReq and sends it. The result arrives later through onResp, which reports to the callback and
 * order stored by the most recent pay call. A second pay before the first result arrives
 * overwrites that stored pair, so the earlier result is reported against the newer order. The
 * instance is a lazily created static singleton that keeps the Activity passed on its first
 * creation.
 */
package com.galnolix.huawei.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.pay.PayCallback;
import com.galnolix.huawei.pay.PayOrder;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayManager {

    /**
     * Created and registered once, in the constructor; every later call uses this same API object.
     */
    private com.tencent.mm.opensdk.openapi.IWXAPI api;
    private Activity activity;
    private static WechatPayManager instance;
    private PayOrder currentOrder;
    private PayCallback callback;

    /**
     * When true, onResp logs the raw response fields through log at verbose level.
     */
    public static boolean debug = false;

    public static void log(final String msg) {
        Log.v("pay_sdk", msg);
    }

    private WechatPayManager(Activity activity) {
        this.activity = activity;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(AppConstants.WeChatConfig.wechatAppId);
        }
    }

    /**
     * Only the first call's Activity is used; Activities passed to later calls are ignored.
     */
    public static WechatPayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WechatPayManager(activity);
        }
        return instance;
    }

    /**
     * Passes the incoming intent to the SDK, which dispatches any decoded response to
     * eventHandler; the return value is whatever the SDK reports.
     */
    public boolean handleIntent(Intent intent, com.tencent.mm.opensdk.openapi.IWXAPIEventHandler eventHandler) {
        return api.handleIntent(intent, eventHandler);
    }

    public void pay(String response, PayOrder order, PayCallback callback) {
        if (TextUtils.isEmpty(response) || order == null || callback == null) {
            return;
        }
        // Stored before sending so that onResp, which receives no order of its own, can report
        // against this order.
        this.callback = callback;
        this.currentOrder = order;

        // parsePayReq returns null when the JSON yields no map, and sendPayReq then sends nothing.
        com.tencent.mm.opensdk.modelpay.PayReq payReq = WechatPayReqBuilder.parsePayReq(response);
        sendPayReq(payReq, order, callback);
    }

    /**
     * When api.isWXAppInstalled() is false, or api.getWXAppSupportAPI() is below 570425345, nothing is sent and the callback gets
     * a user-facing message instead. A null req is dropped with no callback at all.
     */
    private void sendPayReq(final com.tencent.mm.opensdk.modelpay.PayReq req, PayOrder order, PayCallback callback) {
        if (api.isWXAppInstalled()) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (wxSdkVersion < 570425345) {
                Logger.d("您的微信版本太低或不支持支付");
                if (callback != null) {
                    callback.onPayUrlReady(order, "您的微信版本太低或不支持支付");
                }
            } else {
                if (req != null) {
                    api.sendReq(req);
                }
            }
        } else {
            Logger.d("没有安装微信");
            if (callback != null) {
                callback.onPayUrlReady(order, "您没有安装微信");
            }
        }
    }

    /**
     * errCode 0 calls onPaying, -2 calls onPayFailed, and any other code calls onPayUrlReady with
     * resp.errStr. Nothing is reported before pay has stored a callback.
     */
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        int errCode = resp.errCode;
        if (debug) {
            log(String.format("支付返回errCode=%d,errStr=%s", errCode, resp.errStr));
            if (resp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                com.tencent.mm.opensdk.modelpay.PayResp payResp = (com.tencent.mm.opensdk.modelpay.PayResp) resp;
                log(String.format("returnKey=%s,prepayId=%s,extDate=%s,transaction=%s,openId=%s",
                        payResp.returnKey, payResp.prepayId, payResp.extData, payResp.transaction, payResp.openId));
            }
        }
        if (callback != null) {
            if (errCode == 0) {
                callback.onPaying(currentOrder);
            } else if (errCode == -2) {
                callback.onPayFailed(currentOrder);
            } else {
                callback.onPayUrlReady(currentOrder, resp.errStr);
            }
        }
    }
}
