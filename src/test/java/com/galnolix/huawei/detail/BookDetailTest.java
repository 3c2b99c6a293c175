/*
 * Opens the detail screen with only the "bid" extra and compares what it shows with the book and
 * catalog fetched straight from the server. Title, author, intro and the chapter count must all
 * render. The hot list must fill, and "add to shelf" must put the book on the shelf and change its
 * label. The catalog entry and "read now" must then start their screens, with the catalog screen
 * receiving the book itself.
 */
package com.galnolix.huawei.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.BookCatalogActivity;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.reader.reading.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A store book's detail, opened as the book app link opens it (the "bid" extra): the server's
 * title, author, intro and chapter count, the hot recommendations, "add to shelf", and the
 * catalog and "read now" buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest extends TestSupport {

    @Test
    public void detailShowsTheServersBookAndPutsItOnTheShelf() throws Exception {
        BookInfo expected = APIManager.get().getApi().getBookDetail("b1").execute().body().getBook();
        // Only the catalog's size is needed, for the "共N章" count text; with 12 chapters, for
        // example, the screen must show "共12章".
        int chapters = APIManager.get().getApi().getBookCatalog("b1").execute().body().size();

        BookDetailActivity activity = start(BookDetailActivity.class,
                new Intent(app(), BookDetailActivity.class).putExtra("bid", "b1"));
        View root = activity.getWindow().getDecorView();
        // Layout runs inside the wait because texts reads the rendered views. Book and count
        // arrive separately, so both are awaited.
        waitFor("the book and its chapter count", () -> {
            layout(activity);
            return texts(root).contains(expected.getTitle()) && texts(root).contains("共" + chapters + "章");
        });
        assertEquals(expected.getTitle(), text(root, R.id.book_name));
        assertEquals(expected.getAuthorNameStr(), text(root, R.id.tv_authorName));
        assertEquals(expected.getDescription(), text(root, R.id.tv_info));
        RecyclerView hot = root.findViewById(R.id.rv_hot_books);
        // At least three hot recommendations must arrive; the list loads on its own after the
        // book.
        waitFor("hot recommendations", () -> itemCount(hot) >= 3);

        assertEquals("加入书架", text(root, R.id.tv_add_shelf));
        root.findViewById(R.id.tv_add_shelf).performClick();
        // The shelf is checked directly, not just the label, so a label change without a stored
        // book fails.
        waitFor("the book on the shelf", () -> shelfBids().contains("b1"));
        assertEquals("已在书架", text(root, R.id.tv_add_shelf));

        // the catalog entry opens the book's catalog, "read now" the reader
        root.findViewById(R.id.layout_catalog).performClick();
        Intent catalog = started(BookCatalogActivity.class);
        // The catalog screen is handed the whole book as a parcelable, not just its id.
        BookInfo passed = catalog.getParcelableExtra(BookCatalogActivity.Companion.getBookInfoKey());
        assertEquals("b1", passed.getBid());
        root.findViewById(R.id.tv_read_now).performClick();
        // Only that the reader was started is checked here.
        started(ReadActivity.class);
    }
}
