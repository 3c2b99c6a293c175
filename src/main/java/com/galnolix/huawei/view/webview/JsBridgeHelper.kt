/*
 * Registers one bridge handler named "galnolix" on a BridgeWebView and turns each message from the
 * page into a native action. Every message is a JSON object whose "action" string selects a
 * routine in handleAction, and whose "data" string is passed to that routine. The WebView and its
 * hosting Activity are both held weakly, so each routine checks that they still exist and does
 * nothing once they are gone. callHandler works in the other direction: it sends a non-blank
 * string to a named handler on the page.
 */
package com.galnolix.huawei.view.webview

import android.app.Activity
import android.text.TextUtils
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountManager
import com.galnolix.huawei.comment.AppHelper
import com.galnolix.huawei.view.actvitity.LoginActivity
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * JsBridgeHelper.kt.
 * js bridge helper 管理类
 */
class JsBridgeHelper(webView: BridgeWebView) {

    companion object {
        private const val TAG = "JSBridgeHelper"
        /**
         * These are the same key names that the registered handler reads as string literals when
         * it parses a message.
         */
        val ACTION_KEY = "action" //js hold action key
        val DATA_KEY = "data" //js hold data key
    }

    private val webView: WeakReference<BridgeWebView> = WeakReference(webView)
    private val activity: WeakReference<Activity>
    /**
     * Filled only from "toolbar_black_list" messages. Entries are appended in order and duplicates
     * are kept.
     */
    private val blackList: ArrayList<String> = ArrayList()

    init {
        // The WebView's context must be an Activity, or this cast throws while the object is being
        // constructed.
        activity = WeakReference(webView.context as Activity)
        this.webView.get()?.registerHandler("galnolix", object : BridgeHandler {
            override fun handler(json: String?, jsCallback: CallBackFunction?) {
                try {
                    // JSONObject throws on null or malformed text. Any throw in this block lands
                    // in the catch, which reports the exception to crash reporting and logs it,
                    // and the page gets no reply. optString gives "" for a missing key, so a
                    // message without "action" matches no branch.
                    val jsonObj = JSONObject(json)
                    val action = jsonObj.optString("action")
                    val data = jsonObj.optString("data")
                    handleAction(action, data, jsCallback!!)
                } catch (e: Throwable) {
                    e?.let {
                        CrashReport.postCatchedException(it)
                        Logger.t("CATCH_ERROR").e(e.toString())
                    }
                }
            }
        })
    }

    fun handleAction(action: String, data: String, jsCallback: CallBackFunction) {
        Logger.d(TAG, "action $action , data $data")
        // TextUtils.equals is an exact, null-safe match. There is no else branch, so an unknown
        // action is ignored and jsCallback is never invoked.
        when {
            TextUtils.equals(action, "shareToNative") -> shareToNative(data, jsCallback)
            TextUtils.equals(action, "jumpToLogin") -> jumpToLogin()
            TextUtils.equals(action, "toolbar_black_list") -> addBlackList(data)
            TextUtils.equals(action, "requestEvent") -> setDisallowInterceptTouch(data)
            TextUtils.equals(action, "openApp") -> openApp(data)
        }
    }

    private fun openApp(s: String) {
        // The data string goes unchanged to AppHelper.openUrl.
        activity.get()?.let { AppHelper.openUrl(it, s) }
    }

    private fun setDisallowInterceptTouch(s: String) {
        try {
            // Data must be a JSON object such as {"requestDisallowInterceptTouchEvent":true}. A
            // missing key yields false, which lets the WebView's parents intercept touches again.
            val disallow = JSONObject(s).optBoolean("requestDisallowInterceptTouchEvent", false)
            webView.get()?.requestDisallowInterceptTouchEvent(disallow)
        } catch (e: Throwable) {
            e?.let {
                CrashReport.postCatchedException(it)
                Logger.t("CATCH_ERROR").e(e.toString())
            }
        }

    }

    private fun addBlackList(data: String) {
        try {
            // Data must be a JSON array of strings. If parsing fails partway, the elements read
            // before the failure stay in the list.
            val jsonArray = JSONArray(data)
            for (i in 0 until jsonArray.length()) {
                val callback = jsonArray.getString(i)
                blackList.add(callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun jumpToLogin() {
        val accountManager: AccountManager = AccountManager.getInstance()
        // Opens the login screen with forward animations, and only when no user is logged in and
        // the Activity is still alive.
        if (!accountManager.isLoggedIn() && activity.get() != null) {
            ActivityUtils.startActivity(activity.get(), LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
        }
    }

    private fun shareToNative(data: String, jsCallback: CallBackFunction) {
    }

    fun callHandler(key: String, s: String?, callback: CallBackFunction?) {
        // Skips the call when StringUtils.isTrimEmpty reports s as empty, so the page never
        // receives a blank payload.
        if (StringUtils.isTrimEmpty(s)) return
        webView.get()?.callHandler(key, s, callback)
    }

}
