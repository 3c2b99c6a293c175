/*
 * Stores and reads a book's reading record in the local database. saveRecord writes the record
 * inside a transaction on AppDatabase. loadRecord runs an async select by bookId and reports the
 * single result, or its absence, through GetRecordCallback. One shared instance is reached through
 * getInstance and dropped by destroyInstance.
 */
package com.galnolix.reader.data.local

import com.galnolix.huawei.model.AppDatabase
import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.bean.ReadingRecord_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

class LocalReadingRecordSource private constructor() : ReadingRecordSource {

    override fun saveRecord(record: ReadingRecord) {
        FlowManager.getDatabase(AppDatabase::class.java)
                .executeTransaction(ITransaction { record.save() })
    }

    override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
        // Only one matching row is reported. The callback runs once the async query completes, so
        // callers must not expect the result when loadRecord returns.
        SQLite.select()
                .from<ReadingRecord>(ReadingRecord::class.java)
                .where(ReadingRecord_Table.bookId.eq(bookId))
                .async()
                .querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<ReadingRecord> { _, record ->
                    if (record != null) {
                        callback?.onRecordLoaded(record)
                    }
                    else {
                        callback?.onDataNotAvailable()
                    }
                })
                .execute()
    }

    override fun deleteRecord(bookId: String) {

    }

    companion object {

        private var instance: LocalReadingRecordSource? = null

        @JvmStatic
        fun getInstance(): LocalReadingRecordSource {
            var ins = instance
            if (ins == null) {
                ins = LocalReadingRecordSource()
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
