package com.galnolix.huawei.store;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.bean.BookStore;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.BookListActivity;
import com.galnolix.huawei.view.actvitity.PageActivity;
import com.galnolix.huawei.view.fragment.BookstoreFragment;
import com.galnolix.huawei.view.fragment.PagestoreFragment;
import com.galnolix.huawei.view.widget.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The store tab shows the server's modules; a book and a module's "more" link open their
 * screens through their app links; a store page opened by its link shows its title and sections,
 * and an unknown page id shows the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreTest extends TestSupport {

    private static List<BookStore> sections(RecyclerView list) {
        return data(list);
    }

    /** The last event reported to analytics, as its stand-in logs it. */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("event: ")) {
                return logs.get(i).msg;
            }
        }
        return null;
    }

    @Test
    public void storeTabLoadsItsModulesAndOpensBooksAndLists() {
        RouterHostActivity activity = host(BookstoreFragment.class, null);
        View root = fragment(activity, BookstoreFragment.class).getView();
        RecyclerView list = list(root);
        waitFor("the store's modules", () -> sections(list).size() == 6);

        List<Integer> templates = new ArrayList<>();
        for (BookStore section : sections(list)) {
            templates.add(section.getTemplate());
        }
        // bookstore page of the seed: banner, icons, grid, left header grid, limited free, hot list
        assertEquals(java.util.Arrays.asList(1, 2, 3, 5, 6, 7), templates);
        assertEquals("The Lantern Road", sections(list).get(2).getData().get(0).getTitle());

        layout(root);
        BannerView banner = root.findViewById(R.id.bookstore_banner);
        assertNotNull("the banner row is shown", banner);
        assertEquals(3, banner.getCount());
        assertTrue(texts(root).contains("Editor's picks"));

        nextStarted();
        // the first book of the grid opens its detail through its app link
        View grid = root.findViewById(R.id.bookItem1);
        assertTrue(grid.performClick());
        assertEquals("event: BOOKSTORE_MODULE_SIX {pos=1}", lastEvent());
        Intent detail = started(BookDetailActivity.class);
        assertEquals("b1", detail.getStringExtra("bid"));

        // the grid's "More" opens its book list
        View more = ((View) grid.getParent()).findViewById(R.id.tv_setNum);
        assertEquals("More", ((TextView) more).getText().toString());
        assertTrue(more.performClick());
        Intent booklist = started(BookListActivity.class);
        assertEquals("picks", booklist.getStringExtra("booklistId"));

        // a banner page opens its link too
        assertTrue(banner.performClick());
        started(PageActivity.class);

        // the first book of the limited free module and rank 1 of the hot list report place 1
        list.scrollToPosition(5);
        layout(root);
        assertTrue(root.findViewById(R.id.item_1).performClick());
        assertEquals("event: BOOKSTORE_MODULE_PRICE {pos=1}", lastEvent());
        assertTrue(((ViewGroup) root.findViewById(R.id.hotList_left)).getChildAt(0).performClick());
        assertEquals("event: BOOKSTORE_MODULE_RANK {pos=1}", lastEvent());
    }

    @Test
    public void pageOpenedByItsIdShowsItsTitleAndSections() {
        PageActivity activity = start(PageActivity.class,
                new Intent(app(), PageActivity.class).putExtra("page_id", "free"));
        RecyclerView list = list(fragment(activity, PagestoreFragment.class).getView());
        waitFor("the page's sections", () -> !sections(list).isEmpty());
        assertEquals(4, sections(list).get(0).getTemplate());
        // the page is named after its first section
        TextView title = activity.findViewById(R.id.header_title);
        assertEquals("Free this week", title.getText().toString());
        // the first book under the header reports place 2 (the header is 1)
        layout(activity);
        assertTrue(activity.findViewById(R.id.sub_book_1).performClick());
        assertEquals("event: BOOKSTORE_MODULE_FRMALE_SINGLE {pos=2}", lastEvent());
    }

    @Test
    public void unknownPageIdShowsTheErrorState() {
        PageActivity activity = start(PageActivity.class,
                new Intent(app(), PageActivity.class).putExtra("page_id", "no-such-page"));
        View root = fragment(activity, PagestoreFragment.class).getView();
        assertEquals("页面不存在", errorText(root));
        assertTrue(sections(list(root)).isEmpty());
    }
}
