/*
 * Remote side of reading records that holds no data. loadRecord reports onDataNotAvailable at once
 * on the calling thread, and saveRecord and deleteRecord return without effect. One shared
 * instance is created lazily by getInstance and cleared by destroyInstance.
 */
package com.galnolix.reader.data.remote

import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord

class RemoteReadingRecordSource private constructor() : ReadingRecordSource {

    override fun saveRecord(record: ReadingRecord) {

    }

    override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
        callback?.onDataNotAvailable()

    }

    override fun deleteRecord(bookId: String) {

    }

    companion object {

        private var instance: RemoteReadingRecordSource? = null

        @JvmStatic
        fun getInstance(): RemoteReadingRecordSource {
            var ins = instance
            if (ins == null) {
                ins = RemoteReadingRecordSource()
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
