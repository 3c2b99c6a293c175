// Stand-in for HMS's PayResultInfo (com.huawei.hms.support.api.entity.pay.PayResultInfo).
// The app only checks that a paid answer carries one, so it holds nothing.
package com.huawei.hms.support.api.entity.pay;

public class PayResultInfo {
}
