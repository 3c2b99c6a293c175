/*
 * Checks the ranking screen. The tab row fills with the server's five channels and the progress
 * wheel hides. Each tab's RankingListFragment lists all six books, sorted by that channel's count.
 * tab gets a tab's fragment from the ViewPager's adapter. The first row shows rank 1 and the
 * channel name, and clicking it opens the book's detail.
 */
package com.galnolix.huawei.store;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.RankingActivity;
import com.galnolix.huawei.view.fragment.RankingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The ranking screen: one tab per ranking channel of the server, each with its books in rank
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends TestSupport {

    /**
     * Reads the adapter data of the list in the fragment's view, so the view must exist; the waits
     * check getView first.
     */
    private static List<BookInfo> books(RankingListFragment fragment) {
        return data(list(fragment.getView()));
    }

    /**
     * instantiateItem returns the fragment at this position, adding it if the adapter has none,
     * and finishUpdate commits that addition so the fragment can create its view.
     */
    private static RankingListFragment tab(RankingActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Object item = pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return (RankingListFragment) item;
    }

    @Test
    public void oneTabPerChannelWithBooksInRankOrder() {
        RankingActivity activity = start(RankingActivity.class, new Intent(app(), RankingActivity.class));
        TabLayout tabs = activity.findViewById(R.id.tabs_ranking);
        // The channels come from the server, so the tab count is polled until it reaches five.
        waitFor("the channels", () -> tabs.getTabCount() == 5);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(java.util.Arrays.asList("Most read", "Month tickets", "Most shelved", "Most tipped",
                "Most downloaded"), titles);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel).getVisibility());

        // "Most read": every book, most read first
        RankingListFragment first = tab(activity, 0);
        // The fragment's view may not exist just after tab returns, hence the null check inside
        // the wait.
        waitFor("the first ranking", () -> first.getView() != null && books(first).size() == 6);
        assertEquals(java.util.Arrays.asList("b1", "b5", "b2", "b6", "b3", "b4"), bids(list(first.getView())));
        // Each book's pv must be no smaller than the next one's, so ties would pass.
        for (int i = 1; i < books(first).size(); i++) {
            assertTrue(books(first).get(i - 1).getPv() >= books(first).get(i).getPv());
        }

        // the rows show rank, count and unit
        View row = null;
        RecyclerView recycler = list(first.getView());
        layout(recycler);
        row = recycler.getChildAt(0);
        assertNotNull(row);
        // Ranks are one-based: the top row reads 1.
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_badge_ranking_index)).getText().toString());
        // The count text ends with the channel's name, which serves as its unit.
        assertTrue(((android.widget.TextView) row.findViewById(R.id.tv_ranking_pv)).getText().toString().endsWith("Most read"));

        // a book opens its detail
        nextStarted();
        // The row was taken before the click, so the click opens the top book's detail.
        assertTrue(row.performClick());
        started(BookDetailActivity.class);

        // another tab ranks by its own count, which its rows show
        tabs.getTabAt(1).select();
        RankingListFragment second = tab(activity, 1);
        waitFor("the second ranking", () -> second.getView() != null && books(second).size() == 6);
        // The order differs from the first tab, with b4 fourth. The top book's pv of 14 is this
        // channel's count, not the read count.
        assertEquals(java.util.Arrays.asList("b1", "b5", "b2", "b4", "b6", "b3"), bids(list(second.getView())));
        assertEquals(14, books(second).get(0).getPv());
    }
}
