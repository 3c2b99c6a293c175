// Stand-in for HMS's SignOutResult (com.huawei.hms.support.api.hwid.SignOutResult).
package com.huawei.hms.support.api.hwid;

public class SignOutResult {

    private final int statusCode;

    public SignOutResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
