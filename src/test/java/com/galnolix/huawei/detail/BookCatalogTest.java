/*
 * Checks the catalog screen against the server's book "b1". The expected chapters are fetched
 * straight through the API and then compared with the rows shown, title and lock icon alike. A tap
 * on a free chapter must start the reader at that chapter id. The catalog must land in the
 * CatalogList table. Once the first server is stopped and replaced, a second catalog screen must
 * show the same chapters.
 */
package com.galnolix.huawei.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.bean.CatalogList;
import com.galnolix.huawei.model.bean.CatalogList_Table;
import com.galnolix.huawei.view.actvitity.BookCatalogActivity;
import com.galnolix.reader.reading.ReadActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A book's catalog: the server's chapters (paid ones locked), a tapped free chapter opens the
 * reader there, and with the server stopped a second opening comes from the local cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCatalogTest extends TestSupport {

    /**
     * Both extras are needed: the book to list, and the show-lock flag, without which the
     * lock-icon checks in assertChapters would not hold.
     */
    private BookCatalogActivity openCatalog(BookInfo book) {
        Intent intent = new Intent(app(), BookCatalogActivity.class)
                .putExtra(BookCatalogActivity.Companion.getBookInfoKey(), book)
                .putExtra(BookCatalogActivity.Companion.getShowLockKey(), true);
        return start(BookCatalogActivity.class, intent);
    }

    private static void assertChapters(BookCatalogActivity activity, List<BookChapter> chapters) {
        RecyclerView list = list(activity);
        // The adapter count must reach the server's count before layout, or the view holders
        // looked up below may not exist yet.
        waitFor("the chapters", () -> itemCount(list) == chapters.size());
        layout(activity);
        assertEquals("共" + chapters.size() + "章", ((android.widget.TextView) activity.findViewById(R.id.tv_totalCatalog)).getText().toString());
        // Only the first four rows are checked, so the book needs at least four chapters.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(chapters.get(i).getTitle(), text(row, R.id.tv_catalog_name));
            int lock = row.findViewById(R.id.iv_catalog_status_icon).getVisibility();
            // A free chapter hides the lock (GONE) and a paid one shows it. With chapter 1 free
            // and 3 paid, both states are covered.
            assertEquals(chapters.get(i).isFree() ? View.GONE : View.VISIBLE, lock);
        }
    }

    @Test
    public void chaptersFromTheServerThenFromTheCache() throws Exception {
        BookInfo book = APIManager.get().getApi().getBookDetail("b1").execute().body().getBook();
        List<BookChapter> chapters = APIManager.get().getApi().getBookCatalog("b1").execute().body();
        // These are preconditions on the server's data: the click below needs a free row 1, and
        // the lock check needs at least one paid row.
        assertTrue(chapters.get(1).isFree());
        assertTrue(!chapters.get(3).isFree());

        BookCatalogActivity activity = openCatalog(book);
        assertChapters(activity, chapters);

        // a free chapter opens the reader at that chapter
        RecyclerView list = list(activity);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent reader = started(ReadActivity.class);
        // The reader gets the tapped chapter's cid as its "chapter_id" extra.
        assertEquals(chapters.get(1).getCid(), reader.getStringExtra("chapter_id"));

        // the catalog was kept in the local database
        waitFor("the cached catalog", () -> SQLite.select().from(CatalogList.class)
                .where(CatalogList_Table.bid.eq("b1")).querySingle() != null);
        // The first screen is finished and settled before the server goes away, so its pending
        // work cannot touch the replacement server.
        activity.finish();
        settle();

        // the server is gone: the catalog comes from the cache
        server.stop();
        // A fresh server replaces the stopped one, so the stopped server cannot supply the
        // catalog. Matching chapters on the second screen then show it was read back from the
        // local table.
        server = Server.start(0);
        BookCatalogActivity again = openCatalog(book);
        assertChapters(again, chapters);
    }
}
