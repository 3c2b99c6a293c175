/*
 * Keeps a LiveData list of the bookmarks for one book, loaded by an asynchronous DBFlow query, and
 * reloads it whenever a BookMark model changes through DirectModelNotifier. Reloads read the id
 * from bookId, so they query only once bookId holds a non-empty value.
 */
package com.galnolix.huawei.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.galnolix.reader.data.bean.BookMark
import com.galnolix.reader.data.bean.BookMark_Table
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class BookMarkViewModel(private val context: Application) : AndroidViewModel(context) {
    val bookMarks: MutableLiveData<List<BookMark>> = MutableLiveData()
    val bookId: MutableLiveData<String> = MutableLiveData()

    /**
     * Null or empty ids are skipped, leaving bookMarks as it was; otherwise the query result
     * replaces the whole list rather than merging into it.
     */
    fun queryBookMarks(mBookId: String?) {
        if (!TextUtils.isEmpty(mBookId)) {
            SQLite.select()
                    .from(BookMark::class.java)
                    .where(BookMark_Table.bookId.eq(mBookId))
                    .async()
                    .queryListResultCallback(QueryTransaction.QueryResultListCallback<BookMark> { _, tResult ->
                        bookMarks.value = tResult
                    })
                    .execute()
        }
    }

    private val bookMarkListener = object : DirectModelNotifier.ModelChangedListener<BookMark> {
        override fun onModelChanged(model: BookMark, action: BaseModel.Action) {
            // Any BookMark change, even one for another book, triggers a full reload for the
            // current bookId.
            queryBookMarks(bookId.value)
        }

        // Table-level notifications are ignored; only model changes trigger a reload.
        override fun onTableChanged(tableChanged: Class<*>?, action: BaseModel.Action) {

        }
    }

    init {
        queryBookMarks(bookId.value)
        // The listener property is declared above this block, so it is already built when
        // registered here; onCleared removes it from the shared notifier.
        DirectModelNotifier.get().registerForModelChanges(BookMark::class.java, bookMarkListener)
    }

    override fun onCleared() {
        super.onCleared()
        DirectModelNotifier.get().unregisterForModelChanges(BookMark::class.java, bookMarkListener)
    }

}
