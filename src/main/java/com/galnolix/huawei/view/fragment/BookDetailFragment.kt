package com.galnolix.huawei.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.galnolix.common.util.ToastUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.comment.AppConstants
import com.galnolix.huawei.comment.AppHelper
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.BookDetail
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.model.data.BookShelfDataRepo
import com.galnolix.huawei.view.actvitity.BookCatalogActivity
import com.galnolix.huawei.view.actvitity.BookDetailActivity
import com.galnolix.huawei.view.actvitity.WriteCommentActivity
import com.galnolix.huawei.view.adapter.BookInfoAdapter
import com.galnolix.huawei.view.adapter.CommentAdapter
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.common.RewardMonthTicketDialog
import com.galnolix.reader.data.BookCatalogRepo
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.reader.reading.ReadActivity
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * A book's detail (BookDetailActivity): getBookDetail shown through BookInfoAdapter, then its
 * chapter count (BookCatalogRepo, which also caches the catalog), its first comments and the hot
 * recommendations (getHotBooks, BookInfoAdapter). Buttons: add to the shelf, read now, the
 * catalog, reward / month tickets (RewardMonthTicketDialog), all comments (the "comments" app
 * link) and write a comment.
 */
class BookDetailFragment : BaseFragment() {

    companion object {
        /** The book id's key: the "bid" query parameter of the book app link. */
        private const val EXTRA_KEY = "bid"
        private const val COMMENT_COUNT = 3

        @JvmStatic
        fun getExtraKey(): String {
            return EXTRA_KEY
        }

        /** Null for an empty book id (BookDetailActivity then closes). */
        @JvmStatic
        fun newInstance(bid: String?): BookDetailFragment? {
            if (TextUtils.isEmpty(bid)) {
                return null
            }
            val fragment = BookDetailFragment()
            val args = Bundle()
            args.putString(EXTRA_KEY, bid)
            fragment.arguments = args
            return fragment
        }
    }

    private var mBid: String = ""
    private var mBookInfo: BookInfo? = null
    private var mInShelf = false
    private val infoAdapter = BookInfoAdapter(R.layout.item_book_detail_info)
    private val hotAdapter = BookInfoAdapter(R.layout.item_book_detail_hot)
    private val commentAdapter = CommentAdapter()

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_book_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBid = arguments?.getString(EXTRA_KEY) ?: ""

