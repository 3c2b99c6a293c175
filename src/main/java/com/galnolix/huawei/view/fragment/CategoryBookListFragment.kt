/*
 * Shows a paged list of books in a RecyclerView, filled by a BookListPresenter, and opens
 * BookDetailActivity when a row is tapped. The base list fragment drives loading, and the
 * presenter reports each page back through refreshData. The first page replaces the adapter's
 * data, while later pages only notify the adapter. A delayed handler task lets callers merge
 * bursts of refresh requests, and scrollByTop jumps back to the first row after a short post.
 */
package com.galnolix.huawei.view.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.EmptyUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.loader.BookListPresenter
import com.galnolix.huawei.view.actvitity.BookDetailActivity
import com.galnolix.huawei.view.adapter.BookListAdapter
import com.galnolix.huawei.view.base.BaseListFragment
import com.orhanobut.logger.Logger

/**
 * Description:
 * 书籍列表
 **/


class CategoryBookListFragment : BaseListFragment<BookInfo, BookListPresenter, BookListAdapter>() {
    /**
     * Kept alongside the base class's adapter so the divider's visibility provider can read the
     * header count and item count.
     */
    private var bookListAdapter: BookListAdapter? = null
    override fun useNormalLoading(): Boolean {
        return true
    }

    override fun isSwipeLayoutEnable(): Boolean {
        return false
    }

    override fun createAdapter(): BookListAdapter {
        bookListAdapter = BookListAdapter(R.layout.item_booklist_view)
        // A preload number of 0 asks the adapter to start loading more only when the very end of
        // the list is reached.
        bookListAdapter?.setPreLoadNumber(0)
        return bookListAdapter as BookListAdapter
    }

    override fun createPresenter(): BookListPresenter {
        return BookListPresenter(this)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Dividers are indented 108dp on the left, are 1dp thick and use the comment divider
        // colour.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(108f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        return bookListAdapter?.headerLayoutCount!! > 0 && position == 0 &&
                                position == bookListAdapter?.itemCount
                    }

                }).build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast is nullable, so a null entry passes a null id to BookDetailActivity
                // instead of throwing.
                val item = adapter.data[position] as BookInfo?
                BookDetailActivity.start(context, item?.bid)
            }
        })
    }


    override fun refreshData(data: List<BookInfo>?, isFirstPage: Boolean, e: APIError?) {
        Logger.t("Fragment").d("newIntent....")

        // The loading view and swipe state are reset before the result is looked at, so the UI
        // settles whatever the outcome.
        if (isShowLoading) {
            stopLoadingView()
        }
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.isRefreshing = false
            mSwipeRefreshLayout.isEnabled = true
        }

        mListAdapter.setEnableLoadMore(isLoadMoreEnable)

        // An error goes to handleError. An empty result during a refresh is also handed to
        // handleError (with e null), while an empty later page marks load-more as failed.
        // Otherwise the data is shown.
        if (e != null) {
            handleError(e)
        } else if (!EmptyUtils.isNotEmpty(data)) {
            if (mPresenter.isRefresh()) {
                handleError(e)
            } else {
                mListAdapter.loadMoreFail()
            }
        } else {
            // The first page, or an adapter that holds nothing yet, gets the list set wholesale.
            // For example, page 2 arriving after 20 shown books only triggers a full notify,
            // because of the existing comment below.
            if (isFirstPage || mListAdapter.data == null || mListAdapter.data.isEmpty()) {
                Logger.t("Fragment").d("newIntent..setNewItems..")
                mListAdapter.setNewData(data)
                mListAdapter.loadMoreComplete()
            } else {
                // Any running fling is stopped before the whole list is rebound.
                if (mRecyclerView != null)
                    mRecyclerView.stopScroll()

                Logger.t("Fragment").d("newIntent..notifyDataSetChanged..")
                // The adapter holds the loader's list, which already has the new page appended.
                mListAdapter.notifyDataSetChanged()
                mListAdapter.loadMoreComplete()
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Toggles the error and loading views, with opposite flags to ViewUtils.setGone, as the
        // refresh starts.
        ViewUtils.setGone(mErrorView, true)
        ViewUtils.setGone(mNormalLoading, false)
    }

    private val mHandler = Handler()
    /**
     * The task fires after a delay, so it refreshes only if the fragment is still attached by
     * then.
     */
    private var mRefreshTask: Runnable? = object : Runnable {
        override fun run() {
            if (isAttach()) {
                onRefresh()
            }
        }
    }

    /**
     * Removing any pending task before posting means several calls within 300 ms collapse into one
     * refresh, 300 ms after the last call.
     */
    fun reloadAndQueueRequest() {
        mHandler.removeCallbacks(mRefreshTask!!)
        mHandler.postDelayed(mRefreshTask!!, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending callbacks are dropped so the refresh task cannot run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        mRefreshTask = null
    }


    fun scrollByTop() {
        if (mRecyclerView == null) {
            return
        }
        // The scroll is posted 50 ms later and the view is checked again, so it runs after
        // whatever is already queued on the view.
        mRecyclerView?.postDelayed({
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0)
            }
        }, 50L)
    }
}
