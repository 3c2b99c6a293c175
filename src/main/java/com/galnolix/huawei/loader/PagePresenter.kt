package com.galnolix.huawei.loader

import android.text.TextUtils
import android.widget.TextView
import com.galnolix.huawei.model.bean.BookStore
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * A store page opened by its id (PageActivity): its sections, all in one reply. The page is
 * named after its first section, whose name goes into titleTextView (when given). A missing id
 * asks for no page, which the server answers as unknown.
 */
class PagePresenter(view: RefreshableView<*, *>, private val pageId: String?,
                    private val titleTextView: TextView?) : PageLoader<BookStore>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<BookStore>> {
        // The page comes whole: offset and size are not sent.
        return apiService.getBookStoreDataCall(pageId ?: "")
    }

    /**
     * Every load is a load of the whole page.
     */
    override fun loadPage(count: Int, refresh: Boolean) {
        loadFrom(count, true, { _, size -> requestPage(0, size) }) { result ->
            val name = result?.firstOrNull()?.module?.name
            if (!TextUtils.isEmpty(name)) {
                titleTextView?.text = name
            }
            result
        }
    }
}
