package com.galnolix.huawei.store;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.BookListActivity;
import com.galnolix.huawei.view.fragment.BookListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A book list (BookListFragment, BookListPresenter, BookListAdapter) through BaseListFragment's
 * rules: the first page, the next pages appended, the end of the list, a refresh from the first
 * page again, the empty state and the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListTest extends StoreTestSupport {

    @Override
    protected String seedEdit(String seed) {
        // one more list that has no books at all
        return seed.replace("\"booklists\": {", "\"booklists\": {\"nothing\": [], ");
    }

    @SuppressWarnings("unchecked")
    private static List<BookInfo> books(RecyclerView list) {
        return ((BaseQuickAdapter<BookInfo, ?>) list.getAdapter()).getData();
    }

    private static List<String> bids(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (BookInfo book : books(list)) {
            out.add(book.getBid());
        }
        return out;
    }

    private StoreHostActivity list(String booklistId) {
        return host(SmallPageBookListFragment.class, new Intent().putExtra("booklistId", booklistId));
    }

    @Test
    public void pagesAreAppendedUntilTheEndOfTheList() {
        StoreHostActivity activity = list("picks");
        SmallPageBookListFragment fragment = activity.fragment(SmallPageBookListFragment.class);
        RecyclerView recycler = recycler(fragment.getView());

        // first page: two books
        waitFor("the first page", () -> books(recycler).size() >= 2);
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
        assertEquals(4, books(recycler).size());

        // a refresh starts again from the first page
        fragment.onRefresh();
        waitFor("the refreshed first page", () -> books(recycler).size() >= 2);
        assertEquals(java.util.Arrays.asList("b1", "b2"), bids(recycler).subList(0, 2));

        // a book opens its detail
        nextStarted();
        layout(recycler);
        assertTrue(recycler.getChildAt(0).performClick());
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), componentOf(detail));
    }

    @Test
    public void emptyListShowsTheEmptyState() {
        StoreHostActivity activity = list("nothing");
        View root = activity.fragment(SmallPageBookListFragment.class).getView();
        waitFor("the empty view", () -> {
            layout(root);
            return root.findViewById(R.id.tv_error_desc) != null;
        });
        assertEquals("暂无数据", ((TextView) root.findViewById(R.id.tv_error_desc)).getText().toString());
        assertTrue(books(recycler(root)).isEmpty());
    }

    @Test
    public void unknownListShowsTheErrorState() {
        StoreHostActivity activity = list("no-such-list");
        View root = activity.fragment(SmallPageBookListFragment.class).getView();
        waitFor("the error view", () -> {
            layout(root);
            return root.findViewById(R.id.tv_error_desc) != null;
        });
        assertEquals("书单不存在", ((TextView) root.findViewById(R.id.tv_error_desc)).getText().toString());
        assertTrue(books(recycler(root)).isEmpty());
    }

    @Test
    public void bookListActivityShowsItsList() {
        BookListActivity activity = start(BookListActivity.class,
                new Intent(app(), BookListActivity.class).putExtra("booklistId", "quiet"));
        BookListFragment fragment = (BookListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BookListFragment.class.getName());
        RecyclerView recycler = recycler(fragment.getView());
        waitFor("the list", () -> books(recycler).size() == 3);
        assertEquals(java.util.Arrays.asList("b3", "b4", "b6"), bids(recycler));
    }
}
