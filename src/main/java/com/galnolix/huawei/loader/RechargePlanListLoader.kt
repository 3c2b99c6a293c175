/*
 * Gives PageLoader the recharge plan call. page and pageSize are ignored, so every page sends the
 * same request.
 */
package com.galnolix.huawei.loader

import com.galnolix.huawei.model.bean.RechargePlan
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Recharge plan list loader
 */

class RechargePlanListLoader(view: RefreshableView<*, *>) : PageLoader<RechargePlan>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<RechargePlan>> {
        return apiService.getRechargePlans()
    }
}
