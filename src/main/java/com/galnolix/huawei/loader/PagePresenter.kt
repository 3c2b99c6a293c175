package com.galnolix.huawei.loader

import android.text.TextUtils
import android.widget.TextView
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.ResponseResultCallback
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
        refreshing = true
        reset()
        loading = true
        requestPage(0, count).enqueue(object : ResponseResultCallback<List<BookStore>>() {

            override fun onSuccess(call: Call<List<BookStore>>, result: List<BookStore>?) {
                loading = false
                if (result == null || result.isEmpty()) {
                    deliver(null, APIError(6))
                    return
                }
                val name = result[0].module?.name
                if (!TextUtils.isEmpty(name)) {
                    titleTextView?.text = name
                }
                dataList = ArrayList(result)
                offset = result.size
                deliver(dataList, null)
            }

            override fun onResponse204(call: Call<List<BookStore>>) {
                loading = false
                deliver(null, APIError(6))
            }

            override fun onFail(call: Call<List<BookStore>>, error: APIError) {
                loading = false
                deliver(null, error)
            }
        })
    }

    private fun deliver(data: List<BookStore>?, error: APIError?) {
        if (isViewAttached) {
            view!!.refreshData(data, true, error)
        }
    }
}
