/*
 * Logs in, opens SignInActivity and finds today's entry in the adapter's data, then signs it with
 * the button. The test checks that the page text, the adapter entry and the server's own list
 * agree that today is signed. A second click on the same day must end in the server's refusal,
 * shown as a toast.
 */
package com.galnolix.huawei.shelf;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.SignIn;
import com.galnolix.huawei.view.actvitity.SignInActivity;
import com.galnolix.huawei.view.adapter.SignInAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Daily sign-in: the week shows, today is signed once, and a second sign-in the same day is
 * refused by the server and the refusal is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSignInTest extends TestSupport {

    @Test
    public void signsTodayOnceAndShowsTheRefusalOfASecondTry() throws Exception {
        login();
        SignInActivity activity = start(SignInActivity.class, null);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor("the week", () -> itemCount(grid) == 8);

        SignInAdapter adapter = (SignInAdapter) grid.getAdapter();
        int today = -1;
        // Only the first seven of the grid's eight items are searched; when more than one is
        // marked as today the last one wins, and when none is, today stays -1 and the next
        // assertion fails.
        for (int i = 0; i < 7; i++) {
            if (adapter.getData().get(i).isToday()) {
                today = i;
            }
        }
        assertTrue(today >= 0);
        TextView state = activity.findViewById(R.id.tv_sings);
        Button button = activity.findViewById(R.id.bt_signIn);
        assertEquals("快签到", state.getText().toString());
        assertEquals("点我签到", button.getText().toString());

        // pick today and sign
        layout(activity);
        // Today's cell is selected before the button is pressed, and the layout pass above is what
        // gives that position a view holder.
        grid.findViewHolderForAdapterPosition(today).itemView.performClick();
        button.performClick();
        final int day = today;
        waitFor("today signed", () -> "今日已签".equals(state.getText().toString()));
        assertEquals("checked", adapter.getData().get(day).getIs_check());
        // The week is fetched again from the server and indexed with the adapter's position for
        // today, so the server's list must come in the same order as the adapter's data.
        List<SignIn> week = APIManager.get().getApi().getSignIn().blockingFirst();
        assertEquals("checked", week.get(today).getIs_check());

        // a second try the same day: the server refuses, the page says so
        settle();
        // settle lets the first sign-in's answer finish, so this click is a separate request on an
        // already signed day.
        button.performClick();
        waitFor("the refusal shown", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
