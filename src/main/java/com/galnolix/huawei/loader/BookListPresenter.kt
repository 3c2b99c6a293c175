package com.galnolix.huawei.loader

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.galnolix.huawei.R
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.BookList
import com.galnolix.huawei.model.bean.Category
import com.galnolix.huawei.view.base.RefreshableView
import com.galnolix.huawei.view.fragment.CategoryBookListFragment
import com.galnolix.huawei.view.widget.CategorySelectedView
import retrofit2.Call

/**
 * Books page by page (offset and limit), in one of two ways:
 *
 * - a book list ([withBooklistId]): GET booklists/{id}; the list's title goes into
 *   titleTextView (when given);
 * - otherwise the category list of [CategoryBookListFragment]: first the categories
 *   (getCategoriesCallable), shown as a [CategorySelectedView] above the books, then the books of
 *   the selected category (getCallCategoryBooks). Choosing a category reloads the list from its
 *   first page. A "category_id" argument of the fragment selects that category at the start.
 */
class BookListPresenter @JvmOverloads constructor(view: RefreshableView<*, *>,
                                                  private val titleTextView: TextView? = null)
    : PageLoader<BookInfo>(view) {

    private var booklistId: String? = null

    /**
     * Categories shown above the list; null until they are loaded.
     */
    private var categories: List<Category>? = null

    /**
     * Filter of the category list: category_id of the selected category, none for all books.
     */
    private val options = HashMap<String, String>()

    /**
     * Makes this the loader of the book list with that id.
     */
    fun withBooklistId(booklistId: String?): BookListPresenter {
        this.booklistId = booklistId
        return this
    }

    override fun requestPage(page: Int, pageSize: Int): Call<List<BookInfo>> {
        // page is the offset of the first book wanted.
        return apiService.getCallCategoryBooks(options, page, pageSize)
    }

    override fun loadPage(count: Int, refresh: Boolean) {
        when {
            booklistId != null -> loadBookList(count, refresh)
            categories == null -> loadCategories(count, refresh)
            else -> super.loadPage(count, refresh)
        }
    }

    private fun loadBookList(count: Int, refresh: Boolean) {
        loadFrom(count, refresh, { start, size -> apiService.getBookMoreList("booklists/" + booklistId, start, size) }) { result ->
            if (result != null && !TextUtils.isEmpty(result.title)) {
                titleTextView?.text = result.title
            }
            result?.books
        }
    }

    /**
     * The categories first; once they are shown, the first page of books.
     */
    private fun loadCategories(count: Int, refresh: Boolean) {
        refreshing = true
        loading = true
        apiService.getCategoriesCallable().enqueue(object : ResponseResultCallback<List<Category>>() {

            override fun onSuccess(call: Call<List<Category>>, result: List<Category>?) {
                loading = false
                if (!isViewAttached) {
                    return
                }
                categories = result ?: ArrayList()
                showCategories(categories!!)
                super@BookListPresenter.loadPage(count, true)
            }

            override fun onResponse204(call: Call<List<Category>>) {
                onSuccess(call, null)
            }

            override fun onFail(call: Call<List<Category>>, error: APIError) {
                loading = false
                deliver(null, true, error)
            }
        })
    }

    /**
     * Puts the categories above the list, as the list adapter's header.
     */
    private fun showCategories(categories: List<Category>) {
        val fragment = view as? Fragment ?: return
        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return
        val adapter = recyclerView.adapter as? BaseQuickAdapter<*, *> ?: return

        val selectedView = CategorySelectedView(recyclerView.context)
        selectedView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        selectedView.setData(categories)
        selectedView.setSelectListener(object : CategorySelectedView.OnCategorySelectedListener {
            override fun onCategorySelected(category: Category) {
                options["category_id"] = category.id.toString()
                (view as? CategoryBookListFragment)?.let {
                    it.reloadAndQueueRequest()
                    it.scrollByTop()
                }
            }
        })

        val startId = fragment.arguments?.getString("category_id")
        if (!TextUtils.isEmpty(startId)) {
            options["category_id"] = startId!!
            startId.toIntOrNull()?.let { selectedView.setParentTagSelectedByCategoryId(it) }
        }

        adapter.removeAllHeaderView()
        // The filter stays above an empty result, so another category can be chosen.
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(selectedView)
    }
}
