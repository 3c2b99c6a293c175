/*
 * Loads the replies to one comment of a book by offset rather than page number. It does this by
 * overriding loadPage. Each load checks the network, resets on refresh, moves offset forward by
 * count and queues getCommentInfo. The response is a single CommentItem: the item itself goes to
 * the fragment header, and its children fill dataList. Each callback clears loading. A result
 * reaches the view only while it is attached, as null data plus an error for an empty body, empty
 * children, a 204 or a failure. The no-network case also sends null data with an error, but it
 * returns before loading is set.
 */
package com.galnolix.huawei.loader

import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.NetworkUtils
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.view.base.RefreshableView
import com.galnolix.huawei.view.fragment.CommentInfoFragment
import retrofit2.Call

/**
 * Comment list loader<br></br>
 */
class CommentListLoader(view: RefreshableView<*, *>, bid: String, parentId: String) : PageLoader<CommentItem>(view) {

    private val bookId: String
    private val parentId: String

    init {
        this.bookId = bid
        this.parentId = parentId
    }

    override fun requestPage(page: Int, pageSize: Int): Call<List<CommentItem>> {
        TODO("not implemented")
    }

    override fun loadPage(count: Int, refresh: Boolean) {
        refreshing = refresh

        if (!NetworkUtils.isConnected()) {
            val error = APIError(APIError.CODE_NO_NETWORK)
            if (isViewAttached) {
                view!!.refreshData(null, refresh, error)
            }
            return
        }

        // reset() runs before the call is built because the call reads offset.
        if (refresh) {
            reset()
        }
        loading = true

        val apiService = APIManager.get().api
        val call = apiService.getCommentInfo(bookId, parentId, offset, count)
        // offset moves forward as soon as the call is queued. For example, offset 20 with count 10
        // sends 20 and leaves offset at 30, and onFail may step it back.
        offset += count
        call.enqueue(object : ResponseResultCallback<CommentItem>() {

            override fun onSuccess(call: Call<CommentItem>, response: CommentItem?) {
                handleResponse(call, response)
            }

            private fun handleResponse(call: Call<CommentItem>, commentItem: CommentItem?) {
                loading = false
                if (commentItem == null) { // 返回为空
                    val error = APIError(APIError.CODE_EMPTY)
                    if (isViewAttached) {
                        view!!.refreshData(null, refresh, error)
                    }
                    return
                }

                (view as? CommentInfoFragment)
                        ?.setHeadMainComment(commentItem)

                val children = commentItem.children

                if (CollectionUtils.isEmpty(children)) {

                    if (isViewAttached) {
                        val error = APIError(APIError.CODE_EMPTY)
                        if (isViewAttached) {
                            view!!.refreshData(null, refresh, error)
                        }
                    }
                } else {
                    // Loading more appends to the list. A refresh replaces it with a new ArrayList
                    // copied from children, so later appends leave the response's list alone.
                    if (!refresh) {
                        dataList.addAll(children)
                    } else {
                        dataList = ArrayList(children)
                    }

                    if (isViewAttached) {
                        // The view always receives the whole list built up so far, not just this
                        // batch.
                        view!!.refreshData(dataList, refresh, null)
                    }
                }
            }

            override fun onFail(call: Call<CommentItem>, error: APIError) {
                loading = false

                if (isViewAttached) {
                    // restore offset
                    if (error.errorCode != APIError.CODE_NO_MORE_DATA) {
                        // The rollback only runs while the view is attached and is skipped for
                        // CODE_NO_MORE_DATA. The result is clamped at 0, so offset 5 with count 10
                        // gives 0, and offset 30 with count 10 gives 20.
                        offset = (offset - count).let { if (it < 0) 0 else it }
                    }

                    view!!.refreshData(null, refresh, error)
                }
            }

            // A 204 reply has no body and is reported the same way as a null CommentItem.
            override fun onResponse204(call: Call<CommentItem>) { // 返回为空
                loading = false
                val error = APIError(APIError.CODE_EMPTY)
                if (isViewAttached) {
                    view!!.refreshData(null, refresh, error)
                }
            }
        })
    }
}
