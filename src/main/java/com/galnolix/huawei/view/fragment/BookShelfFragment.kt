/*
 * Shows the user's bookshelf as a list, with a multi-select mode for deleting books and a daily
 * sign-in button whose icon reflects today's check status. The view model supplies the book list
 * and an empty-state flag. The fragment observes both and pushes them into the adapter and the
 * empty layout. Each time the page becomes visible for a logged-in user, two chained background
 * tasks run: one pulls cloud shelf records, and the next fetches chapter updates, stores them and
 * hands them to notifyUpdatesDots. That method marks matching books or reloads the list, and an
 * event bus event can also force a reload.
 */
package com.galnolix.huawei.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.EncodeUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.comment.AppConstants
import com.galnolix.huawei.model.AppDatabase
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.RxUtils
import com.galnolix.huawei.model.api.observer.HttpObserver
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.SignIn
import com.galnolix.huawei.model.data.BookShelfDataRepo
import com.galnolix.huawei.navigation.ActivityNavigator
import com.galnolix.huawei.event.Event
import com.galnolix.huawei.view.actvitity.MainActivity
import com.galnolix.huawei.view.actvitity.SignInActivity
import com.galnolix.huawei.view.adapter.BookshelfAdapter
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.common.CommonActions
import com.galnolix.huawei.viewmodel.BookShelfViewModel
import com.galnolix.reader.data.bean.SyncCloudData
import com.galnolix.reader.reading.ReadActivity
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_bookshelf.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the adapter's listener, so item clicks and select-mode changes come back through the
 * override methods below.
 */
class BookShelfFragment : BaseFragment(), BookshelfAdapter.BookshelfListener {

    /**
     * Created in onCreate, which runs before onViewCreated attaches it to the list, and that
     * callback order is what lets this lateinit be read there.
     */
    private lateinit var mAdapter: BookshelfAdapter
    private lateinit var mViewModel: BookShelfViewModel

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bookshelf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Dividers start 78dp from the left edge and are 1dp thick.
        recycler_view.addItemDecoration(com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(78f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(FlexibleDividerDecoration.VisibilityProvider { position, parent ->
                    mAdapter.headerLayoutCount > 0 && (position == 0) && (position == mAdapter.itemCount)
                })
                .build())

        // The sign-in button is shown only when the stored flag is true, and a missing key reads
        // as false.
        if (PreferencesUtil.get(AppConstants.signInFlagKey, false)) {
            btn_signin.visibility = View.VISIBLE
        } else {
            btn_signin.visibility = View.GONE
        }

        // One listener serves all four buttons, which are told apart by comparing the clicked view
        // with each button.
        val onClickListener = View.OnClickListener { v ->
            run {
                if (v === btn_select_all) {
                    mAdapter.selectAll()
                } else if (v === btn_done) {
                    mAdapter.exitSelectMode()
                } else if (v == btn_signin) {
                    // Logged-out users are sent to login instead of the sign-in page.
                    if (AccountHelper.get().isLoggedIn) {
                        ActivityNavigator.startActivity(attachActivity, SignInActivity::class.java)
                    } else {
                        ActivityNavigator.startLoginIfNeeded(attachActivity)
                    }
                } else if (v === btn_delete) {
                    // Selected positions are indices into the adapter's data list, so the books
                    // are collected first and select mode is left only after the delete request.
                    if (mAdapter.getSelectedPositions().isEmpty()) {
                        ToastUtils.showShort("请选中一本书")
                    } else {
                        val removedBooks = ArrayList<BookInfo>()
                        mAdapter.getSelectedPositions().forEach {
                            removedBooks.add(mAdapter.data[it])
                        }
                        // Deletion goes through the repository under the current user id, and this
                        // method does not remove rows from the adapter itself.
                        BookShelfDataRepo.getInstance().deleteBookShelfRecords(removedBooks,
                                AccountHelper.get().userId.toString())
                        mAdapter.exitSelectMode()
                    }
                    // Reported on every delete tap, including taps with nothing selected.
                    CommonActions.reportEvent(attachActivity, "FAVORITES_DELETE")
                }
            }
        }
        btn_select_all.setOnClickListener(onClickListener)
        btn_done.setOnClickListener(onClickListener)
        btn_signin.setOnClickListener(onClickListener)
        btn_delete.setOnClickListener(onClickListener)

        setupEmptyView()

    }

