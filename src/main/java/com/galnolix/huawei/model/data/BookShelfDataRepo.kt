/*
 * Keeps the bookshelf in step across a local store and a remote store. Writes go to the local
 * source first and are mirrored to the remote one unless the uid is Integer.MAX_VALUE as text,
 * which marks guest records. Reads come only from the local side. pullAndUpdateLocalRecordsBlock
 * merges cloud favourites into the local DBFlow table, after first moving guest records under the
 * signed-in uid.
 */
package com.galnolix.huawei.model.data

import android.text.TextUtils

import com.galnolix.huawei.model.AppDatabase
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.BookInfo_Table
import com.galnolix.huawei.model.data.local.LocalBookShelfDataSource
import com.galnolix.huawei.model.data.remote.RemoteBookShelfDataSource
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.and
import com.raizlabs.android.dbflow.sql.language.SQLite

/**
 * The guest check compares strings, so the uid must be exactly "2147483647" to skip the remote
 * call.
 */
class BookShelfDataRepo(private val localSource: BookShelfDataSource, private val remoteSource: BookShelfDataSource) : BookShelfDataSource {


    override fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String) {
        // The local write runs first; if it throws, the remote source is never called.
        localSource.deleteBookShelfRecords(bookInfo, uid)
        if (!TextUtils.equals(uid, Integer.MAX_VALUE.toString())) {
            remoteSource.deleteBookShelfRecords(bookInfo, uid)
        }
    }

    override fun saveBookShelfRecord(info: BookInfo?, uid: String) {
        // A null record is ignored by both sources.
        if (info == null) {
            return
        }
        localSource.saveBookShelfRecord(info, uid)
        if (!TextUtils.equals(uid, Integer.MAX_VALUE.toString())) {
            remoteSource.saveBookShelfRecord(info, uid)
        }
    }

    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        localSource.deleteBookShelfRecord(bookInfo, uid)
        if (!TextUtils.equals(uid, Integer.MAX_VALUE.toString())) {
            remoteSource.deleteBookShelfRecord(bookInfo, uid)
        }
    }


    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        // Reads never touch the remote source; cloud records reach the shelf only through
        // pullAndUpdateLocalRecordsBlock.
        localSource.getAllRecord(uid, callback)
    }

    /**
     * 拉取云端收藏书籍，把本地没有的记录以该用户保存到本地。
     */
    fun pullAndUpdateLocalRecordsBlock(uid: String) {
        if (TextUtils.equals(uid, Integer.MAX_VALUE.toString())) {
            return
        }
        // The fetch is synchronous. Any failure, including a network call made on the main thread,
        // is logged and leaves cloudBooks null. A non-success reply also yields null because
        // body() is empty.
        val cloudBooks = try {
            APIManager.get().api.getAllFavBooks().execute().body()?.books
        } catch (ex: Throwable) {
            Logger.e("拉取出错")
            Logger.e(ex.message)
            null
        }
        // Guest records are moved before local records are read, so they count as existing and
        // cloud copies of the same bid are not added twice.
        updateLocalGuestRecordsBlock(uid)
        val localExistsRecords = SQLite.select().from(BookInfo::class.java).where(BookInfo_Table.uid.eq(uid)).queryList()
        val recordMap = HashMap<String, BookInfo>()
        val newAddedResult = ArrayList<BookInfo>()
        localExistsRecords.forEach {
            recordMap.put(it.bid, it)
        }
        // Only bids not yet in the map are added. With local A and B and cloud B and C, only C is
        // saved and local B is kept as it is. A repeated bid in the cloud list is added only once.
        cloudBooks?.forEach {
            if (!recordMap.containsKey(it.bid)) {
                recordMap.put(it.bid, it)
                newAddedResult.add(it)
            }
        }
        // All new records get this uid and are saved in one transaction.
        FlowManager.getDatabase(AppDatabase::class.java).executeTransaction {
            newAddedResult.forEach {
                it.uid = uid
                it.save()
            }
        }
    }

    /**
     * 把本地游客书架记录归到该用户名下。
     */
    private fun updateLocalGuestRecordsBlock(uid: String) {
        // update() rewrites the existing rows instead of inserting new ones, and the transaction
        // is skipped when there are no guest rows.
        val guestRecords = SQLite.select().from(BookInfo::class.java).where(BookInfo_Table.uid.eq(Integer.MAX_VALUE.toString())).queryList()
        if (guestRecords.isNotEmpty()) {
            FlowManager.getDatabase(AppDatabase::class.java).executeTransaction {
                guestRecords.forEach {
                    it.uid = uid
                    it.update()
                }
            }

        }
    }


    companion object {

        private var INSTANCE: BookShelfDataRepo? = null

        /**
         * Builds the repo from the two source singletons on first call and returns that cached
         * object afterwards.
         */
        @JvmStatic
        fun getInstance(): BookShelfDataRepo {
            return INSTANCE
                    ?: BookShelfDataRepo(LocalBookShelfDataSource.getInstance(), RemoteBookShelfDataSource.getInstance()).apply {
                        INSTANCE = this
                    }
        }

        @JvmStatic
        fun destroyInstance() {
            LocalBookShelfDataSource.destroyInstance()
            RemoteBookShelfDataSource.destroyInstance()
        }
    }

    /**
     * No uid filter, so every shelf row with this bid that has isUpdate 1 is reset to 0; rows
     * already at 0 are untouched.
     */
    fun clearUpdateMark(bid: String) {
        SQLite.update(BookInfo::class.java).set(BookInfo_Table.isUpdate.eq(0))
                .where(BookInfo_Table.isUpdate.eq(1) and BookInfo_Table.bid.eq(bid)).execute()
    }
}
