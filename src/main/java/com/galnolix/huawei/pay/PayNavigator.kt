/*
 * Decides how to open a book chapter. Cached or free chapters go straight to ReadActivity. Paid
 * chapters need a logged-in user and a server lookup of the chapter's download URL, whose callback
 * either opens the reader with the returned URL or sends the user to PurchaseActivity. The Context
 * is held only through a WeakReference, and each step returns quietly once it has been cleared. A
 * loading dialog is shown before the request and is dismissed by the callback before it navigates.
 */
package com.galnolix.huawei.pay

import android.content.Context
import android.content.Intent
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.comment.LoadingDialogHelper
import com.galnolix.huawei.event.EventDispatcher
import com.galnolix.huawei.event.PurchaseEvent
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.ChapterAssetInfo
import com.galnolix.huawei.view.actvitity.LoginActivity
import com.galnolix.huawei.view.actvitity.PurchaseActivity
import com.galnolix.reader.util.ChapterFiles
import com.galnolix.reader.reading.ReadActivity
import retrofit2.Call
import java.lang.ref.WeakReference

class PayNavigator {

    companion object {
        fun openChapter(ref: WeakReference<Context>, bookInfo: BookInfo, chapter: BookChapter?) {
            val context = ref.get() ?: return

            if (chapter == null) {
                return
            }

            // A chapter that is already cached opens directly, with no login or payment check,
            // whether or not it is free.
            if (ChapterFiles.isChapterCached(chapter)) {
                ReadActivity.startWithChapter(context, bookInfo, chapter.cid, chapter.url)
            } else {
                if (chapter.isFree) {// 免费章节
                    ReadActivity.startWithChapter(context, bookInfo, chapter.cid, chapter.url)
                } else {// 收费章节
                    val accountHelper = AccountHelper.get()

                    // Without login the user is sent to LoginActivity, and this code does not open
                    // the chapter afterwards.
                    if (accountHelper.isLoggedIn()) {  // 已经登录
                        requestDownloadUrl(ref, bookInfo, chapter)
                    } else {  // 未登录
                        //跳转登录界面
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    }
                }
            }
        }

        /** ReadActivity's name for [openChapter]. */
        fun openPurchase(ref: WeakReference<Context>, bookInfo: BookInfo, chapter: BookChapter?) = openChapter(ref, bookInfo, chapter)

        private fun requestDownloadUrl(reference: WeakReference<Context>, bookInfo: BookInfo, chapter: BookChapter) {
            if (reference.get() == null) {
                return
            }

            LoadingDialogHelper.showLoading()
            val accountHelper = AccountHelper.get()
            // Login is checked again here because the request needs the user id.
            if (accountHelper.isLoggedIn()) {
                APIManager.get()
                        .api
                        .getBookDownloadUrl(accountHelper.getUserId(), chapter.bid, chapter.cid)
                        .enqueue(NavigatorDownloadCallback(reference, chapter, bookInfo))
            }
        }


        /**
         * Holds the chapter and book so the reply can open the right chapter. The Context stays
         * weak because the request may finish after the screen is gone.
         */
        class NavigatorDownloadCallback(private val reference: WeakReference<Context>,
                                        private val chapter: BookChapter,
                                        private val bookInfo: BookInfo) : ResponseResultCallback<ChapterAssetInfo>() {

            override fun onSuccess(call: Call<ChapterAssetInfo>?, data: ChapterAssetInfo?) {
                handleAssetInfo(call, data)
            }

            protected fun handleAssetInfo(call: Call<ChapterAssetInfo>?, chapterAssetInfo: ChapterAssetInfo?) {
                val context = reference.get()
                if (context == null || chapterAssetInfo == null) {
                    return
                }
                LoadingDialogHelper.dismissLoading()
                // When no payment is needed, the server's downloadUrl replaces chapter.url before
                // the reader starts.
                if (chapterAssetInfo.needPay) {// 需要支付, 去支付
                    PurchaseActivity.start(context, chapter)
                } else {// 直接打开
                    chapter.url = chapterAssetInfo.downloadUrl
                    ReadActivity.startWithChapter(context, bookInfo, chapter.cid, chapter.url)
                }
            }

            override fun onFail(call: Call<ChapterAssetInfo>?, error: APIError?) {
                // The base class handles the error first. Only error code 2001 then opens
                // PurchaseActivity, and every failure that still has a Context posts a
                // PurchaseEvent with null.
                super.onFail(call, error)
                val context = reference.get()

                if (context == null) {
                    return
                }

                LoadingDialogHelper.dismissLoading()
                if (error != null && error.errorCode == 2001) {
                    // 需要支付
                    PurchaseActivity.start(context, chapter)
                }
                EventDispatcher.getInstance().post(PurchaseEvent(null))
            }
        }
    }

}