        view.findViewById<View>(R.id.iv_detail_back).setOnClickListener { activity?.finish() }
        setUpList(view.findViewById(R.id.rv_book_info), infoAdapter)
        setUpList(view.findViewById(R.id.rv_comments), commentAdapter)
        setUpList(view.findViewById(R.id.rv_hot_books), hotAdapter)
        hotAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val book = adapter.getItem(position) as? BookInfo
                BookDetailActivity.launch(context, book?.bid)
            }
        })
        commentAdapter.setListener(object : CommentAdapter.CommentDeleteListener {
            override fun onCommentDelete(id: String) {
                deleteComment(id)
            }
        })

        view.findViewById<View>(R.id.tv_add_shelf).setOnClickListener { addToShelf() }
        view.findViewById<View>(R.id.tv_read_now).setOnClickListener { ReadActivity.start(context, mBookInfo) }
        view.findViewById<View>(R.id.layout_catalog).setOnClickListener {
            BookCatalogActivity.launch(context, mBookInfo, mBookInfo?.latestChapterTip, true)
        }
        view.findViewById<View>(R.id.tv_detail_reward).setOnClickListener {
            RewardMonthTicketDialog.show(fragmentManager, mBid, RewardMonthTicketDialog.TAB_REWARD)
        }
        view.findViewById<View>(R.id.tv_detail_month_ticket).setOnClickListener {
            RewardMonthTicketDialog.show(fragmentManager, mBid, RewardMonthTicketDialog.TAB_MONTH_TICKET)
        }
        view.findViewById<View>(R.id.tv_all_comments).setOnClickListener {
            AppHelper.openUrl(context, AppConstants.AppLinkConfig.scheme
                    + AppConstants.AppLinkConfig.appPackageName + "/comments?book_id=" + mBid)
        }
        view.findViewById<View>(R.id.tv_write_comment).setOnClickListener {
            WriteCommentActivity.start(this, "0", mBid)
        }
        view.findViewById<View>(R.id.tv_detail_error).setOnClickListener { loadDetail() }

        loadDetail()
    }

    private fun setUpList(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
    }

    private fun loadDetail() {
        APIManager.get().api.getBookDetail(mBid).enqueue(object : ResponseResultCallback<BookDetail>() {
            override fun onSuccess(call: Call<BookDetail>?, detail: BookDetail?) {
                val book = detail?.book
                if (book == null) {
                    showError()
                } else {
                    showBook(book)
                }
            }

            override fun onFail(call: Call<BookDetail>?, error: APIError?) {
                super.onFail(call, error)
                showError()
            }
        })
    }

    private fun showError() {
        val view = view ?: return
        view.findViewById<View>(R.id.sv_detail).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.tv_detail_error).visibility = View.VISIBLE
    }

    private fun showBook(book: BookInfo) {
        val view = view ?: return
        mBookInfo = book
        view.findViewById<View>(R.id.tv_detail_error).visibility = View.GONE
        view.findViewById<View>(R.id.sv_detail).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_detail_title).text = book.title
        view.findViewById<TextView>(R.id.tv_latest_chapter).text = book.latestChapterTip
        infoAdapter.setNewData(arrayListOf(book))
        loadShelfState()
        loadChapterCount()
        loadComments()
        loadHotBooks()
    }

    private fun shelfUserId(): String {
        return AccountHelper.get().userId.toString()
    }

    private fun loadShelfState() {
        BookInfo.hasRecord(mBid, shelfUserId(), QueryTransaction.QueryResultSingleCallback<BookInfo> { _, record ->
            setInShelf(record != null)
        })
    }

    private fun setInShelf(inShelf: Boolean) {
        mInShelf = inShelf
        view?.findViewById<TextView>(R.id.tv_add_shelf)
                ?.setText(if (inShelf) R.string.detail_in_shelf else R.string.detail_add_shelf)
    }

    private fun addToShelf() {
        val book = mBookInfo ?: return
        if (mInShelf) {
            ToastUtils.showShort(getString(R.string.detail_in_shelf))
            return
        }
        // Logged out, the book goes on the guest shelf (the guest user id); logged in, also to
        // the account's shelf on the server.
        BookShelfDataRepo.getInstance().saveBookShelfRecord(book, shelfUserId())
        setInShelf(true)
        ToastUtils.showShort("添加成功")
    }

    private fun loadChapterCount() {
        BookCatalogRepo.getInstance().loadCatalog(false, mBid, object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                if (data is List<*>) {
                    view?.findViewById<TextView>(R.id.tv_catalog_count)?.text = getString(R.string.detail_catalog_count, data.size)
                }
            }

            override fun onDataNotAvailable() {
            }
        })
    }

    private fun loadComments() {
        APIManager.get().api.getComments(mBid, -1, 0, COMMENT_COUNT).enqueue(object : ResponseResultCallback<List<CommentItem>>() {
            override fun onSuccess(call: Call<List<CommentItem>>?, list: List<CommentItem>?) {
                if (isAdded) {
                    commentAdapter.setNewData(list?.let { ArrayList(it) } ?: ArrayList())
                }
            }

            override fun onResponse204(call: Call<List<CommentItem>>?) {
                if (isAdded) {
                    commentAdapter.setNewData(ArrayList())
                }
            }
        })
    }

    private fun loadHotBooks() {
        APIManager.get().api.getHotBooks(mBid).enqueue(object : ResponseResultCallback<List<BookInfo>>() {
            override fun onSuccess(call: Call<List<BookInfo>>?, list: List<BookInfo>?) {
                if (isAdded) {
                    hotAdapter.setNewData(list?.let { ArrayList(it) } ?: ArrayList())
                }
            }
        })
    }

    private fun deleteComment(commentId: String) {
        APIManager.get().api.deleteComment(mBid, commentId).enqueue(object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
                onResponse204(call)
            }

            override fun onResponse204(call: Call<ResponseBody>?) {
                if (isAdded) {
                    ToastUtils.showShort("删除成功")
                    loadComments()
                }
            }

            override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                super.onFail(call, error)
                if (isAdded) {
                    ToastUtils.showShort("删除失败")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A comment written from here shows in the comment section.
        if (requestCode == WriteCommentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadComments()
        }
    }
}
