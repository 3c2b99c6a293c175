// Stand-in for the HMS Agent's SignInHandler (com.huawei.android.hms.agent.hwid.handler.SignInHandler).
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface SignInHandler {
    /** retCode 0 with an account means signed in. */
    void onResult(int retCode, SignInHuaweiId signInResult);
}
