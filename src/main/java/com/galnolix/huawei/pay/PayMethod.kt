/*
 * Payment channels; payName is the string sent when the server creates an order.
 */
package com.galnolix.huawei.pay

enum class PayMethod(val payName: String) {
    ALIPAY("ALIPAY"),
    WECHAT("WEIXIN"),
    HMS("HMS")
}
