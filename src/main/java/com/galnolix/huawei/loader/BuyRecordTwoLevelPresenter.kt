package com.galnolix.huawei.loader

import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.bean.BuyRecordTwoLevel
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Second level of a purchase record: the chapters of one trade (tradeId) of one book (bid).
 */
class BuyRecordTwoLevelPresenter(view: RefreshableView<*, *>, private val bid: String?, private val tradeId: Int)
    : PageLoader<BuyRecordTwoLevel>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<BuyRecordTwoLevel>> {
        return apiService.getSecondLevelDetail(AccountHelper.get().userId, bid ?: "", tradeId, page, pageSize)
    }
}
