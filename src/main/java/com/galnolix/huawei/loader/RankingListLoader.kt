/*
 * Gives PageLoader ranking calls for one rankId. The request sends rankId and this class's
 * pageSize field of 20. Both parameters are ignored, so no page number reaches getRankingList.
 */
package com.galnolix.huawei.loader

import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Ranking list loader
 */

class RankingListLoader(view: RefreshableView<*, *>, private val rankId: String) : PageLoader<BookInfo>(view) {

    private val pageSize = 20

    override fun requestPage(page: Int, pageSize: Int): Call<List<BookInfo>> {
        return apiService.getRankingList(rankId, this.pageSize)
    }
}
