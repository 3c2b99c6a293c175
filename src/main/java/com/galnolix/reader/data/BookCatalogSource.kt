/*
 * Common contract for loading a book's chapter list by callback and saving one.
 */
package com.galnolix.reader.data

import com.galnolix.huawei.model.bean.BookChapter

interface BookCatalogSource {

    fun loadCatalog(cacheIsDirty: Boolean = false, bookId: String, callback: DataLoadCallback?)

    fun saveCatalog(bookId: String, list: List<BookChapter>)

}
