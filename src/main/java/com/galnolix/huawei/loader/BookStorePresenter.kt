package com.galnolix.huawei.loader

import com.galnolix.huawei.model.bean.BookStore
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * The sections of a store page (the main store tab: "bookstore"), all in one reply.
 */
class BookStorePresenter(view: RefreshableView<*, *>, private val pageId: String) : PageLoader<BookStore>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<BookStore>> {
        // The page comes whole: offset and size are not sent.
        return apiService.getBookStoreDataCall(pageId)
    }
}
