package com.galnolix.huawei.loader

import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.ResponseResultCallback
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
        refreshing = refresh
        if (refresh) {
            reset()
        }
        loading = true
        val start = offset

        apiService.getRecordDetail(AccountHelper.get().userId, bid ?: "", start, count)
                .enqueue(object : ResponseResultCallback<BuyRecordFirstLevel>() {

                    override fun onSuccess(call: Call<BuyRecordFirstLevel>, response: BuyRecordFirstLevel?) {
                        loading = false
                        if (response?.book != null) {
                            bookInfo = response.book
                        }
                        val page = response?.data
                        if (page == null || page.isEmpty()) {
                            deliver(null, refresh, APIError(6))
                            return
                        }
                        if (refresh) {
                            dataList = ArrayList(page)
                        } else {
                            dataList.addAll(page)
                        }
                        offset = start + page.size
                        deliver(dataList, refresh, null)
                    }

                    override fun onResponse204(call: Call<BuyRecordFirstLevel>) {
                        loading = false
                        deliver(null, refresh, APIError(6))
                    }

                    override fun onFail(call: Call<BuyRecordFirstLevel>, error: APIError) {
                        loading = false
                        deliver(null, refresh, error)
                    }
                })
    }

    private fun deliver(data: List<BuyRecordFirstLevel.DataBean>?, refresh: Boolean, error: APIError?) {
        if (isViewAttached) {
            view!!.refreshData(data, refresh, error)
        }
    }
}
