/*
 * Loads chapters of a book from per-book cache files and asks for nearby chapters ahead of
 * reading. The inherited chapter moves run first; then, depending on preloadMode, a window of
 * chapter indices is chosen and each uncached chapter in it is handed to callback.onChaptersReady.
 * Opening the current chapter goes to the payment screen instead when the chapter has no url.
 * Saving progress also stamps the last-read time and clears the shelf's update mark for the book.
 */
package com.galnolix.reader.reading.widget;

import android.text.TextUtils;

import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.data.BookShelfDataRepo;
import com.galnolix.huawei.pay.PayNavigator;
import com.galnolix.reader.util.ChapterFiles;
import com.galnolix.reader.util.TextFormatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子书类型的加载器
 * 1. 从文件中输入当前页的内容
 * 2. 加载分章节信息
 * 3. 加载当前章节内容
 * 4. 加载上一章节和下一章节的内容
 */
public class BookPageLoader extends ReaderController {

    public BookPageLoader(PageView pageView, BookInfo info) {
        super(pageView, info);
    }

    @Override
    protected BufferedReader openChapterReader(BookChapter chapter) throws Exception {
        // The cache file is named by the chapter title with a .ry suffix, inside a folder named by
        // the book id. A missing file yields null rather than an exception, so callers must handle
        // null.
        File file = new File(AppConstants.bookCacheDir + info.getBid() + File.separator
                + chapter.getTitle() +  ".ry");
        if (!file.exists()) return null;

        return new BufferedReader(new FileReader(file));
    }

    @Override
    protected boolean isChapterCached(BookChapter chapter) {
        return ChapterFiles.isCached(info.getBid(), chapter.getTitle());
    }

    @Override
    public void loadCurrentChapter() {
        // Set before any open or payment branch, so a later saveReadProgress stamps the book even
        // when this call ends on the payment path.
        progressChanged = true;
        if (callback != null) callback.formatChapterTitles(chapters);
        if (!isChapterOpened()) {
            // A chapter with no url goes to payment instead of opening; the view's context is passed
            // only as a weak reference. An index past the list skips this check and still opens.
            if (chapterIndex < chapters.size()) {
                BookChapter chapter = chapters.get(chapterIndex);
                // 章节没有地址时转到付费
                if (TextUtils.isEmpty(chapter.getUrl())) {
                    PayNavigator.Companion.openChapter(new WeakReference<>(pageView.getContext()), info, chapter);
                    return;
                }
            }
            openChapter();
        }
    }

    /**
     * Mode 2 preloads backward only and mode 1 a window on both sides; any other mode preloads
     * nothing. The preload runs whatever the inherited move returned.
     */
    @Override boolean loadPrevChapter() {
        boolean result = super.loadPrevChapter();
        if (preloadMode == 2) {
            preloadPrevChapters();
        } else if (preloadMode == 1) {
            preloadAroundChapters();
        }

        return result;
    }

    /**
     * Only mode 1 preloads after a reload; in mode 2 a reload asks for nothing ahead.
     */
    @Override boolean reloadChapter() {
        boolean result = super.reloadChapter();

        if (preloadMode == 1) {
            preloadAroundChapters();
        }

        return result;
    }

    /**
     * Same as loadPrevChapter, except that mode 2 looks forward.
     */
    @Override boolean loadNextChapter() {
        boolean result = super.loadNextChapter();
        if (preloadMode == 2) {
            preloadNextChapters();
        } else if (preloadMode == 1) {
            preloadAroundChapters();
        }

        return result;
    }

    /**
     * The window covers the previous and the current chapter, so index 5 gives 4..5; at index 0 it
     * shrinks to 0..0.
     */
    private void preloadPrevChapters() {
        if (callback == null) return;
        int start = chapterIndex - 1;
        if (start < 0) start = 0;
        int end = chapterIndex;
        preloadChapters(start, end);
    }

    /**
     * The window grows one step each way from the current chapter, but a neighbour joins only if
     * it has a url, so chapters that would go to payment are not requested. With 10 chapters at
     * index 9, the forward index clamps to 9 and the backward one is 8, giving 8..9 when chapter 8
     * has a url.
     */
    private void preloadAroundChapters() {
        if (callback == null) return;

        int step = 1;
        int start = chapterIndex;
        int end = chapterIndex;

        if (chapterIndex < chapters.size()) {
            int toIndex = chapterIndex + step;
            if (toIndex >= chapters.size()) {
                toIndex = chapters.size() - 1;
            }
            BookChapter chapter = chapters.get(toIndex);
            if (!TextUtils.isEmpty(chapter.getUrl())) {
                end = toIndex;
            }
        }

        if (chapterIndex != 0) {
            int fromIndex = chapterIndex - step;
            if (fromIndex < 0) {
                fromIndex = 0;
            }
            BookChapter chapter = chapters.get(fromIndex);
            if (!TextUtils.isEmpty(chapter.getUrl())) {
                start = fromIndex;
            }
        }

        preloadChapters(start, end);
    }

    /**
     * Only the single chapter after the current one is requested; at the last chapter nothing is.
     */
    private void preloadNextChapters() {
        if (callback == null) return;

        int start = chapterIndex + 1;
        if (start >= chapters.size()) return;

        int end = -1;
        if (start > chapters.size()) {
            end = chapters.size() - 1;
        } else {
            end = start;
        }
        preloadChapters(start, end);
    }

    /**
     * Bounds are clamped to the list and the range is inclusive, so an inverted range collects
     * nothing. Cached chapters are dropped, and the callback fires only when at least one chapter
     * remains.
     */
    private void preloadChapters(int start, int end) {
        if (start < 0) {
            start = 0;
        }
        if (end >= chapters.size()) {
            end = chapters.size() - 1;
        }
        List<BookChapter> preloads = new ArrayList<>();
        for (int i = start; i <= end; ++ i) {
            BookChapter chapter = chapters.get(i);
            if (!isChapterCached(chapter)) {
                preloads.add(chapter);
            }
        }
        if (!preloads.isEmpty() && callback != null) {
            callback.onChaptersReady(preloads);
        }
    }

    @Override public void saveReadProgress() {
        super.saveReadProgress();
        // Runs after the base save. Without progressChanged set, the update flag, last-read time
        // and shelf mark are left as they are.
        if (null == info || !progressChanged) return;

        info.setIsUpdate(0);
        // The pattern carries no zone offset.
        info.setLastRead(TextFormatUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        BookShelfDataRepo.getInstance().clearUpdateMark(info.getBid());
    }

}
