/*
 * Serves a book's chapter list from an in-memory LRU cache, otherwise from the remote source, and
 * otherwise from the local database, reporting back through DataLoadCallback. Remote results are
 * cached and written to the local source, while local results are only cached. A dirty flag or an
 * empty cached list clears the whole cache before the data is fetched again.
 */
package com.galnolix.reader.data

import android.util.LruCache

import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.reader.data.local.LocalBookCatalogSource
import com.galnolix.reader.data.remote.RemoteBookCatalogSource
import com.orhanobut.logger.Logger

/**
 * 从远程获取小说目录, 获取失败则从数据库加载数据
 * 可缓存图书的一定数量的章节目录到内存
 */
class BookCatalogRepo(
    private val localSource: BookCatalogSource,
    private val remoteSource: BookCatalogSource
) : BookCatalogSource {

    /**
     * Keyed by bookId, and LruCache with default sizing counts entries, so at most five books'
     * catalogs are held.
     */
    var cache = LruCache<String, List<BookChapter>>(5)

    var cacheIsDirty = false

    override fun loadCatalog(
        cacheIsDirty: Boolean,
        bookId: String,
        callback: DataLoadCallback?
    ) {
        val cachedCatalog = cache[bookId]

        // The field copies the argument only for this call and is reset to false after eviction,
        // while the remote and local loads still receive the original argument.
        this.cacheIsDirty = cacheIsDirty
        //判断缓存数据是否可用
        if(!this.cacheIsDirty && cachedCatalog != null){
            Logger.d("catalog repo load from memory")
            if (cachedCatalog.isNotEmpty()) {
                Logger.d("memory cache catalog is empty bug!!")
                callback?.onRecordLoaded(cachedCatalog)
                return
            }
            // 缓存目录为空, 视为脏数据重新获取
            this.cacheIsDirty = true
        }

        //需要重新去获取数据, 清空旧数据
        if(this.cacheIsDirty){
            // evictAll drops every book's catalog, not just the one for bookId.
            cache.evictAll()
            this.cacheIsDirty = false
        }

        //从远程加载
        remoteSource.loadCatalog(cacheIsDirty, bookId, object : DataLoadCallback{
            override fun onRecordLoaded(data: Any) {
                if(data is List<*>){
                    // The cache stores a new ArrayList, so later changes to the list the source
                    // handed back do not alter the cached entry.
                    var cacheList = arrayListOf<BookChapter>()
                    cacheList.addAll(data as List<BookChapter>)
                    cache.put(bookId, cacheList)
                    callback?.onRecordLoaded(data)

                    //保存目录到数据库中
                    localSource.saveCatalog(bookId, data)
                }
                Logger.d("catalog repo load from network")
            }

            override fun onDataNotAvailable() {
                //远程加载不可用, 从数据库获取
                localSource.loadCatalog(cacheIsDirty, bookId, object : DataLoadCallback{
                    override fun onRecordLoaded(data: Any) {
                        if(data is List<*>){
                            var cacheList = arrayListOf<BookChapter>()
                            cacheList.addAll(data as List<BookChapter>)
                            cache.put(bookId, cacheList)
                        }
                        Logger.d("catalog repo load from db")
                        callback?.onRecordLoaded(data)
                    }

                    override fun onDataNotAvailable() {
                        callback?.onDataNotAvailable()
                    }
                })
            }
        })
    }

    override fun saveCatalog(bookId: String, list: List<BookChapter>) {
        localSource.saveCatalog(bookId, list)
    }

    companion object {
        private var INSTANCE: BookCatalogRepo? = null

        @JvmStatic
        fun getInstance(): BookCatalogRepo {
            // Lazily builds one shared repo over the local and remote singletons on the first
            // call.
            return INSTANCE ?: BookCatalogRepo(LocalBookCatalogSource.getInstance(),
                RemoteBookCatalogSource.getInstance()).also { INSTANCE = it }
        }

        @JvmStatic
        fun destroyInstance(){
            INSTANCE = null
            LocalBookCatalogSource.destroyInstance()
            RemoteBookCatalogSource.destroyInstance()
        }
    }
}
