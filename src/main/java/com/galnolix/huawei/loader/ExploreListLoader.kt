/*
 * Gives PageLoader the explore data call. page and pageSize are ignored, so every page sends the
 * same request.
 */
package com.galnolix.huawei.loader

import com.galnolix.huawei.model.bean.ExploreData
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

class ExploreListLoader(view: RefreshableView<*, *>) : PageLoader<ExploreData>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<ExploreData>> {
        return apiService.getExploreDatas()
    }
}
