// Stand-in for the HMS Agent's SignOutHandler (com.huawei.android.hms.agent.hwid.handler.SignOutHandler).
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignOutResult;

public interface SignOutHandler {
    void onResult(int retCode, SignOutResult signOutResult);
}
