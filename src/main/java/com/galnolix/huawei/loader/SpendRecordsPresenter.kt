package com.galnolix.huawei.loader

import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.bean.SpendRecord
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Spend record list loader: what the current user spent, one row per book.
 */
class SpendRecordsPresenter(view: RefreshableView<*, *>) : PageLoader<SpendRecord>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<SpendRecord>> {
        return apiService.getSpendRecords(AccountHelper.get().userId, page, pageSize)
    }
}
