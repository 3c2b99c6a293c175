/*
 * Maps a book id and chapter name to a cache file at bookCacheDir + bookId + separator + chapter +
 * ".ry", checks whether that file exists, and writes chapter text into it. isChapterCached uses
 * the chapter title as the chapter name.
 */
package com.galnolix.reader.util;

import android.text.TextUtils;

import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.model.bean.BookChapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 缓存在本地的章节
 */
public class ChapterFiles {
    public static File getCacheFile(String bid, String chapter) {
        // createFile also makes missing parent folders and the empty file; for example bid "42"
        // and chapter "c1" give bookCacheDir + "42/c1.ry".
        return FileUtils.createFile(AppConstants.bookCacheDir + bid + File.separator + chapter + ".ry");
    }

    public static boolean isCached(String bookId, String chapter) {
        return new File(AppConstants.bookCacheDir + bookId + File.separator + chapter + ".ry").exists();
    }

    public static boolean isChapterCached(BookChapter chapter) {
        return chapter != null && isCached(chapter.getBid(), chapter.getTitle());
    }

    public static void saveText(String bookId, String title, String text) {
        // 获取文件
        File file = getCacheFile(bookId, title);
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter truncates any old content, so with empty or null text the file is left
            // empty.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            if (!TextUtils.isEmpty(text)) {
                bufferedWriter.write(text);
            }
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(bufferedWriter);
        }
    }

}
