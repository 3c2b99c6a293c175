package com.galnolix.huawei.loader

import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.APIService
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Loads a list page by page for a [RefreshableView] (a BaseListFragment) and hands it the whole
 * list loaded so far after each page.
 *
 * The list endpoints page by offset and limit, so the `page` that [requestPage] gets is the offset
 * of the first item wanted: the number of items loaded before it (0 for the first page), and
 * `pageSize` the number of items asked for.
 *
 * Errors reach the view as an [APIError]; an empty page is reported as error 6 (empty reply), so
 * the view shows its empty state on the first page and the end of the list on a later one.
 */
abstract class PageLoader<T>(view: RefreshableView<*, *>) {

    /**
     * The view results go to; null once [detachView] ran.
     */
    @Suppress("UNCHECKED_CAST")
    protected var view: RefreshableView<T, *>? = view as RefreshableView<T, *>

    protected val apiService: APIService
        get() = APIManager.get().api

    /**
     * Everything loaded since the last refresh. A refresh starts a new list rather than clearing
     * this one, since the view may still show it.
     */
    protected var dataList: MutableList<T> = ArrayList()

    /**
     * Offset of the next page: how many items have been loaded.
     */
    protected var offset: Int = 0

    /**
     * Offset that the latest request started from.
     */
    private var requestedOffset: Int = 0

    /**
     * A request is on its way.
     */
    protected var loading: Boolean = false

    /**
     * The latest load started from the first page.
     */
    protected var refreshing: Boolean = false

    val isViewAttached: Boolean
        get() = view != null

    /**
     * The call for pageSize items from offset page.
     */
    abstract fun requestPage(page: Int, pageSize: Int): Call<List<T>>

    /**
     * Loads count items: from the start when refresh is true, otherwise the page after those
     * loaded.
     */
    open fun loadPage(count: Int, refresh: Boolean) {
        loadFrom(count, refresh, { start, size -> requestPage(start, size) }, { it })
    }

    /**
     * Loads count items as [loadPage] does, through request(offset, count); items takes the
     * page's list out of the reply.
     */
    protected fun <R> loadFrom(count: Int, refresh: Boolean, request: (Int, Int) -> Call<R>, items: (R?) -> List<T>?) {
        refreshing = refresh
        if (refresh) {
            reset()
        }
        loading = true
        val start = offset
        requestedOffset = start

        request(start, count).enqueue(object : ResponseResultCallback<R>() {

            override fun onSuccess(call: Call<R>, response: R?) {
                loading = false
                val page = items(response)
                if (page == null || page.isEmpty()) {
                    deliver(null, refresh, APIError(APIError.CODE_EMPTY))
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

            override fun onResponse204(call: Call<R>) {
                loading = false
                deliver(null, refresh, APIError(APIError.CODE_EMPTY))
            }

            override fun onFail(call: Call<R>, error: APIError) {
                loading = false
                deliver(null, refresh, error)
            }
        })
    }

    protected fun deliver(data: List<T>?, refresh: Boolean, error: APIError?) {
        if (isViewAttached) {
            view!!.refreshData(data, refresh, error)
        }
    }

    /**
     * Back to the first page with an empty list.
     */
    open fun reset() {
        offset = 0
        dataList = ArrayList()
    }

    /**
     * True when the latest load was from the first page (a first load or a refresh).
     */
    fun isRefresh(): Boolean {
        return refreshing
    }

    /**
     * True when the latest request asked for the first page.
     */
    fun isFirstPage(): Boolean {
        return refreshing || requestedOffset == 0
    }

    fun isLoading(): Boolean {
        return loading
    }

    /**
     * Results that arrive later are dropped.
     */
    open fun detachView() {
        view = null
    }
}
