package com.galnolix.huawei.detail;

import android.content.Intent;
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
 * The month ticket page of a book's reward sheet: the user's tickets, and a vote that takes one
 * and raises the book's count.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthTicketTest extends TestSupport {

    private static int bookVotes(View sheet) {
        Matcher matcher = Pattern.compile("(\\d+)").matcher(text(sheet, R.id.tv_book_month_votes));
        assertTrue(matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    public void aVoteChangesTheCount() {
        login();
        BookDetailActivity activity = start(BookDetailActivity.class,
                new Intent(app(), BookDetailActivity.class).putExtra("bid", "b2"));
        View root = activity.getWindow().getDecorView();
        waitFor("the detail", () -> root.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.tv_detail_month_ticket).performClick();
        settle();
        RewardMonthTicketDialog dialog = (RewardMonthTicketDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("reward_month_ticket");
        View sheet = dialog.getDialog().getWindow().getDecorView();
        waitFor("the user's tickets", () -> texts(sheet).contains("我的月票：3张"));
        TextView button = sheet.findViewById(R.id.btn_reward_action);
        waitFor("the vote button", () -> "投一张".contentEquals(button.getText()));

        button.performClick();
        waitFor("one ticket used", () -> texts(sheet).contains("我的月票：2张"));
        int votes = bookVotes(sheet);

        button.performClick();
        waitFor("two tickets used", () -> texts(sheet).contains("我的月票：1张"));
        assertEquals(votes + 1, bookVotes(sheet));
    }
}
