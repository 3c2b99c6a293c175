/*
 * Maps the keys of a WeChat pay response (appid, noncestr, package, partnerid, prepayid, sign,
 * timestamp) onto an OpenSDK PayReq. parsePayReq parses the JSON and hands the resulting map to
 * toPayReq. The class is abstract and has only static members, so it is used without instances.
 */
package com.galnolix.huawei.pay.wechat;

import com.galnolix.huawei.comment.JsonUtils;

import java.util.Map;

public abstract class WechatPayReqBuilder {

    public static com.tencent.mm.opensdk.modelpay.PayReq toPayReq(Map<String, String> params) {

        // A null map yields null rather than a partly filled request.
        com.tencent.mm.opensdk.modelpay.PayReq req = null;
        if (params != null) {
            req = new com.tencent.mm.opensdk.modelpay.PayReq();
            req.appId = params.get("appid");
            req.nonceStr = params.get("noncestr");
            req.packageValue = params.get("package");
            req.partnerId = params.get("partnerid");
            req.prepayId = params.get("prepayid");
            req.sign = params.get("sign");
            req.timeStamp = params.get("timestamp");
        }
        return req;
    }

    public static com.tencent.mm.opensdk.modelpay.PayReq parsePayReq(String response) {
        Map<String, String> params = JsonUtils.fromJsonToMap(response);
        return toPayReq(params);
    }

}
