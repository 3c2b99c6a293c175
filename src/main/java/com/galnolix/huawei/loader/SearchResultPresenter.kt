package com.galnolix.huawei.loader

import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Search result loader: the books whose name matches the search key, page by page.
 */
class SearchResultPresenter(view: RefreshableView<*, *>, private var searchKey: String?) : PageLoader<BookInfo>(view) {

    /**
     * A new key is used from the next request on; callers refresh to load its first page.
     */
    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
    }

    override fun requestPage(page: Int, pageSize: Int): Call<List<BookInfo>> {
        // page is the offset of the first book wanted.
        return apiService.getSearchResult(searchKey ?: "", page, pageSize)
    }
}
