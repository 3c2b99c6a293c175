package com.galnolix.huawei.pay.wechat;

import com.galnolix.huawei.comment.JsonUtils;

import java.util.Map;

public abstract class WechatPayReqBuilder {

    /**
     * Returns null for null params. A key absent from the map leaves its field null.
     */
    public static com.tencent.a.a.e.a_2 toPayReq(Map<String, String> params) {

        com.tencent.a.a.e.a_2 req = null;
        if (params != null) {
            req = new com.tencent.a.a.e.a_2();
            req.c_3 = params.get("appid");
            req.f = params.get("noncestr");
            req.h = params.get("package");
            req.d = params.get("partnerid");
            req.e = params.get("prepayid");
            req.i = params.get("sign");
            req.g = params.get("timestamp");
        }
        return req;
    }

    /**
     * A null map gives a null request, which WechatPayManager then neither sends nor reports.
     */
    public static com.tencent.a.a.e.a_2 parsePayReq(String response) {
        Map<String, String> params = JsonUtils.fromJsonToMap(response);
        return toPayReq(params);
    }

}
