/*
 * Fetches a book's chapter catalog from the server through APIManager's getBookCatalog call and
 * maps the response onto DataLoadCallback. A non-null list goes to onRecordLoaded, and a null body
 * or any API failure becomes onDataNotAvailable. Access goes through a lazily created shared
 * instance.
 */
package com.galnolix.reader.data.remote

import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.reader.data.BookCatalogSource
import com.galnolix.reader.data.DataLoadCallback
import retrofit2.Call

class RemoteBookCatalogSource private constructor() : BookCatalogSource {

    override fun saveCatalog(bookId: String, list: List<BookChapter>) {

    }

    override fun loadCatalog(force: Boolean, bookId: String, callback: DataLoadCallback?) {
        // enqueue runs the request asynchronously, so the callback fires later, not within
        // loadCatalog.
        APIManager.get()
                .api
                .getBookCatalog(bookId)
                .enqueue(object : ResponseResultCallback<List<BookChapter>>() {
                    override fun onSuccess(call: Call<List<BookChapter>>?, data: List<BookChapter>?) {
                        if (data != null) {
                            callback?.onRecordLoaded(data)
                        }
                        else {
                            callback?.onDataNotAvailable()
                        }
                    }

                    override fun onFail(call: Call<List<BookChapter>>?, error: APIError) {
                        // The base ResponseResultCallback handling runs first. The caller is then
                        // told only that no data is available, without the APIError detail.
                        super.onFail(call, error)
                        callback?.onDataNotAvailable()
                    }
                })
    }

    companion object {

        private var instance: RemoteBookCatalogSource? = null

        @JvmStatic
        fun getInstance(): RemoteBookCatalogSource {
            var ins = instance
            if (ins == null) {
                ins = RemoteBookCatalogSource()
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
