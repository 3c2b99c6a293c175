/*
 * Contract shared by the repository and its local and remote sources. Every call names the uid
 * whose shelf it touches, and reads report back through an optional LoadDataCallback.
 */
package com.galnolix.huawei.model.data

import com.galnolix.huawei.model.bean.BookInfo

interface BookShelfDataSource {

    fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String)

    fun saveBookShelfRecord(info: BookInfo?, uid: String)

    fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String)


    fun getAllRecord(uid: String, callback: LoadDataCallback? = null)

    interface LoadDataCallback {
        fun onDataLoaded(bookInfo: List<BookInfo>)

        fun onDataNotAvailable(message: String?)
    }
}
