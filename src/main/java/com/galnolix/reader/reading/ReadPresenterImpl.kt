/*
 * Loads a book's chapter catalog from the repository and downloads chapter text through the API,
 * saves each chapter to local files and notifies the ReadView. Single and batch downloads each
 * keep their latest Subscription, so a new request cancels the previous one of the same kind. Both
 * download paths concatenate request publishers so responses arrive in request order, run on the
 * io scheduler and deliver callbacks on the main thread.
 */
package com.galnolix.reader.reading

import android.text.TextUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.view.common.CommonActions
import com.galnolix.reader.util.ChapterFiles
import com.galnolix.reader.data.BookCatalogRepo
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.reader.reading.ReadContract.ReadPresenter
import com.galnolix.reader.reading.ReadContract.ReadView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayDeque
import okhttp3.ResponseBody
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

internal class ReadPresenterImpl(val readView: ReadView) : ReadPresenter() {
    /**
     * Holds the latest single-chapter subscription, set in onSubscribe; the next loadChapter call
     * cancels it first.
     */
    private var chapterSubscription: Subscription? = null
    /**
     * Holds the latest batch subscription; the next loadChapters call cancels it.
     */
    private var listSubscription: Subscription? = null

    override fun loadCatalog(bookId: String?) {
        // A null or empty book id returns without calling the view or showing any message.
        if (bookId == null || TextUtils.isEmpty(bookId)) {
            return
        }
        BookCatalogRepo.getInstance().loadCatalog(false, bookId, object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                // Data that is not a List is ignored, and the view is not called.
                if (data is List<*>) {
                    readView.onChaptersLoaded(data as List<BookChapter>)
                }
            }

            override fun onDataNotAvailable() {
                ToastUtils.showShort("章节加载出错")
            }
        })
    }

    override fun loadChapter(bookInfo: BookInfo?, chapter: BookChapter?) {
        if (chapter == null || bookInfo == null) {
            return
        }

        // Cancelling comes before the URL check, so a chapter without a URL still stops the
        // previous download.
        if (chapterSubscription != null) {
            chapterSubscription!!.cancel()
        }

        if (TextUtils.isEmpty(chapter.getUrl())) {
            return
        }
        val chapterLoader = APIManager.get()
                .getApi()
                .getChapterContent(chapter.getUrl())
        val observableList = ArrayList<Publisher<ResponseBody>>()
        observableList.add(chapterLoader)

        Flowable.concat(observableList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ResponseBody> {
                    // Captured when the subscriber is created; it also names the saved file.
                    private val title: String?

                    init {
                        this.title = chapter.getTitle()
                    }

                    override fun onSubscribe(s: Subscription) {
                        // Requests enough items for every concatenated response to be delivered
                        // without further requests.
                        s.request(Integer.MAX_VALUE.toLong())
                        chapterSubscription = s
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        saveChapter(responseBody)
                    }

                    override fun onError(t: Throwable) {
                        // The error reaches the view only while the chapter's title still equals
                        // the captured one.
                        if (chapter.getTitle() == title) {
                            readView.onLoadError()
                        }
                    }

                    override fun onComplete() {

                    }

                    // Reports free chapters as downloaded, writes the text under the book id and
                    // captured title, then tells the view the chapter is ready.
                    fun saveChapter(responseBody: ResponseBody) {
                        if (chapter.isFree()) {
                            CommonActions.reportDownload(bookInfo.getBid(), "cdown", chapter.getCid())
                        }
                        ChapterFiles.saveText(bookInfo.getBid(), title, responseBody
                                .string())

                        readView.onChapterLoaded(chapter)
                    }
                })
    }

    override fun loadChapters(bookInfo: BookInfo?, chapters: List<BookChapter>?) {
        if (chapters == null || bookInfo == null) {
            return
        }

        val size = chapters.size

        if (listSubscription != null) {
            listSubscription!!.cancel()
        }

        val observableList = ArrayList<Publisher<ResponseBody>>(chapters.size)
        // Titles are queued in request order and matched to responses one by one
        val titles = ArrayDeque<String>(chapters.size)
        // Chapters without a URL are skipped for both lists, which keeps publishers and titles
        // aligned; for example, A, B without a URL, and C give publishers [A, C] and titles [A,
        // C].
        for (i in 0 until size) {
            val chapter = chapters[i]
            if (TextUtils.isEmpty(chapter.getUrl())) {
                continue
            }
            observableList.add(APIManager.get().getApi().getChapterContent(chapter.getUrl()))
            titles.add(chapter.getTitle())
            // Free chapters are reported when their request is built, before any response arrives.
            if (chapter.isFree()) {
                CommonActions.reportDownload(bookInfo.getBid(), "cdown", chapter.getCid())
            }
        }

        // concat subscribes to each request only after the previous one completes, so the order of
        // responses matches the titles queue.
        Flowable.concat(observableList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ResponseBody> {
                    private var currentTitle: String?

                    init {
                        // Takes the first queued title, or null if no chapter had a URL.
                        currentTitle = titles.poll()
                    }

                    override fun onSubscribe(s: Subscription) {
                        s.request(Integer.MAX_VALUE.toLong())
                        listSubscription = s
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        saveChapter(responseBody)
                    }

                    override fun onError(t: Throwable) {
                        // Reports only while currentTitle equals the first chapter's title, which
                        // holds before the first response is saved when that chapter has a URL.
                        if (chapters[0].getTitle() == currentTitle) {
                            readView.onLoadError()
                        }
                    }

                    override fun onComplete() {
                    }

                    fun saveChapter(responseBody: ResponseBody) {
                        ChapterFiles.saveText(bookInfo.getBid(), currentTitle, responseBody
                                .string())

                        readView.onChapterCached()
                        // Advances to the next title: with [A, C] queued, saving A sets C, and
                        // saving C sets null.
                        currentTitle = titles.poll()
                    }
                })
    }
}
