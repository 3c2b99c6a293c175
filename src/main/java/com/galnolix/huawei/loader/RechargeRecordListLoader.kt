/*
 * Gives PageLoader the call for one page of the current user's recharge records. It sends the user
 * id from AccountHelper together with the page and page size it receives.
 */
package com.galnolix.huawei.loader

import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.bean.RechargeRecord
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Recharge record list loader
 */

class RechargeRecordListLoader(view: RefreshableView<*, *>) : PageLoader<RechargeRecord>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<RechargeRecord>> {
        return apiService.getRechargeRecords(AccountHelper.get().userId, page, pageSize)
    }
}
