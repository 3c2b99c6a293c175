/*
 * Drives search starting from the store's entry. openSearch hosts the store fragment, clicks its
 * Search entry, opens the RouterHostActivity that click starts and waits for the hot words. search
 * types a query and fires the keyboard's search action, and results and books read the list of the
 * result fragment. Each test begins with openSearch, so every flow starts on a new search screen
 * with its hot words loaded. Rows are laid out before their texts are read or clicked, because a
 * RecyclerView that has not been laid out has no view holders to find.
 */
package com.galnolix.huawei.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.fragment.BookstoreFragment;
import com.galnolix.huawei.view.fragment.SearchFragment;
import com.galnolix.huawei.view.fragment.SearchResultFragment;
import com.galnolix.huawei.view.widget.searchview.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search, opened from the store by its app link: hot words on the search screen, a query's results (two books by
 * one author) that open a book, the no-result view with the hot words, the search history, and
 * empty queries not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSearchTest extends TestSupport {

    /**
     * The search screen as the app opens it: the store's "Search" entry sends the search link,
     * routed to RouterHostActivity.
     */
    private RouterHostActivity openSearch() {
        View store = fragment(host(BookstoreFragment.class, null), BookstoreFragment.class).getView();
        // The store fills its entries asynchronously, so the check lays the view out again on each
        // poll until a view with the text "Search" exists.
        waitFor("the store's entries", () -> findText(layout(store), "Search") != null);
        nextStarted();
        ((View) findText(store, "Search").getParent()).performClick();
        // The click starts an activity rather than swapping a fragment, so the search screen is
        // the started RouterHostActivity, whose hosted fragment must be SearchFragment.
        RouterHostActivity activity = openStarted(RouterHostActivity.class);
        assertNotNull(fragment(activity, SearchFragment.class));
        View hot = activity.findViewById(R.id.hot_search);
        RecyclerView hotWords = hot.findViewById(R.id.recyclerView);
        // Waiting here means every test begins with the hot-word request answered, and the hint
        // and history checks never race it.
        waitFor("the hot words", () -> itemCount(hotWords) == 6);
        return activity;
    }

    private static void search(RouterHostActivity activity, String text) {
        SearchView searchView = activity.findViewById(R.id.search_view);
        searchView.setText(text);
        // The action code IME_ACTION_SEARCH is what the keyboard's search key sends, so the screen
        // takes the same path as a user pressing it; settle lets the result screen come up.
        searchView.getEt_search().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static RecyclerView results(RouterHostActivity activity) {
        SearchResultFragment fragment = fragment(activity, SearchResultFragment.class);
        // The assertion fails with a message when the query did not open the result screen, rather
        // than with a null dereference on getView.
        assertNotNull("the result screen", fragment);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** The books listed (the list's rows less its load-more row). */
    private static int books(RecyclerView list) {
        return data(list).size();
    }

    @Test
    public void queryListsMatchingBooksAndOpensOne() {
        RouterHostActivity activity = openSearch();
        SearchView searchView = activity.findViewById(R.id.search_view);
        assertEquals("The Lantern Road", searchView.getTextHint());

        search(activity, "Harrow");
        RecyclerView list = results(activity);
        waitFor("two results", () -> books(list) == 2);
        // The results arrive before their rows are bound, so a layout pass is needed before texts
        // can read the titles.
        layout(activity);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("The Quiet Orchard"));
        assertTrue(shown.toString(), shown.contains("Letters to the Lighthouse"));

        // The row at position 0 only exists as a view holder because of the layout pass above.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        started(BookDetailActivity.class);
    }

    @Test
    public void noMatchShowsTheNoResultViewWithHotWords() {
        RouterHostActivity activity = openSearch();
        search(activity, "zzzz");
        RecyclerView list = results(activity);
        // The id is checked for null before isShown, since the no-result view may not be inflated
        // until the empty answer arrives.
        waitFor("the no-result view", () -> activity.findViewById(R.id.tv_no_result) != null
                && activity.findViewById(R.id.tv_no_result).isShown());
        layout(activity);
        // The hot list is searched under the parent of the no-result text, so the list checked is
        // the one shown beside that text and not the one on the search screen.
        View noData = (View) activity.findViewById(R.id.tv_no_result).getParent();
        View hot = noData.findViewById(R.id.hot_search);
        assertEquals(View.VISIBLE, hot.getVisibility());
        RecyclerView hotWords = hot.findViewById(R.id.recyclerView);
        assertEquals(6, itemCount(hotWords));
        assertEquals(0, books(list));

        // a hot word searches again on the same screen
        layout(activity);
        hotWords.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The wait reads the same list, which shows that a hot word fills the existing result
        // screen instead of opening another one.
        waitFor("results of the hot word", () -> books(list) >= 1);
    }

    @Test
    public void searchesAreKeptInTheHistoryAndEmptyQueriesAreNotSent() {
        RouterHostActivity activity = openSearch();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());

        // Before this search the history row is hidden (asserted just above), so the query typed
        // here is the only entry it can gain.
        search(activity, "Ambler");
        RecyclerView list = results(activity);
        waitFor("results", () -> books(list) == 2);

        // an empty query on the result screen: a toast, no new search
        SearchView resultBar = fragment(activity, SearchResultFragment.class).getView().findViewById(R.id.search_view);
        // The bar is looked up inside the result fragment's view, because the search screen
        // underneath has its own view with the id search_view.
        resultBar.setText("");
        resultBar.getEt_search().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The text must be the toast the result screen shows for an empty query, and the book
        // count staying at 2 shows that no new search ran.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(2, books(list));

        // back to the search screen: the query is in the history
        activity.getSupportFragmentManager().popBackStackImmediate();
        settle();
        // popBackStackImmediate removes the result fragment at once, so the search screen's
        // history row can be read without waiting.
        assertNull(fragment(activity, SearchResultFragment.class));
        View history = activity.findViewById(R.id.ll_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        RecyclerView historyList = activity.findViewById(R.id.historyRecord).findViewById(R.id.recyclerView);
        layout(activity);
        assertTrue(texts(historyList).toString(), texts(historyList).contains("Ambler"));

        // clearing empties it
        activity.findViewById(R.id.historyRecord).findViewById(R.id.bt_right).performClick();
        settle();
        assertEquals(View.GONE, history.getVisibility());
        SearchView searchView = activity.findViewById(R.id.search_view);
        assertTrue(searchView.getHistoryList().isEmpty());
        // The history is checked twice: the view's list is empty and a lookup with the empty
        // prefix returns no rows.
        assertFalse(searchView.searchHistory("").getCount() > 0);
    }
}
