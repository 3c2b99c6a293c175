package com.galnolix.reader.data

/**
 * Answer of a data source: the loaded data, or that none is available.
 */
interface DataLoadCallback {

    fun onRecordLoaded(data: Any)

    fun onDataNotAvailable()
}
