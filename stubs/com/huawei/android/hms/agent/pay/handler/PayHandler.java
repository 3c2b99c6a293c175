// Stand-in for the HMS Agent's PayHandler (com.huawei.android.hms.agent.pay.handler.PayHandler).
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.entity.pay.PayResultInfo;

public interface PayHandler {
    /** retCode 0 with a result means paid; 30000 means the user cancelled. */
    void onResult(int retCode, PayResultInfo payInfo);
}
