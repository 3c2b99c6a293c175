package com.galnolix.huawei.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.LoginActivity;
import com.galnolix.huawei.view.actvitity.PurchaseActivity;
import com.galnolix.huawei.view.actvitity.RechargeActivity;
import com.galnolix.reader.reading.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chapter purchase (issue 14): a paid chapter asks a logged-out user to log in; with enough
 * balance it is bought, the balance drops by its price and it reads; with too little the purchase
 * is refused and leads to recharge; a bought chapter opens without asking again.
 * Book b1 of the stand-in: c1-c3 free, c4 costs 30, c5-c8 cost 20, 25, 30, 20.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPurchaseTest extends TestSupport {

    private BookInfo book;

    private BookInfo book() throws Exception {
        if (book == null) {
            book = APIManager.get().getApi().getBookDetail("b1").execute().body().getBook();
        }
        return book;
    }

    /** The catalog of b1 as the app reads it. */
    private static List<BookChapter> catalog() throws Exception {
        return APIManager.get().getApi().getBookCatalog("b1").execute().body();
    }

    private void open(Activity from, BookChapter chapter) throws Exception {
        PayNavigator.Companion.openChapter(new WeakReference<>(from), book(), chapter);
    }

    /** The purchase screen that the app started last, with its options and price loaded. */
    private PurchaseActivity purchaseScreen() {
        PurchaseActivity purchase = openStarted(PurchaseActivity.class);
        RecyclerView options = purchase.findViewById(R.id.rv_buy_options);
        waitFor("the buy options", () -> itemCount(options) == 3);
        TextView price = purchase.findViewById(R.id.tv_purchase_price);
        waitFor("the price", () -> price.getText().length() > 0);
        return purchase;
    }

    @Test
    public void aPaidChapterAsksALoggedOutUserToLogIn() throws Exception {
        Activity host = host(Fragment.class, null);
        List<BookChapter> chapters = catalog();

        // a free chapter opens in the reader at once
        open(host, chapters.get(0));
        Intent reader = started(ReadActivity.class);
        assertEquals("c1", reader.getStringExtra("chapter_id"));

        // a paid one, as the reader's next-chapter button asks for it, sends a logged-out user
        // to the login screen, nothing else
        PayNavigator.Companion.openPurchase(new WeakReference<>(host), book(), chapters.get(3));
        started(LoginActivity.class);
        settle();
        assertNull(nextStarted());

        // logged in, the same chapter goes to the purchase screen
        login();
        open(host, chapters.get(3));
        started(PurchaseActivity.class);
    }

    @Test
    public void buyAndRead() throws Exception {
        login();
        rechargePaid(0);
        assertEquals("600币", walletTotal());

        Activity host = host(Fragment.class, null);
        BookChapter c4 = catalog().get(3);
        assertFalse(c4.isFree());
        assertNull(c4.getUrl());
        forgetStarted();
        open(host, c4);
        PurchaseActivity purchase = purchaseScreen();
        TextView balance = purchase.findViewById(R.id.tv_purchase_balance);
        waitFor("the balance", () -> balance.getText().length() > 0);
        assertEquals("余额 600币", balance.getText().toString());
        assertEquals("价格 30币", ((TextView) purchase.findViewById(R.id.tv_purchase_price)).getText().toString());
        RecyclerView options = purchase.findViewById(R.id.rv_buy_options);
        assertTrue(texts(row(options, 0)).contains("当前章节"));

        int before = purchases.size();
        purchase.findViewById(R.id.btn_purchase).performClick();
        PurchaseActivity screen = purchase;
        waitFor("the purchase", screen::isFinishing);
        assertEquals(string(R.string.purchase_success), toast());

        // the bought chapter, with the url of its text, went out to the reader and the catalog
        waitFor("the purchase event", () -> purchases.size() > before);
        BookChapter bought = purchases.get(purchases.size() - 1).data;
        assertNotNull(bought);
        assertEquals("c4", bought.getCid());
        assertNotNull(bought.getUrl());
        assertEquals("570币", walletTotal());

        // opened again it goes straight to the reader, which reads its text
        forgetStarted();
        open(host, catalog().get(3));
        Intent reader = started(ReadActivity.class);
        assertEquals("c4", reader.getStringExtra("chapter_id"));
        String url = reader.getStringExtra("download_url");
        assertNotNull(url);
        String text = APIManager.get().getApi().getChapterContent(url).blockingFirst().string();
        assertTrue(text.length() > 100);
        assertEquals("570币", walletTotal());
    }

    @Test
    public void tooLittleBalanceIsRefusedAndLeadsToRecharge() throws Exception {
        login();
        Activity host = host(Fragment.class, null);
        PurchaseActivity.Companion.start(host, catalog().get(3));
        PurchaseActivity purchase = purchaseScreen();
        TextView balance = purchase.findViewById(R.id.tv_purchase_balance);
        waitFor("the balance", () -> "余额 0币".contentEquals(balance.getText()));

        forgetStarted();
        purchase.findViewById(R.id.btn_purchase).performClick();
        Intent recharge = started(RechargeActivity.class);
        assertEquals("余额不足，请充值", toast());
        assertFalse(purchase.isFinishing());
        assertEquals("0币", walletTotal());

        // recharged (paid from test code), back on the purchase screen the balance is read again
        rechargePaid(0);
        shadowOf(purchase).receiveResult(recharge, Activity.RESULT_OK, null);
        waitFor("the new balance", () -> "余额 600币".contentEquals(balance.getText()));
        purchase.findViewById(R.id.btn_purchase).performClick();
        waitFor("the purchase", purchase::isFinishing);
        assertEquals("570币", walletTotal());
    }
}
