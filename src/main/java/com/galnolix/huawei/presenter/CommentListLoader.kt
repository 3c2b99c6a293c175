package com.galnolix.huawei.presenter

import com.galnolix.huawei.loader.PageLoader
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * A book's comment list (CommentListFragment), paged by offset and limit. commentType is the
 * server's type filter (1 reward comments, 2 plain comments, anything else all of them).
 * loader.CommentListLoader is another thing: the replies of one comment (CommentInfoFragment).
 */
class CommentListLoader(view: RefreshableView<*, *>, private val bookId: String, private val commentType: Int) :
        PageLoader<CommentItem>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<CommentItem>> {
        return apiService.getComments(bookId, commentType, page, pageSize)
    }
}
