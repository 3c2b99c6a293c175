/*
 * Lists the user's recharge records using BaseListFragment, with RechargeRecordListLoader as the
 * presenter and RechargeRecordAdapter as the adapter. The layout and load-more setting are not
 * overridden, so the base class's values apply.
 */
package com.galnolix.huawei.view.fragment

import android.support.v7.widget.RecyclerView
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.RechargeRecord
import com.galnolix.huawei.loader.RechargeRecordListLoader
import com.galnolix.huawei.view.adapter.RechargeRecordAdapter
import com.galnolix.huawei.view.base.BaseListFragment

class RechargeRecordsListFragment : BaseListFragment<RechargeRecord?, RechargeRecordListLoader?, RechargeRecordAdapter?>() {
    /**
     * Same divider setup as the plan list: 15dp insets, 1dp thickness and comment_divider colour,
     * with a visibility provider checked for each position.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(FlexibleDividerDecoration.VisibilityProvider { position, parent -> mListAdapter!!.headerLayoutCount > 0 && position == 0 && position == mListAdapter!!.itemCount })
                .build()
    }

    override fun createPresenter(): RechargeRecordListLoader? {
        return RechargeRecordListLoader(this)
    }

    override fun createAdapter(): RechargeRecordAdapter? {
        return RechargeRecordAdapter()
    }
}
