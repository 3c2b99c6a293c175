/*
 * Stores bookshelf entries as BookInfo rows in the local DBFlow database, tagged with the user id,
 * and reads them back by that id. Saves and single deletes run asynchronously, the bulk delete
 * runs its deletions in one transaction, and the query answers through a callback. The companion
 * object hands out one shared instance until destroyInstance clears it.
 */
package com.galnolix.huawei.model.data.local

import com.galnolix.huawei.model.AppDatabase
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.BookInfo_Table
import com.galnolix.huawei.model.data.BookShelfDataSource
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.eq
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class LocalBookShelfDataSource : BookShelfDataSource {
    /**
     * A null book is ignored. Otherwise the uid is written onto the object before the async save,
     * so getAllRecord can later find the row by that uid.
     */
    override fun saveBookShelfRecord(bookInfo: BookInfo?, uid: String) {
        if (bookInfo != null) {
            bookInfo.uid = uid
            BookInfo.saveAsync(bookInfo)
        }
    }

    override fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String) {
        // All rows go in one transaction on AppDatabase, so they are removed together rather than
        // each delete committing alone.
        FlowManager.getDatabase(AppDatabase::class.java)
                .executeTransaction(object : ITransaction {
                    override fun execute(databaseWrapper: DatabaseWrapper) {
                        for (info in bookInfo) {
                            info.delete()
                        }
                    }
                })
    }

    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        BookInfo.deleteAsync(bookInfo)
    }

    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        SQLite.select().from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(uid))
                .async()
                .queryListResultCallback(object : QueryTransaction.QueryResultListCallback<BookInfo> {
                    override fun onListQueryResult(transaction: QueryTransaction<*>?, result: MutableList<BookInfo>) {
                        // An empty result is reported as onDataNotAvailable(null) rather than as
                        // an empty list, so onDataLoaded never receives zero items.
                        if (!result.isEmpty()) {
                            callback?.onDataLoaded(result)
                        } else {
                            callback?.onDataNotAvailable(null)
                        }
                    }
                }).execute()
    }


    companion object {
        private var INSTANCE: LocalBookShelfDataSource? = null

        @JvmStatic
        fun getInstance(): LocalBookShelfDataSource {
            if (INSTANCE == null) {
                INSTANCE = LocalBookShelfDataSource()
            }
            return INSTANCE!!
        }

        @JvmStatic
        fun destroyInstance() {
            INSTANCE?.let { INSTANCE = null }
        }
    }
}
