package com.galnolix.huawei.view.fragment

import android.os.Bundle
import android.view.View
import com.fold.recyclyerview.BaseQuickAdapter
import com.galnolix.huawei.loader.RankingListLoader
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.view.actvitity.BookDetailActivity
import com.galnolix.huawei.view.adapter.RankingAdapter
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.base.BaseListFragment

/**
 * One tab of RankingActivity: the books of one ranking (type) in rank order, each with its count
 * followed by unit. The ranking comes in one reply, so there is no loading of more pages. A book
 * opens its detail.
 */
class RankingListFragment : BaseListFragment<BookInfo, RankingListLoader, RankingAdapter>() {

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_UNIT = "unit"

        @JvmStatic
        fun newInstance(type: String?, unit: String?): RankingListFragment {
            val args = Bundle()
            args.putString(ARG_TYPE, type)
            args.putString(ARG_UNIT, unit)
            return BaseFragment.newInstance(RankingListFragment::class.java, args)
        }
    }

    private val type: String
        get() = arguments?.getString(ARG_TYPE) ?: ""

    private val unit: String
        get() = arguments?.getString(ARG_UNIT) ?: ""

    override fun createAdapter(): RankingAdapter {
        return RankingAdapter(unit)
    }

    override fun createPresenter(): RankingListLoader {
        return RankingListLoader(this, type)
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        mListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val book = adapter?.getItem(position) as BookInfo?
                BookDetailActivity.launch(context, book?.bid)
            }
        })
    }
}
