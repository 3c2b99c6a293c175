/*
 * Checks the explore tab: the cards arrive in the seed's order, and the first is laid out narrower
 * than the list. Clicking it opens the book's detail, and its collect button puts the book on the
 * current user's shelf. cards has package access so that ExploreEmptyTest can read the same data.
 */
package com.galnolix.huawei.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.bean.ExploreData;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.fragment.ExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The explore tab: the server's cards in a gallery, a card opens its book.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends TestSupport {

    /**
     * Package access rather than private, because ExploreEmptyTest calls it too.
     */
    static List<ExploreData> cards(RecyclerView list) {
        return data(list);
    }

    @Test
    public void cardsShowAndOpenTheirBooks() {
        RouterHostActivity activity = host(ExploreFragment.class, null);
        View root = fragment(activity, ExploreFragment.class).getView();
        RecyclerView recycler = list(root);
        waitFor("the cards", () -> cards(recycler).size() == 3);
        List<String> names = new ArrayList<>();
        for (ExploreData card : cards(recycler)) {
            names.add(card.getName());
        }
        assertEquals(java.util.Arrays.asList("Tonight's train", "Letters from the sea",
                "A lantern that never goes out"), names);
        // The first card carries b5, which is the bid the collect step later expects on the shelf.
        assertEquals("b5", cards(recycler).get(0).getBook().getBid());

        // Layout repeats until the list has children and is visible; before that getChildAt(0)
        // would give null.
        waitFor("the first card laid out", () -> {
            layout(root);
            return recycler.getChildCount() > 0 && recycler.getVisibility() == View.VISIBLE;
        });
        View card = recycler.getChildAt(0);
        assertEquals("Tonight's train", ((TextView) card.findViewById(R.id.tv_card_title)).getText().toString());
        // a card is narrower than the list, so its neighbours show beside it
        assertTrue(card.getWidth() < recycler.getWidth());

        // Clears earlier records, so started reads the intent that the card click sends.
        nextStarted();
        assertTrue(card.performClick());
        started(BookDetailActivity.class);

        // the card's collect button puts the book on the shelf of the current user
        TextView collect = card.findViewById(R.id.bt_collect);
        // Polls until the button shows the not-collected label, so the click below starts from
        // that state.
        waitFor("the collect state", () -> "加入收藏".contentEquals(collect.getText()));
        assertTrue(collect.performClick());
        // The label changes as soon as the button is clicked, while the shelf record arrives later
        // and is awaited separately.
        assertEquals("已收藏", collect.getText().toString());
        waitFor("the shelf record", () -> shelfBids().contains("b5"));
    }
}
