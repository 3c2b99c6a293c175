/*
 * Covers the wallet screens against the test server. chapter() looks up a chapter of book b1 by
 * id, and buy() drives PurchaseActivity through one purchase. The tests use these after login()
 * and, where coins are needed, after rechargePaid(), to build up balances and records. One test
 * walks the recharge screen's three pay buttons and the entry activity for an external payment
 * answer without crediting anything. The others check the wallet and recharge records after a
 * credited order, the three levels of spend records, and that turning auto-buy off sticks both on
 * screen and at the server.
 */
package com.galnolix.huawei.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnolix.common.widget.switchbutton.SwitchButton;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.huawei.view.actvitity.AutoBuyPreferenceActivlty;
import com.galnolix.huawei.view.actvitity.BuyRecordFirstLevelDetailActivity;
import com.galnolix.huawei.view.actvitity.BuyRecordTwoLevelDetailActivity;
import com.galnolix.huawei.view.actvitity.PurchaseActivity;
import com.galnolix.huawei.view.actvitity.RechargeActivity;
import com.galnolix.huawei.view.actvitity.RechargeRecordsActivity;
import com.galnolix.huawei.view.actvitity.SpendRecordsActivity;
import com.galnolix.huawei.view.actvitity.WalletActivity;
import com.galnolix.huawei.view.widget.HeaderImgDialog;
import com.galnolix.huawei.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Wallet, recharge, records and auto-buy (issue 15): the wallet shows the server's balance; a
 * recharge lists the plans, makes an order and shows the unpaid answer of the billing stand-ins;
 * made paid from test code, the credited balance and the record show; a purchase is listed in the
 * spend records with its two detail levels; an auto-buy switch turned off stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWalletTest extends TestSupport {

    /**
     * Searches b1's catalog linearly by cid; an unknown id fails the test with an AssertionError
     * rather than returning null.
     */
    private static BookChapter chapter(String cid) throws Exception {
        for (BookChapter c : APIManager.get().getApi().getBookCatalog("b1").execute().body()) {
            if (c.getCid().equals(cid)) {
                return c;
            }
        }
        throw new AssertionError("no chapter " + cid);
    }

    /** Buys from chapter cid of b1 with the option at position on the purchase screen. */
    private void buy(String cid, int option, boolean autoBuy) throws Exception {
        BookChapter chapter = chapter(cid);
        Activity host = host(Fragment.class, null);
        // Clears started activities after the fresh host is made, so openStarted() returns the
        // purchase screen started for this chapter.
        forgetStarted();
        PurchaseActivity.Companion.start(host, chapter);
        PurchaseActivity purchase = openStarted(PurchaseActivity.class);
        RecyclerView options = purchase.findViewById(R.id.rv_buy_options);
        // Three options are expected, and option picks one by position; in spendRecordLevels 0
        // buys this chapter alone and 2 buys all the rest.
        waitFor("the buy options", () -> itemCount(options) == 3);
        TextView price = purchase.findViewById(R.id.tv_purchase_price);
        row(options, option).performClick();
        waitFor("the price", () -> price.getText().length() > 0);
        ((CheckBox) purchase.findViewById(R.id.cb_purchase_auto_buy)).setChecked(autoBuy);
        // The auto-buy box is set just before buying, so the purchase carries the caller's choice;
        // autoBuySwitchTurnedOffStaysOff relies on passing true.
        purchase.findViewById(R.id.btn_purchase).performClick();
        // A finishing screen marks a completed purchase; a refused one stays open.
        waitFor("the purchase", purchase::isFinishing);
    }

    @Test
    public void unpaidRecharge() throws Exception {
        login();
        // The wallet starts empty, so any credit would show in the total checked at the end.
        assertEquals("0币", walletTotal());

        RechargeActivity recharge = start(RechargeActivity.class, null);
        RecyclerView plans = list(recharge);
        // Three plans are expected; the middle one, row 1, shows 30 yuan for 3000 coins plus 300
        // free.
        waitFor("the plans", () -> itemCount(plans) == 3);
        List<String> shown = texts(row(plans, 1));
        assertTrue(shown.toString(), shown.contains("30元") && shown.contains("3000币") && shown.contains("赠300"));
        TextView balance = recharge.findViewById(R.id.tv_account_balance);
        waitFor("the balance", () -> "余额 0币".contentEquals(balance.getText()));

        // Alipay and Huawei pay answer unpaid (cancelled): an order is made, nothing is credited
        recharge.findViewById(R.id.btn_alipay).performClick();
        // The first two buttons each make an order and get an unpaid answer, shown as the cancel
        // toast; lastOrderId() is read after each to check that each press makes its own order.
        waitFor("Alipay's answer", () -> string(R.string.recharge_cancel).equals(toast()));
        String alipayOrder = lastOrderId();
        assertNotNull(alipayOrder);

        // The toast record is reset before each button, so the next wait cannot be met by the
        // previous toast.
        ShadowToast.reset();
        recharge.findViewById(R.id.btn_hmsPay).performClick();
        waitFor("Huawei pay's answer", () -> string(R.string.recharge_cancel).equals(toast()));
        assertNotEquals(alipayOrder, lastOrderId());

        // no WeChat app here: the pay request is not sent
        ShadowToast.reset();
        recharge.findViewById(R.id.btn_wechat_pay).performClick();
        // With no external app present, the request is not sent, a failure toast shows and the
        // recharge screen stays open.
        waitFor("WeChat's answer", () -> string(R.string.recharge_failed).equals(toast()));
        assertFalse(recharge.isFinishing());

        // the WeChat app's answer, cancelled, comes to WXPayEntryActivity as an intent
        PayResp resp = new PayResp();
        // The answer is built with errCode -2 and the last order's id, and the entry activity is
        // expected to answer it with the cancel toast.
        resp.errCode = -2;
        resp.prepayId = lastOrderId();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://pay";
        forgetStarted();
        // send() starts the entry activity by intent. The test captures that intent, adds a token
        // extra to it, and starts WXPayEntryActivity with it itself.
        MMessageActV2.send(app(), args);
        Intent answer = nextStarted();
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        ShadowToast.reset();
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer);
        assertEquals(string(R.string.recharge_cancel), toast());
        // The entry activity shows its toast and finishes after handling the answer.
        assertTrue(entry.isFinishing());

        // After the unpaid answers the balance is still zero, and the records list reports no data
        // while showing one row, its empty-state view.
        assertEquals("0币", walletTotal());
        RechargeRecordsActivity records = start(RechargeRecordsActivity.class, null);
        waitFor("the empty records", () -> data(list(records)).isEmpty() && itemCount(list(records)) == 1);
    }

    @Test
    public void paidRechargeSetFromTestCode() throws Exception {
        login();
        // rechargePaid(1) credits the middle plan, 3000 coins plus 300 free, which gives the 3300
        // total below.
        rechargePaid(1);

        WalletActivity wallet = start(WalletActivity.class, null);
        TextView total = wallet.findViewById(R.id.tv_total_coin);
        waitFor("the balance", () -> "3300币".contentEquals(total.getText()));
        assertEquals("充值币 3000", ((TextView) wallet.findViewById(R.id.tv_coin_by_purchase)).getText().toString());
        assertEquals("赠送币 300", ((TextView) wallet.findViewById(R.id.tv_coin_for_free)).getText().toString());

        // the wallet's entry opens the records, which list the credited order
        wallet.findViewById(R.id.root_charge_record).performClick();
        RechargeRecordsActivity records = openStarted(RechargeRecordsActivity.class);
        RecyclerView list = list(records);
        waitFor("the record", () -> data(list).size() == 1);
        List<String> shown = texts(row(list, 0));
        // The single record shows both credited amounts and the pay method.
        assertTrue(shown.toString(), shown.contains("充值") && shown.contains("+3000币 +300赠币") && shown.contains("华为支付"));
    }

    @Test
    public void spendRecordLevels() throws Exception {
        login();
        // rechargePaid(0) gives 600 coins; after spending 30 and 76 the total is 600 - 106 = 494.
        rechargePaid(0);
        buy("c4", 0, false);   // this chapter: 30
        buy("c5", 2, false);   // all the rest, c5-c8: (20 + 25 + 30 + 20) * 0.8 = 76
        assertEquals("494币", walletTotal());

        WalletActivity wallet = start(WalletActivity.class, null);
        forgetStarted();
        wallet.findViewById(R.id.root_purchase_record).performClick();
        SpendRecordsActivity spend = openStarted(SpendRecordsActivity.class);
        RecyclerView books = list(spend);
        // Spend records are grouped per book, so both purchases of b1 give a single row totalling
        // 106.
        waitFor("the spend record", () -> data(books).size() == 1);
        assertTrue(texts(row(books, 0)).contains("消费 106币"));

        row(books, 0).performClick();
        // The row click's intent is captured and the first-level screen is started by hand with
        // it; book_id must name b1.
        Intent firstIntent = nextStarted();
        assertEquals("b1", firstIntent.getStringExtra("book_id"));
        BuyRecordFirstLevelDetailActivity first = start(BuyRecordFirstLevelDetailActivity.class, firstIntent);
        RecyclerView trades = list(first);
        // Two purchases are listed: the later batch of chapters 5 to 8 at row 0 and the single
        // chapter 4 at row 1.
        waitFor("the purchases of b1", () -> data(trades).size() == 2);
        List<String> batch = texts(row(trades, 0));
        assertTrue(batch.toString(), batch.contains("批量购买：5-8章") && batch.contains("76充值币  0赠送币"));
        List<String> single = texts(row(trades, 1));
        assertTrue(single.toString(), single.get(0).startsWith("购买：第4章"));

        // a single purchase has no second level
        row(trades, 1).performClick();
        // Clicking the single purchase starts nothing.
        assertNull(nextStarted());

        row(trades, 0).performClick();
        Intent secondIntent = nextStarted();
        assertNotNull(secondIntent);
        BuyRecordTwoLevelDetailActivity second = start(BuyRecordTwoLevelDetailActivity.class, secondIntent);
        RecyclerView chapters = list(second);
        // The batch's second level has one row per chapter, four here, and its first row, chapter
        // 5, shows that chapter's 20 coins.
        waitFor("the chapters of the batch", () -> data(chapters).size() == 4);
        List<String> firstChapter = texts(row(chapters, 0));
        assertTrue(firstChapter.toString(), firstChapter.get(0).startsWith("购买：第5章") && firstChapter.contains("20充值币"));
    }

    @Test
    public void autoBuySwitchTurnedOffStaysOff() throws Exception {
        login();
        rechargePaid(0);
        // Buying c4 with auto-buy checked turns auto-buy on for b1, so the preference list starts
        // with one checked switch.
        buy("c4", 0, true);

        AutoBuyPreferenceActivlty prefs = start(AutoBuyPreferenceActivlty.class, null);
        RecyclerView list = list(prefs);
        waitFor("the auto-buy book", () -> data(list).size() == 1);
        SwitchButton button = row(list, 0).findViewById(R.id.btn_switch);
        assertTrue(button.isChecked());

        // turned off, then "cancel" in the dialog: back on, nothing sent
        button.performClick();
        // Each click on the switch shows the confirm dialog, and dialog() waits until it is
        // showing.
        HeaderImgDialog dialog = dialog(prefs);
        dialog.getDialog().findViewById(R.id.dialog_negative).performClick();
        settle();
        // Cancel turns the switch back on and keeps the book in the list.
        assertTrue(button.isChecked());
        assertEquals(1, data(list).size());

        // turned off and confirmed: the book leaves the list
        button.performClick();
        dialog = dialog(prefs);
        dialog.getDialog().findViewById(R.id.dialog_positive).performClick();
        // Confirming removes the book from the list once the change is done.
        waitFor("the book to leave the list", () -> data(list).isEmpty());

        // reopened, it is still off
        AutoBuyPreferenceActivlty again = start(AutoBuyPreferenceActivlty.class, null);
        RecyclerView listAgain = list(again);
        // A fresh screen shows the empty-state text in error_text, which is found after the list
        // is laid out.
        waitFor("the empty list", () -> layout(listAgain).findViewById(R.id.error_text) != null);
        assertTrue(data(listAgain).isEmpty());
        assertEquals("暂无自动购买书籍，开启后阅读更爽快~",
                ((TextView) listAgain.findViewById(R.id.error_text)).getText().toString());

        // and the server agrees: the next paid chapter is not bought by itself but offered
        Activity host = host(Fragment.class, null);
        forgetStarted();
        // Opening c5 with auto-buy off starts the purchase screen and leaves the balance at 570
        // (600 - 30 for c4), so nothing was bought without asking.
        PayNavigator.Companion.openChapter(new WeakReference<>(host),
                APIManager.get().getApi().getBookDetail("b1").execute().body().getBook(), chapter("c5"));
        started(PurchaseActivity.class);
        assertEquals("570币", walletTotal());
    }

    /**
     * Finds the auto-buy list fragment in the content frame and waits until its child dialog
     * tagged HeaderImgDialog is showing; the one-element array lets the lambda hand the found
     * dialog back.
     */
    private HeaderImgDialog dialog(AutoBuyPreferenceActivlty prefs) {
        Fragment list = prefs.getSupportFragmentManager().findFragmentById(android.R.id.content);
        HeaderImgDialog[] found = new HeaderImgDialog[1];
        waitFor("the dialog", () -> {
            found[0] = (HeaderImgDialog) list.getChildFragmentManager().findFragmentByTag("HeaderImgDialog");
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        });
        return found[0];
    }
}
