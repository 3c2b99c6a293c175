/*
 * Receives payment progress, the prepared payment URL, or failure for a PayOrder.
 */
package com.galnolix.huawei.pay

interface PayCallback {
    fun onPaying(payOrder: PayOrder)

    fun onPayUrlReady(payOrder: PayOrder, payUrl: String?)

    fun onPayFailed(payOrder: PayOrder)
}
