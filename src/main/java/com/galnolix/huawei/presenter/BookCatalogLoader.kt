package com.galnolix.huawei.presenter

import com.galnolix.huawei.loader.PageLoader
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.view.base.RefreshableView
import com.galnolix.reader.data.BookCatalogRepo
import com.galnolix.reader.data.DataLoadCallback
import retrofit2.Call

/**
 * A book's whole catalog (BookCatalogFragment) in one load, through BookCatalogRepo: from the
 * server, which the repo then keeps in the local database, or from that database when the
 * server can't be reached. A refresh (every first load) asks the server again rather than the
 * repo's memory cache.
 */
class BookCatalogLoader(view: RefreshableView<*, *>, private val bookId: String) : PageLoader<BookChapter>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<BookChapter>> {
        return apiService.getBookCatalog(bookId)
    }

    override fun loadPage(count: Int, refresh: Boolean) {
        refreshing = refresh
        if (refresh) {
            reset()
        }
        loading = true
        BookCatalogRepo.getInstance().loadCatalog(refresh, bookId, object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                loading = false
                val chapters = (data as? List<*>)?.filterIsInstance<BookChapter>()
                if (!isViewAttached) {
                    return
                }
                if (chapters == null || chapters.isEmpty()) {
                    view!!.refreshData(null, refresh, APIError(APIError.CODE_EMPTY))
                } else {
                    dataList = ArrayList(chapters)
                    view!!.refreshData(dataList, refresh, null)
                }
            }

            override fun onDataNotAvailable() {
                loading = false
                if (isViewAttached) {
                    view!!.refreshData(null, refresh, APIError(APIError.CODE_EMPTY))
                }
            }
        })
    }
}
