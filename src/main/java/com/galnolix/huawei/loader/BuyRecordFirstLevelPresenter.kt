package com.galnolix.huawei.loader

import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.BuyRecordFirstLevel
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * First level of one book's purchase record. The reply carries the book beside a page of its
 * purchases; the book is kept for [getBookInfo] and the purchases go to the list.
 */
class BuyRecordFirstLevelPresenter(view: RefreshableView<*, *>, private val bid: String?)
    : PageLoader<BuyRecordFirstLevel.DataBean>(view) {

    /**
     * The book of the latest reply; null until one has arrived.
     */
    var bookInfo: BookInfo? = null
        private set

    override fun requestPage(page: Int, pageSize: Int): Call<List<BuyRecordFirstLevel.DataBean>> {
        throw UnsupportedOperationException("pages come from getRecordDetail, see loadPage")
    }

    /**
     * Pages by offset as the other lists do; an empty page is reported as error 6.
     */
    override fun loadPage(count: Int, refresh: Boolean) {
        loadFrom(count, refresh, { start, size -> apiService.getRecordDetail(AccountHelper.get().userId, bid ?: "", start, size) }) { response ->
            if (response?.book != null) {
                bookInfo = response.book
            }
            response?.data
        }
    }
}
