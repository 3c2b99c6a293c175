package com.galnolix.reader.data

import com.galnolix.reader.data.bean.ReadingRecord

/**
 * Where a book's reading record (the place the reader left it) is kept.
 */
interface ReadingRecordSource {

    interface GetRecordCallback {

        fun onRecordLoaded(record: ReadingRecord)

        fun onDataNotAvailable()
    }

    fun saveRecord(record: ReadingRecord)

    fun deleteRecord(bookId: String)

    fun loadRecord(bookId: String, callback: GetRecordCallback?)
}
