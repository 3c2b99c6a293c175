/*
 * Shows a book's chapter list with the base list fragment, and a tap on a chapter opens it through
 * PayNavigator. createPresenter reads the book and a lock-icon flag from the arguments and builds
 * the loader from the book id. If there is no usable id, it finishes the host activity instead.
 * Whenever data arrives or the fragment resumes, refreshUi loads the stored reading record,
 * highlights that chapter and scrolls to it.
 */
package com.galnolix.huawei.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.presenter.BookCatalogLoader
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.pay.PayNavigator
import com.galnolix.huawei.view.actvitity.BookCatalogActivity
import com.galnolix.huawei.view.adapter.BookCatalogAdapter
import com.galnolix.huawei.view.base.BaseListFragment
import com.galnolix.reader.data.ReadingRecordRepo
import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class BookCatalogFragment : BaseListFragment<BookChapter, BookCatalogLoader, BookCatalogAdapter>() {
    var bookCatalogAdapter: BookCatalogAdapter? = null

    /**
     * Read from the arguments in createPresenter. Its bid is used for both the loader and the
     * reading record lookup.
     */
    var mBookInfo: BookInfo? = null
    /**
     * Stays false until createPresenter reads the arguments, where a missing key gives true.
     */
    var mNeedShowLock: Boolean = false


    override fun createAdapter(): BookCatalogAdapter {
        // The flag is read when the adapter is built. createPresenter passes the value from the
        // arguments on through setShowStatusIcon if the adapter already exists.
        var adapter = BookCatalogAdapter(R.layout.item_bookcatalog, mNeedShowLock)
        bookCatalogAdapter = adapter
        return adapter
    }

    override fun refreshData(list: List<BookChapter>?, isRefresh: Boolean, apiError: APIError?) {
        super.refreshData(list, isRefresh, apiError)
        list?.let {
            // For example, 120 chapters shows "共120章". refreshUi then runs again because the rows
            // now exist to highlight and scroll to.
            if (it.isNotEmpty()) {
                val tv = requireView().findViewById<TextView>(R.id.tv_totalCatalog)
                tv.setText("共${it.size}章")
                refreshUi()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val chapter = adapter.data[position] as BookChapter
                // Taps are ignored when no book info is held.
                if (mBookInfo != null) {
                    PayNavigator.openChapter(WeakReference(context), mBookInfo!!, chapter)
                }
            }
        })
    }


    override fun createPresenter(): BookCatalogLoader? {
        arguments?.let {
            mBookInfo = it.getParcelable(BookCatalogActivity.getBookInfoKey())
            mNeedShowLock = it.getBoolean(BookCatalogActivity.getShowLockKey(), true)
            if (mListAdapter is BookCatalogAdapter) {
                mListAdapter.setShowStatusIcon(mNeedShowLock)
            }
        }

        mBookInfo?.let {
            // A missing book or an empty bid skips this return, and the code below finishes the
            // host activity, logs, and gives no loader.
            if (!TextUtils.isEmpty(it.bid)) {
                return BookCatalogLoader(this, it.bid)
            }
        }
        attachActivity.finish()
        Logger.e("book id空了")
        return null
    }

    override fun onResume() {
        super.onResume()
        refreshUi()
    }

    /**
     * Loads the reading record of the book and scrolls to the last read chapter
     */
    fun refreshUi() {
        // The last open book record
        val recordCallback = object : ReadingRecordSource.GetRecordCallback {
            override fun onDataNotAvailable() {
                // do nothing
            }

            override fun onRecordLoaded(record: ReadingRecord) {
                if (!isAttach()) {
                    return
                }
                // chapterPos is used directly as both the selected adapter position and the scroll
                // target. An offset of 0 puts that chapter at the top of the list.
                val chapterPos = record.chapterPos
                val adapter = bookCatalogAdapter

                adapter?.setSelectedPosition(chapterPos)
                adapter?.notifyDataSetChanged()
                (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(chapterPos, 0)
            }
        }
        // Nothing happens until createAdapter has run, so an early onResume does not start a
        // lookup.
        if (bookCatalogAdapter != null) {
            ReadingRecordRepo.getInstance().loadRecord(mBookInfo?.bid!!, recordCallback)
        }
    }

    override fun isLoadMoreEnable(): Boolean {
        // The whole catalog comes from a single load, with no paging at the end of the list.
        return false
    }

    /// Devider
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Full-width 1dp dividers between chapters.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(0, 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        // Hides a divider only when a header exists, position is 0 and itemCount
                        // is 0. With any items present, every divider is drawn.
                        if (mListAdapter.headerLayoutCount > 0 && position == 0) {
                            if (position == mListAdapter.itemCount) return true
                        }
                        return false
                    }
                })
                .build()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bookcatalog
    }

}
