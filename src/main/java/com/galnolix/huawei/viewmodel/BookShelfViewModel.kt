/*
 * Publishes the signed-in user's bookshelf as a sorted BookInfo list plus an empty flag, loaded
 * asynchronously with DBFlow. BookInfo changes other than UPDATE, reported through
 * DirectModelNotifier, schedule a reload on the Handler 250 ms later, and each new event pushes
 * that reload back, so a burst of changes costs one query. onCleared drops pending reloads and
 * unregisters the listener.
 */
package com.galnolix.huawei.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Handler

import com.galnolix.huawei.app.account.AccountManager
import com.galnolix.huawei.comment.JsonUtils
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.BookInfo_Table
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class BookShelfViewModel(private val context: Application) : AndroidViewModel(context) {

    val bookInfos = MutableLiveData<List<BookInfo>>()

    val emptyState = MutableLiveData<Boolean>()

    private val bookInfoListener = object : DirectModelNotifier.ModelChangedListener<BookInfo> {
        override fun onModelChanged(bookInfo: BookInfo, action: BaseModel.Action) {
            // Debounce reloads for inserts and deletes; plain updates are ignored.
            if (action != BaseModel.Action.UPDATE) {
                // Removing first restarts the window: events at 0, 100 and 200 ms give one load at
                // about 450 ms.
                handler.removeCallbacks(refreshTask)
                handler.postDelayed(refreshTask, 250)
            }
        }

        override fun onTableChanged(tableChanged: Class<*>?, action: BaseModel.Action) {

        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the ViewModel, so refreshTask runs
     * on that thread.
     */
    val handler = Handler()

    private val refreshTask = Runnable {
        loadBookInfos()
    }

    init {
        // Starts false so an empty state is not shown before the first query returns.
        emptyState.value = false
        loadBookInfos()
        DirectModelNotifier.get().registerForModelChanges(BookInfo::class.java, bookInfoListener)

    }

    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
        DirectModelNotifier.get().unregisterForModelChanges(BookInfo::class.java, bookInfoListener)
    }

    fun loadBookInfos() {
        SQLite.select()
                .from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(AccountManager.getInstance().getUserId().toString()))
                .async()
                .queryListResultCallback(QueryTransaction.QueryResultListCallback<BookInfo> { _, tResult ->
                    tResult.sort()
                    // The list is sorted in place by BookInfo's natural order, then latestChapter
                    // is parsed from each row's stored JSON.
                    tResult.forEach { it.latestChapter = JsonUtils.fromJson(it.lastChapterJson, BookChapter::class.java) }
                    bookInfos.value = tResult
                    emptyState.value = tResult.isEmpty()

                })
                .execute()
    }
}
