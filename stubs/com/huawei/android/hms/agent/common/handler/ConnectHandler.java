// Stand-in for the HMS Agent's ConnectHandler (com.huawei.android.hms.agent.common.handler.ConnectHandler).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    /** rst 0 means connected. */
    void onConnect(int rst);
}
