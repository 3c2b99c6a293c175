/*
 * Starts a recharge. A background task asks the server to create an order for the user, channel
 * and amount, then reads pay_url from the JSON reply. Back on the main thread, it hands that URL
 * to the Alipay, WeChat or HMS helper chosen by the order's payMethod. Both the starter and the
 * task hold the Activity only weakly, so a collected Activity stops the flow. A loading dialog
 * covers the network call.
 */
package com.galnolix.huawei.pay

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.huawei.comment.LoadingDialogHelper
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.pay.alipay.AlipayHelper
import com.galnolix.huawei.pay.hms.HuaweiPayManager
import com.galnolix.huawei.pay.wechat.WechatPayManager
import com.orhanobut.logger.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference

class PayStarter(activity: Activity) {
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    companion object {

        class PayOrderTask(activity: Activity,
                           private val payOrder: PayOrder,
                           private val callback: PayCallback?) : AsyncTask<Void, Void, String>() {

            private val activityRef: WeakReference<Activity> = WeakReference(activity)


            /**
             * Runs off the main thread, so the Retrofit call uses the blocking execute. Any
             * exception, including a reply without pay_url, is logged and yields null.
             */
            override fun doInBackground(vararg params: Void?): String? {

                try {

                    if (activityRef.get() == null) {
                        return null
                    }


                    val response = APIManager.get().api.genRechargeOrder(payOrder.uid, payOrder.payMethod.payName, payOrder.rechargeAmount).execute()

                    val responseBody = response.body()?.string()

                    // An empty or missing body skips parsing and also ends in null.
                    if (!TextUtils.isEmpty(responseBody)) {
                        val jsonObject = JSONObject(responseBody)
                        return jsonObject.getString("pay_url")
                    }

                } catch (exception: Exception) {
                    Logger.e(exception.message)
                }

                return null
            }


            override fun onPreExecute() {
                LoadingDialogHelper.showLoading()
            }

            override fun onPostExecute(result: String?) {
                onPayUrlReceived(result)
            }

            private fun onPayUrlReceived(payUrl: String?) {
                val activity = activityRef.get()

                if (activity == null) {
                    return
                }

                LoadingDialogHelper.dismissLoading()
                // A null or empty URL shows an error toast, and no PayCallback method is called
                // here.
                if (!TextUtils.isEmpty(payUrl)) {
                    // AlipayPayTask is not passed the URL directly, only the order that now
                    // carries it.
                    payOrder.payUrl = payUrl

                    if (payOrder.payMethod == PayMethod.ALIPAY) {
                        AlipayHelper.Companion.AlipayPayTask(activity, payOrder, callback).execute()
                    }

                    if (payOrder.payMethod == PayMethod.WECHAT) {
                        WechatPayManager.getInstance(activity).pay(payUrl, payOrder, callback)
                    }

                    if (payOrder.payMethod == PayMethod.HMS) {
                        HuaweiPayManager.pay(payUrl, payOrder, callback)
                    }

                } else {
                    ToastUtils.showShort("发生错误,请退出重试")
                }
            }
        }


    }


    /**
     * Does nothing once the Activity is collected. Otherwise each call starts a new task, so
     * repeated calls send separate order requests.
     */
    fun startPay(payOrder: PayOrder, callback: PayCallback?) {
        val activity = activityRef.get()


        if (activity != null) {

            PayOrderTask(activity, payOrder, callback).execute()

        }

    }
}