    /**
     * Refreshes the sign-in icon on every resume, and logged-out users get the normal icon without
     * a request.
     */
    override fun onResume() {
        super.onResume()
        if (AccountHelper.get().isLoggedIn) {
            APIManager.get().api.getSignIn()
                    .compose(RxUtils.defaultSchedulers_observable<List<SignIn>>())
                    .subscribe(object : HttpObserver<List<SignIn>>() {
                        override fun _onSuccess(t: List<SignIn>) {
                            showSignInStatus(t)
                        }

                        override fun _onFail(error: APIError) {
                            // An unauthorized failure is ignored, with no toast and no icon
                            // change. Any other failure shows the server's user message and resets
                            // the icon to normal.
                            if (error.errorCode != APIError.CODE_UNAUTHORIZED) {
                                ToastUtils.showShort(error.errorUserMsg)
                                // The ?. skips the update if the view is gone by the time the
                                // response arrives.
                                btn_signin?.setImageResource(R.drawable.ic_collection_dailybonus_normal)
                            }
                        }

                        private fun showSignInStatus(signIns: List<SignIn>) {
                            // The response can arrive after the fragment detached, so it returns
                            // before touching views.
                            if (!isAttach) return
                            if (CollectionUtils.isEmpty(signIns)) return
                            // Entries with an empty is_check are skipped, and only today's entry
                            // changes the icon. "checked" shows the pressed icon and any other
                            // value shows the normal one. If several entries are marked today, the
                            // last one wins.
                            for (i in 0..(signIns.size - 1)) {
                                val signIn = signIns[i]
                                val isChecked = signIn.is_check
                                if (TextUtils.isEmpty(isChecked)) continue
                                if (signIn.isToday) {
                                    if (isChecked == "checked") {
                                        btn_signin.setImageResource(R.drawable.ic_collection_dailybonus_pressed)
                                    } else {
                                        btn_signin.setImageResource(R.drawable.ic_collection_dailybonus_normal)
                                    }
                                }
                            }
                        }
                    })
        } else {
            btn_signin.setImageResource(R.drawable.ic_collection_dailybonus_normal)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model and its data outlive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(BookShelfViewModel::class.java)
        // The adapter starts with whatever list the view model already holds, which may be null.
        mAdapter = BookshelfAdapter(mViewModel.bookInfos.value)
        mAdapter.setListener(this)
        // Lifecycle-bound observers deliver only once the fragment is started, after its view
        // exists, so the synthetic views they touch are available.
        mViewModel.bookInfos.observe(this, Observer {
            mAdapter.setNewData(it)
        })
        mViewModel.emptyState.observe(this, Observer {
            error_img.setImageResource(R.drawable.default_no_data)
            // A null state is treated as not empty and hides the empty layout.
            if (it != null && it) {
                error_layout.visibility = View.VISIBLE
            } else {
                error_layout.visibility = View.GONE
            }
        })

    }

    /**
     * Runs on every visibility change, but only changes to visible do any work.
     */
    override fun onVisibilityChangedToUser(isVisibleToUser: Boolean, isReallyVisible: Boolean, isFromInvisibleToVisible: Boolean) {
        super.onVisibilityChangedToUser(isVisibleToUser, isReallyVisible, isFromInvisibleToVisible)
        if (!isVisibleToUser) {
            return
        }
        if (AccountHelper.get().isLoggedIn) {
            // A logged-in user's task chain ends in notifyUpdatesDots, which refreshes or reloads
            // the list. A logged-out user's local list is loaded directly.
            RecordsPullTask(WeakReference(this), AccountHelper.get().userId.toString()).execute()
        } else {
            mViewModel.loadBookInfos()
        }
    }

    override fun onNormalItemClick(book: BookInfo) {
        ReadActivity.start(context, book)
        CommonActions.reportEvent(attachActivity, "FAVORITES_CLICK")
    }

    override fun onSelectedCountChange(selectedCount: Int) {
        // The count shows as selected over the adapter's itemCount, e.g. 3 of 10 gives "(3/10)".
        tv_multi_select_count.text = "($selectedCount/${mAdapter.itemCount})"
    }

    /**
     * Select mode shows the count bar and bottom action bar, and hides the sign-in button and the
     * main activity's bottom navigation.
     */
    override fun onEnterSelectMode() {
        group_multi_select.visibility = View.VISIBLE
        bottom_fun_container.visibility = View.VISIBLE
        btn_signin.visibility = View.GONE
        (attachActivity as? MainActivity)?.hideBottomNav()
    }

    /**
     * The sign-in button returns only if the stored flag allows it.
     */
    override fun onExitSelectMode() {
        group_multi_select.visibility = View.GONE
        bottom_fun_container.visibility = View.GONE
        if (PreferencesUtil.get(AppConstants.signInFlagKey, false)) {
            btn_signin.visibility = View.VISIBLE
        }
        (attachActivity as? MainActivity)?.showBottomNav()
    }

    /**
     * Returns true when the back press was used to leave select mode. It returns false so the
     * caller handles it otherwise, including when the fragment is not attached or not visible.
     */
    fun onBackPressed(): Boolean {
        if (isAttach && isFragmentVisible) {
            if (mAdapter.isSelectMode) {
                mAdapter.exitSelectMode()
                if (PreferencesUtil.get(AppConstants.signInFlagKey, false)) {
                    btn_signin.visibility = View.VISIBLE
                }
                return true
            }
        }
        return false
    }

    private fun setupEmptyView() {
        error_reload_text.visibility = View.GONE
        // Characters from index 6 up to 8, end exclusive, become a link that switches the main
        // activity to its home tab.
        val span = SpannableStringBuilder("什么都没有去书库看看")
        val textSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                (attachActivity as? MainActivity)?.selectHomeTab()
            }

            // The link is drawn in a fixed blue at 14dp, without underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#4d8bee")
                ds.textSize = ConvertUtils.dp2px(14f).toFloat()
                ds.isUnderlineText = false
            }
        }
        span.setSpan(textSpan, 6, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        error_text.text = span
        // LinkMovementMethod is what makes the TextView pass taps to the ClickableSpan.
        error_text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Receives server update data from SyncCloudTask, or null when the request failed or was
     * skipped.
     */
    fun notifyUpdatesDots(data: SyncCloudData?) {
        if (this.isDetached) return
        var hasUpdates = false
        // Every cloud book is compared with every local book by bid, and a match sets the update
        // flag and copies the latest chapter. Example: cloud books A and C against local books A
        // and B marks only A and sets hasUpdates.
        if (data != null && data.books != null) {
            val books = data.books
            books!!.forEach { latestBook ->
                run {
                    mAdapter.data.forEach { localBook ->
                        run {
                            if (TextUtils.equals(latestBook.bid, localBook.bid)) {
                                localBook.setIsUpdate(1)
                                localBook.latestChapter = latestBook.latestChapter
                                hasUpdates = true
                            }
                        }
                    }
                }
            }
        }
        // With matches and existing rows a redraw is enough. Otherwise (no match, null data or an
        // empty list) the view model reloads.
        if (hasUpdates) {
            if (mAdapter.data.size == 0) {
                mViewModel.loadBookInfos()
            } else {
                mAdapter.notifyDataSetChanged()
            }
        } else {
            mViewModel.loadBookInfos()
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    fun onEvent(event: Event<*>?) {
        // Only events with code 2 are handled. The adapter is cleared before the reload so old
        // rows are not shown meanwhile.
        if (event != null && event.code == 2) {
            if (isAttach) {
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                mViewModel.loadBookInfos()
            }
        }
    }

    companion object {

        /**
         * 拉取云端书架记录，完成后查询章节更新
         */
        class RecordsPullTask(private val fragmentRef: WeakReference<BookShelfFragment>, private val userId: String) : AsyncTask<Void, Void, Void>() {

            /**
             * Runs on a background thread, and the blocking cloud pull is skipped when the user id
             * equals the text form of Int.MAX_VALUE.
             */
            override fun doInBackground(vararg params: Void?): Void? {
                if (!TextUtils.equals(userId, Int.MAX_VALUE.toString())) {
                    // 拉取云端数据
                    BookShelfDataRepo.getInstance().pullAndUpdateLocalRecordsBlock(userId)
                }
                return null
            }

            /**
             * Always starts the update check on the main thread, even when the pull was skipped.
             */
            override fun onPostExecute(result: Void?) {
                SyncCloudTask(fragmentRef, userId).execute()
            }
        }

        /**
         * 查询书架书籍的章节更新并保存
         */
        class SyncCloudTask(private val fragmentRef: WeakReference<BookShelfFragment>, private val userId: String) : AsyncTask<Void, Void, SyncCloudData?>() {

            /**
             * Returns null without any request if the fragment is gone or detached.
             */
            override fun doInBackground(vararg params: Void?): SyncCloudData? {
                val fragment = fragmentRef.get()
                if (fragment == null || fragment.isDetached) return null
                val books = BookInfo.loadAllUserBookSync(userId)
                val jsonObj = JSONObject()
                // Builds a JSON object mapping each bid to its latest chapter cid, e.g.
                // {"b1":"c9"}, and leaves out books without a cid. The text is then Base64-encoded
                // and turned back into a UTF-8 string for the request.
                books.forEach { book ->
                    if (book.latestChapter != null && !StringUtils.isEmpty(book.latestChapter.cid)) {
                        jsonObj.put(book.bid, book.latestChapter.cid)
                    }
                }
                val syncString = EncodeUtils.base64Encode(jsonObj.toString()).toString(Charsets.UTF_8)
                return try {
                    val response = APIManager.get().api.getBookUpdateNotices(syncString)
                            .execute()
                    // A non-null body is written to the database in one transaction before it is
                    // returned.
                    val _cloudData: SyncCloudData? = if (response == null) null else response.body()
                    if (_cloudData != null) {
                        FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(SyncDataWriter(_cloudData))
                    }
                    _cloudData
                } catch (ex: Throwable) {
                    Logger.d(ex.toString())
                    null
                }
            }

            override fun onPostExecute(result: SyncCloudData?) {
                // The weak reference may already be cleared, in which case nothing happens.
                val fragment = fragmentRef.get() ?: return
                if (!fragment.isDetached) {
                    fragment.notifyUpdatesDots(result)
                }
            }

            /**
             * Calls update() on each returned book inside the single transaction that
             * executeTransaction provides.
             */
            private class SyncDataWriter(data: SyncCloudData) : ITransaction {
                private val data: SyncCloudData = data

                override fun execute(databaseWrapper: DatabaseWrapper) {
                    data.books?.forEach { it.update() }
                }
            }
        }
    }
}
