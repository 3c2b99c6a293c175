/*
 * Runs an Alipay payment off the main thread and reports the outcome to a PayCallback.
 * AlipayPayTask keeps only a weak hold on the activity and calls PayTask.payV2 with the order's
 * payUrl in doInBackground. It wraps the raw result in PayResult, and onPostExecute maps its
 * resultStatus to one of three callback methods.
 */
package com.galnolix.huawei.pay.alipay

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.galnolix.huawei.pay.PayCallback
import com.galnolix.huawei.pay.PayOrder
import com.galnolix.huawei.pay.PayResult
import java.lang.ref.WeakReference

class AlipayHelper {
    companion object {
        class AlipayPayTask(activity: Activity, private val payOrder: PayOrder,
                            private val callback: PayCallback?) : AsyncTask<Void, Void, PayResult?>() {

            /**
             * A weak hold, so a running payment does not keep a closed activity alive; once the
             * activity has been collected, payInBackground returns null.
             */
            private val activityRef = WeakReference<Activity>(activity)

            override fun doInBackground(vararg params: Void?): PayResult? {
                return payInBackground(*params)
            }

            override fun onPostExecute(result: PayResult?) {
                notifyResult(result)
            }

            protected fun payInBackground(vararg params: Void?): PayResult? {
                val activity: Activity? = activityRef.get()
                activity?.let {
                    val alipay = PayTask(it)
                    // payV2 blocks until the payment flow returns, which is why it is only reached
                    // from doInBackground.
                    val result = alipay.payV2(payOrder.payUrl, true)
                    return PayResult(result)
                }
                return null
            }

            protected fun notifyResult(result: PayResult?) {
                // map the Alipay result status to the callback
                result?.let {
                    // The status is matched by exact string: "9000" calls onPaying, "6001" calls
                    // onPayFailed, and any other value is passed on as text, e.g. "4000" gives
                    // onPayUrlReady(order, "4000").
                    if (TextUtils.equals(it.resultStatus, "9000")) {
                        callback?.onPaying(payOrder)
                    } else if (TextUtils.equals(it.resultStatus, "6001")) {
                        callback?.onPayFailed(payOrder)
                    } else {
                        callback?.onPayUrlReady(payOrder, it.resultStatus)
                    }
                } ?: run {
                    // A null result, such as when the activity was gone, still reaches the
                    // callback, through onPayUrlReady with a fixed message.
                    callback?.onPayUrlReady(payOrder, "pay result null")
                }
            }
        }
    }
}
