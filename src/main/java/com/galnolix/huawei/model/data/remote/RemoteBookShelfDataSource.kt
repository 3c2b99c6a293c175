/*
 * Applies the bookshelf data source contract to the server through APIManager's Retrofit API.
 * Saving adds a favourite by book id, and deleting sends a batch of book ids with the user id.
 * Calls are enqueued asynchronously, and their results are not passed back to the caller. Like the
 * local source, it keeps one shared instance in its companion object.
 */
package com.galnolix.huawei.model.data.remote

import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.BookDeleteBody
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.data.BookShelfDataSource
import okhttp3.ResponseBody
import retrofit2.Call

class RemoteBookShelfDataSource : BookShelfDataSource {
    override fun saveBookShelfRecord(bookInfo: BookInfo?, uid: String) {
        if (bookInfo != null) {
            // The uid is set on the object, but only the book id is sent in the request.
            bookInfo.uid = uid
            APIManager
                    .get()
                    .api
                    .addFavBook(bookInfo.bid)
                    .enqueue(object : ResponseResultCallback<ResponseBody>() {
                        override fun onSuccess(call: Call<ResponseBody>?, data: ResponseBody?) {
                        }
                    })
        }
    }


    override fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String) {

        // Every book id is collected so the whole selection goes in one deleteFavBook request; an
        // empty list still sends a request with no ids.
        val bids = ArrayList<String>()
        for (info in bookInfo) {
            bids.add(info.bid)
        }
        val deleteBody = BookDeleteBody()
        deleteBody.uid = uid
        deleteBody.bids = bids
        APIManager
        .get()
        .api
        .deleteFavBook(deleteBody)
        .enqueue(object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, data: ResponseBody?) {}
        })

    }

    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        // A single delete reuses the batch path by wrapping the book in a one-item list.
        val bookInfos = ArrayList<BookInfo>()
        bookInfos.add(bookInfo)
        deleteBookShelfRecords(bookInfos, uid)
    }

    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {}


    companion object {
        private var INSTANCE: RemoteBookShelfDataSource? = null

        @JvmStatic
        fun getInstance(): RemoteBookShelfDataSource {
            if (INSTANCE == null) {
                INSTANCE = RemoteBookShelfDataSource()
            }
            return INSTANCE!!
        }

        @JvmStatic
        fun destroyInstance() {
            INSTANCE?.let { INSTANCE = null }
        }
    }
}
