/*
 * Drives the book detail's reward sheet under Robolectric. sheet() starts BookDetailActivity for
 * book b2, waits for the detail to show, clicks the given entry and returns the decor view of the
 * dialog fragment that the click adds. The tip test credits a recharge and checks that the balance
 * line drops by the selected prop's price on each of two clicks. The vote test checks that the
 * user's ticket count falls by one per vote and that the book's count rises between two votes.
 * Both tests call login() before the sheet opens.
 */
package com.galnolix.huawei.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.common.RewardMonthTicketDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A book's reward sheet: tips of the highlighted prop, and on the month ticket page the user's
 * tickets and a vote that takes one and raises the book's count.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthTicketTest extends TestSupport {

    /**
     * Takes the first run of digits in the book's vote line, so a line holding 12 gives 12; the
     * assertion fails the test when the line holds no digits, instead of letting parseInt throw.
     */
    private static int bookVotes(View sheet) {
        Matcher matcher = Pattern.compile("(\\d+)").matcher(text(sheet, R.id.tv_book_month_votes));
        assertTrue(matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    /** The sheet of book b2 as the detail's entry (tv_detail_reward or tv_detail_month_ticket) opens it. */
    private View sheet(int entry) {
        BookDetailActivity activity = start(BookDetailActivity.class,
                new Intent(app(), BookDetailActivity.class).putExtra("bid", "b2"));
        View root = activity.getWindow().getDecorView();
        // The entry is clicked only once the detail's scroll view is visible, that is, on a loaded
        // detail.
        waitFor("the detail", () -> root.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);

        root.findViewById(entry).performClick();
        // Pending work runs before the lookup by tag; the cast and getDialog() on the next lines
        // need the fragment to be there.
        settle();
        RewardMonthTicketDialog dialog = (RewardMonthTicketDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("reward_month_ticket");
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void twoTipsInARowSendTheHighlightedPropTwice() throws Exception {
        login();
        // rechargePaid(0) brings the balance to 600 coins, the figure the next wait expects.
        rechargePaid(0);
        View sheet = sheet(R.id.tv_detail_reward);
        waitFor("the balance", () -> texts(sheet).contains("余额：600 充值币"));
        RecyclerView props = sheet.findViewById(R.id.recycler_view_reward);
        // Clicks every row whose texts include "Tea", which selects that prop for the action
        // button; the balance waits below depend on this selection.
        for (int i = 0; i < itemCount(props); i++) {
            if (texts(row(props, i)).contains("Tea")) {
                row(props, i).performClick();
            }
        }
        TextView button = sheet.findViewById(R.id.btn_reward_action);
        button.performClick();
        // Each tip takes 200: the balance goes from 600 to 400 and then from 400 to 200, so the
        // second click must send the same highlighted prop again.
        waitFor("the first tip", () -> texts(sheet).contains("余额：400 充值币"));
        button.performClick();
        waitFor("the second tip", () -> texts(sheet).contains("余额：200 充值币"));
    }

    @Test
    public void aVoteChangesTheCount() {
        login();
        View sheet = sheet(R.id.tv_detail_month_ticket);
        waitFor("the user's tickets", () -> texts(sheet).contains("我的月票：3张"));
        TextView button = sheet.findViewById(R.id.btn_reward_action);
        // The vote button is clicked only after it shows the vote label.
        waitFor("the vote button", () -> "投一张".contentEquals(button.getText()));

        button.performClick();
        waitFor("one ticket used", () -> texts(sheet).contains("我的月票：2张"));
        // The count is read after the first vote and compared after the second, so the check does
        // not depend on the book's starting count.
        int votes = bookVotes(sheet);

        button.performClick();
        waitFor("two tickets used", () -> texts(sheet).contains("我的月票：1张"));
        assertEquals(votes + 1, bookVotes(sheet));
    }
}
