/*
 * Shows a horizontal card gallery of books with no pull-to-refresh and no paging. From a card the
 * user can read a book, open its details, or add it to the shelf. initViews attaches
 * CardScaleHelper to the list and wires child clicks (read, collect) and whole-card clicks
 * (details). refreshData places the first non-empty result, scrolls back to card 0, and reveals
 * the list 250ms later. Adding to the shelf saves a record, relabels the button, and posts an
 * event with code 11, which onEvent receives because isRegisterEventBus returns true.
 */
package com.galnolix.huawei.view.fragment

import android.content.Context
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.fold.recyclyerview.BaseQuickAdapter
import com.galnolix.common.util.EmptyUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountManager
import com.galnolix.huawei.loader.ExploreListLoader
import com.galnolix.huawei.event.Event
import com.galnolix.huawei.event.EventDispatcher
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.ExploreData
import com.galnolix.huawei.model.data.BookShelfDataRepo
import com.galnolix.huawei.view.actvitity.BookDetailActivity
import com.galnolix.huawei.view.adapter.ExploreCardAdapter
import com.galnolix.huawei.view.base.BaseListFragment
import com.galnolix.huawei.view.common.CommonActions
import com.galnolix.huawei.view.widget.CardGallery.CardScaleHelper
import com.galnolix.reader.reading.ReadActivity
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExploreFragment : BaseListFragment<ExploreData, ExploreListLoader,
        ExploreCardAdapter>() {

  override fun createAdapter(): ExploreCardAdapter {
    return ExploreCardAdapter(R.layout.item_explore_card)
  }

  private lateinit var mCardScaleHelper: CardScaleHelper
  private val mSnapper: LinearSnapHelper = LinearSnapHelper()
  private var mTotalSwipeOffset: Int = 0

  override fun onResume() {
    super.onResume()
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_explore
  }

  override fun createPresenter(): ExploreListLoader {
    return ExploreListLoader(this)
  }

  override fun isLoadMoreEnable(): Boolean {
    return false
  }

  override fun isSwipeLayoutEnable(): Boolean {
    return false
  }

  override fun isRegisterEventBus(): Boolean {
    return true
  }

  override fun initViews(view: View?) {
    super.initViews(view)
    // This needs mRecyclerView, so it must come after super.initViews. The helper starts at card
    // 0.
    mCardScaleHelper = CardScaleHelper()
    mCardScaleHelper.setCurrentPosition(0)

    mCardScaleHelper.attachToRecyclerView(mRecyclerView)
    mListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
      override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast gives null when the adapter or its data is missing, and each branch below has
        // to tolerate that.
        val data = adapter?.data?.get(position) as ExploreData?
        when (view?.id) {
          R.id.foreground_view -> {
            // Tapping the card face opens the reader for that book and reports EXPLORE_READ.
            ReadActivity.start(context, data?.book)
            CommonActions.reportEvent(attachActivity, "EXPLORE_READ")
          }
          R.id.bt_collect -> {
            val tv = view as TextView?
            if (data != null) {
              // The bt_collect child is assumed to be a TextView, and the card must carry a
              // non-null book.
              addBookShelf(attachActivity, tv!!, data.book!!)
            }
          }
        }
      }

    })

    mListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Items that are not ExploreData are ignored, and an ExploreData item opens details by its
        // bid.
        when (val item = adapter.data[position]) {
          is ExploreData -> BookDetailActivity.launch(context, item.book?.bid)
        }
      }

    })
  }

  override fun refreshData(list: MutableList<ExploreData>?,
                           isLoadMore: Boolean, error: APIError?) {
    // This is skipped here because isSwipeLayoutEnable returns false.
    if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
      mSwipeRefreshLayout.isRefreshing = false
      mSwipeRefreshLayout.isEnabled = true
    }

    mListAdapter.setEnableLoadMore(false)
    if (error != null) {
      handleError(error)
    } else if (EmptyUtils.isNotEmpty(list)) {
      // New cards replace the data only when the adapter is empty or isLoadMore is set. For
      // example, a second result arriving while cards are shown is ignored, and only the load-more
      // state is closed.
      if (isLoadMore || mListAdapter?.data == null || mListAdapter.data.isEmpty()) {
        Logger.t("Fragment").d("newIntent..setNewItems..")

        mListAdapter.setNewData(list)
        mListAdapter.loadMoreComplete()
        // Posting defers the scroll until the new data has been laid out.
        mRecyclerView.post(object : Runnable {
          override fun run() {
            mRecyclerView.scrollToPosition(0)
          }
        })
      } else {
        Logger.t("Fragment").d("newIntent..notifyDataSetChanged..")
        mListAdapter.loadMoreComplete()
      }


    } else {
      // An empty result on the first page shows the error view with a null error. On later pages
      // it only marks the end of loading.
      if (mPresenter.isFirstPage()) {
        handleError(error)
      } else {
        // set no more data
        mListAdapter.loadMoreEnd()

      }
    }


    if (isShowLoading) {
      // The loading view stays up for 250ms after the data arrives, then the list becomes visible.
      mRecyclerView.postDelayed(object : Runnable {
        override fun run() {
          stopLoadingView()
          mRecyclerView.visibility = View.VISIBLE
        }
      }, 250)
    }
  }

  override fun getLayoutManager(): RecyclerView.LayoutManager {
    return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
  }

  override fun handleError(error: APIError?) {
    super.handleError(error)
    // Every error view gets the same fixed description text, regardless of the error code.
    mErrorView?.run {
      findViewById<TextView>(R.id.tv_error_desc)?.run {
        text = "什么都没有，去书库看看"
      }

    }
  }

  /**
   * With POSTING the handler runs on the posting thread, and priority 100 puts it ahead of
   * lower-priority subscribers for the same event.
   */
  @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
  @Keep
  fun onEvent(event: Event<*>?) {
    if (event != null) {
      when {
        // Code 11 matches dispatchShelfAddedEvent. The label goes on the first bt_collect that the
        // view search finds, and only while the fragment is attached.
        event.code == 11 -> if (isAttach) {
          val updated = event.data as Boolean?
          if (updated == true) {
            requireView().findViewById<TextView>(R.id.bt_collect)!!.text = "已收藏"
          }
        }
      }
    }
  }

  fun addBookShelf(context: Context, textView: TextView, book: BookInfo) {
    // The button text doubles as the collected state: if it already shows the collected label, the
    // book is not saved a second time.
    if (StringUtils.equals(textView.text.toString(),
            "已收藏")) {
      ToastUtils.showShort("已收藏")
    } else {
      // The record is stored under the current user id converted to a string.
      BookShelfDataRepo.getInstance().saveBookShelfRecord(book,
          Integer.toString(AccountManager.getInstance().getUserId()))
      ToastUtils.showShort("添加成功")
      textView.text = "已收藏"
      CommonActions.reportEvent(context, "EXPLORE_ADDFAVORITES")
      dispatchShelfAddedEvent()
    }

  }

  fun dispatchShelfAddedEvent() {
    // Posts code 11 with data true, which this fragment's onEvent and any other subscriber
    // receive.
    val event = Event<Any>()
    event.code = 11
    event.data = true
    EventDispatcher.getInstance().post(event)
  }
}
