/*
 * Gives PageLoader the call for one page of the current user's auto-buy preferences. It sends the
 * user id from AccountHelper together with the page and page size it receives.
 */
package com.galnolix.huawei.loader

import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.bean.AutoBuyPrefItem
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Auto buy preference list loader
 */

class AutoBuyPrefListLoader(view: RefreshableView<*, *>) : PageLoader<AutoBuyPrefItem>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<AutoBuyPrefItem>> {
        return apiService.getAutoBuyPreference(AccountHelper.get().userId, page, pageSize)
    }
}
