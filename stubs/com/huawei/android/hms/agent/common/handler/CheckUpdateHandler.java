// Stand-in for the HMS Agent's CheckUpdateHandler (com.huawei.android.hms.agent.common.handler.CheckUpdateHandler).
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    /** status 0 means the check finished (HMS is up to date). */
    void onResult(int status);
}
