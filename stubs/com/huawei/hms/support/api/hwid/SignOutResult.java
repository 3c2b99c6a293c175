// Stand-in for HMS's SignOutResult (com.huawei.hms.support.api.hwid.SignOutResult).
package com.huawei.hms.support.api.hwid;

public class SignOutResult {
}
