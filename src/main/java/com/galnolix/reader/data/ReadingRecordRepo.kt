/*
 * Combines a local and a remote reading-record source: writes and deletes go to both, local first,
 * and reads try local before remote.
 */
package com.galnolix.reader.data

import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.local.LocalReadingRecordSource
import com.galnolix.reader.data.remote.RemoteReadingRecordSource

class ReadingRecordRepo(
    val localDatasource: ReadingRecordSource,
    val remoteDatasource: ReadingRecordSource
) : ReadingRecordSource {

    override fun saveRecord(record: ReadingRecord) {
        localDatasource.saveRecord(record)
        remoteDatasource.saveRecord(record)
    }

    override fun deleteRecord(bookId: String) {
        localDatasource.deleteRecord(bookId)
        remoteDatasource.deleteRecord(bookId)
    }

    override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
        localDatasource.loadRecord(bookId, object : ReadingRecordSource.GetRecordCallback{
            override fun onRecordLoaded(record: ReadingRecord) {
                callback?.onRecordLoaded(record)
            }

            // The remote source is asked only when the local source has no record, and its result
            // goes straight to the caller without being stored locally.
            override fun onDataNotAvailable() {
                remoteDatasource.loadRecord(bookId, callback)
            }
        })
    }

    companion object {
        private var INSTANCE: ReadingRecordRepo? = null

        @JvmStatic
        fun getInstance(): ReadingRecordRepo {
            return INSTANCE ?: ReadingRecordRepo(LocalReadingRecordSource.getInstance(),
                RemoteReadingRecordSource.getInstance()).also { INSTANCE = it }
        }

        @JvmStatic
        fun destroyInstance(){
            LocalReadingRecordSource.destroyInstance()
            INSTANCE = null
        }
    }
}
