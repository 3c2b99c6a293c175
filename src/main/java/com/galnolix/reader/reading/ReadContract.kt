/*
 * Defines the reading screen's contract: a view that receives the catalog, loaded or cached
 * chapters and load errors, and a presenter base on ReaderRoot that requests them.
 */
package com.galnolix.reader.reading

import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.reader.ReaderRoot

interface ReadContract {

    interface ReadView {

        fun onChaptersLoaded(chapters: List<BookChapter>)

        fun onChapterLoaded(chapter: BookChapter)

        /**
         * Called once for each chapter saved by a batch download.
         */
        fun onChapterCached()

        fun onLoadError()
    }

    abstract class ReadPresenter : ReaderRoot() {

        abstract fun loadCatalog(bookId: String?)

        abstract fun loadChapter(bookInfo: BookInfo?, chapter: BookChapter?)

        abstract fun loadChapters(bookInfo: BookInfo?, chapters: List<BookChapter>?)
    }
}
