package com.galnolix.huawei.store;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.BookListActivity;
import com.galnolix.huawei.view.fragment.BookListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A book list (BookListFragment, BookListPresenter, BookListAdapter) through BaseListFragment's
 * rules: the first page, the next pages appended, the end of the list, a refresh from the first
 * page again, the empty state and the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListTest extends TestSupport {

    @Override
    protected String seedEdit(String seed) {
        // one more list that has no books at all
        return seed.replace("\"booklists\": {", "\"booklists\": {\"nothing\": {\"title\": \"Nothing\", \"books\": []}, ");
    }

    private SmallPageBookListFragment booklist(String booklistId) {
        return fragment(host(SmallPageBookListFragment.class, new Intent().putExtra("booklistId", booklistId)),
                SmallPageBookListFragment.class);
    }

    @Test
    public void pagesAreAppendedUntilTheEndOfTheList() {
        SmallPageBookListFragment fragment = booklist("picks");
        RecyclerView recycler = list(fragment.getView());

        // first page: two books
        waitFor("the first page", () -> data(recycler).size() >= 2);
        assertEquals(java.util.Arrays.asList("b1", "b2"), bids(recycler).subList(0, 2));

        // showing the end of the list asks for the next page, which is appended, until a page
        // comes back empty: then the last row says there is no more
        waitFor("the end of the list", () -> {
            layout(recycler);
            return texts(recycler).contains("没有更多数据");
        });
        assertEquals(java.util.Arrays.asList("b1", "b2", "b5", "b6"), bids(recycler));

        // asking again past the end changes nothing
        fragment.onLoadMoreRequested();
        settle();
        assertEquals(4, data(recycler).size());

        // a refresh starts again from the first page
        fragment.onRefresh();
        waitFor("the refreshed first page", () -> data(recycler).size() >= 2);
        assertEquals(java.util.Arrays.asList("b1", "b2"), bids(recycler).subList(0, 2));

        // a book opens its detail
        nextStarted();
        layout(recycler);
        assertTrue(recycler.getChildAt(0).performClick());
        started(BookDetailActivity.class);
    }

    @Test
    public void emptyListShowsTheEmptyState() {
        View root = booklist("nothing").getView();
        assertEquals("暂无数据", errorText(root));
        assertTrue(data(list(root)).isEmpty());
    }

    @Test
    public void unknownListShowsTheErrorState() {
        View root = booklist("no-such-list").getView();
        assertEquals("书单不存在", errorText(root));
        assertTrue(data(list(root)).isEmpty());
    }

    @Test
    public void bookListActivityShowsItsList() {
        BookListActivity activity = start(BookListActivity.class,
                new Intent(app(), BookListActivity.class).putExtra("booklistId", "quiet"));
        RecyclerView recycler = list(fragment(activity, BookListFragment.class).getView());
        waitFor("the list", () -> data(recycler).size() == 3);
        assertEquals(java.util.Arrays.asList("b3", "b4", "b6"), bids(recycler));
    }
}
