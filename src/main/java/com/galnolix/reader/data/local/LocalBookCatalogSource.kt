/*
 * Keeps a book's chapter catalog in the local database as a CatalogList record keyed by book id.
 * saveCatalog wraps the chapter list and book id in a CatalogList and queues an async save.
 * loadCatalog looks that record up, parses its chapters JSON with Gson back into BookChapter
 * objects and reports through DataLoadCallback. One shared instance is reached through
 * getInstance.
 */
package com.galnolix.reader.data.local

import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.CatalogList
import com.galnolix.reader.data.BookCatalogSource
import com.galnolix.reader.data.DataLoadCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class LocalBookCatalogSource private constructor() : BookCatalogSource {

    /**
     * Any exception while building or queuing the record is printed and swallowed, so the caller
     * gets no failure signal.
     */
    override fun saveCatalog(bookId: String, list: List<BookChapter>) {
        val catalogList = CatalogList()
        try {
            catalogList.chapterList = list
            catalogList.bid = bookId
            CatalogList.saveAsync(catalogList)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadCatalog(force: Boolean, bookId: String, callback: DataLoadCallback?) {
        // Each path ends in exactly one callback. Parsed chapters go to onRecordLoaded, while a
        // missing record, a null parse result or a parse exception all go to onDataNotAvailable.
        // With a null callback the lookup reports nothing.
        CatalogList.hasRecord(bookId, QueryTransaction.QueryResultSingleCallback<CatalogList> { _, catalogList ->
            if (catalogList != null) {
                // Chapters that fail to parse count as no data too.
                try {
                    val list: List<BookChapter>? = Gson().fromJson<List<BookChapter>>(catalogList.chapters, object : TypeToken<List<BookChapter>>() {

                    }.type)
                    if (list != null) {
                        callback?.onRecordLoaded(list)
                    }
                    else {
                        callback?.onDataNotAvailable()
                    }
                }
                catch (e1: Exception) {
                    callback?.onDataNotAvailable()
                }

            }
            else {
                callback?.onDataNotAvailable()
            }
        })
    }

    companion object {

        private var instance: LocalBookCatalogSource? = null

        @JvmStatic
        fun getInstance(): LocalBookCatalogSource {
            var ins = instance
            if (ins == null) {
                ins = LocalBookCatalogSource()
                instance = ins
            }
            return ins
        }

        @JvmStatic
        fun destroyInstance() {
            instance = null
        }
    }
}
