/*
 * Opens a book's catalog. launch packs a BookInfo, a showLock flag and an optional last-update
 * string into the intent. onCreate passes every extra to BookCatalogFragment, and initialize
 * titles the header from the BookInfo. The screen also takes PurchaseEvent from EventBus: after a
 * purchase it opens the reader at the bought chapter if no ReadActivity is on the stack, and
 * otherwise closes itself.
 */
package com.galnolix.huawei.view.actvitity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.FragmentUtils
import com.galnolix.huawei.event.PurchaseEvent
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.dialog.DefaultHeader
import com.galnolix.huawei.view.fragment.BookCatalogFragment
import com.galnolix.reader.reading.ReadActivity
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe

class BookCatalogActivity : BaseActivity() {

    companion object {

        private val BOOK_INFO_KEY = "book_info"
        private val LAST_UPDATE_KEY = "last_update"

        private val SHOW_LOCK_KEY = "show_lock"

        fun launch(context: Context?, bookInfo: BookInfo?, lastUpdate:String?,showLock:Boolean) {
            // A null context or bookInfo makes the call do nothing, without any error.
            if (bookInfo != null && context != null) {
                val intent = Intent(context, BookCatalogActivity::class.java)
                intent.putExtra(getBookInfoKey(), bookInfo)
                intent.putExtra(getShowLockKey(),showLock)
                // A null or empty lastUpdate is left out, so reading that key later gives null.
                if (!TextUtils.isEmpty(lastUpdate)) {
                    intent.putExtra(getLastUpdateKey(), lastUpdate)
                }
                context.startActivity(intent)
            }
        }

        /**
         * The name the reader opens the catalog by: same as launch.
         */
        fun start(context: Context?, bookInfo: BookInfo?, lastUpdate: String?, showLock: Boolean) {
            launch(context, bookInfo, lastUpdate, showLock)
        }

        /**
         * The keys are exposed so that other code reads the same names that launch writes.
         */
        fun getBookInfoKey(): String {
            return BOOK_INFO_KEY
        }

        fun getLastUpdateKey(): String {
            return LAST_UPDATE_KEY
        }
        fun getShowLockKey():String
        {
            return SHOW_LOCK_KEY
        }
    }

    /**
     * Set only in initialize, and only when the book has a non-empty title; otherwise it stays
     * null and is passed to startWithChapter as null.
     */
    private var bookInfo: BookInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // set container fragment
        // All launch extras go to the fragment unchanged, so it reads the same keys that launch
        // writes.
        FragmentUtils.replaceFragment(
            supportFragmentManager, BaseFragment.newInstance(BookCatalogFragment::class.java,intent.extras),
            android.R.id.content, false
        )
    }

    override fun initialize() {
        val builder = DefaultHeader.DefaultHeaderBuilder(this)
        val header = builder.build()

        val extras = intent?.extras
        val info = extras?.getParcelable<BookInfo>(getBookInfoKey())
        // A missing BookInfo or an empty title leaves both the header text and bookInfo unset.
        if (info != null && !TextUtils.isEmpty(info.title)) {
            this.bookInfo = info
            header?.titleText?.let {
                it.text = info.title
            }
        }
    }

    /**
     * EventBus calls this for each posted PurchaseEvent while the activity is registered, by
     * default on the posting thread.
     */
    @Subscribe
    fun handlePurchaseSuccess(event: PurchaseEvent) {
        Logger.d("wtf","rececvice purchase success on catalog activity")
        // Every exception is caught and ignored, so a failure here leaves the catalog open without
        // any sign.
        try {
            val readActivity = ActivityStackManager.getInstance().findActivity(ReadActivity::class.java)
            // No open reader and non-null data starts the reader at that chapter's cid and url; an
            // open reader or null data finishes this screen. Data that is not a BookChapter throws
            // at the cast, and the catch below absorbs it.
            if(readActivity == null && event.data != null)
            ReadActivity.startWithChapter(this,bookInfo,(event.data as BookChapter).cid,(event.data as BookChapter).url)
            else
            {
               finish()
            }
        }catch (e:Exception)
        {

        }

    }
}
