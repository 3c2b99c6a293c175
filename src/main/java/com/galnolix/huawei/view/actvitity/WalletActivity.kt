/*
 * Shows the user's coin balance and links to the recharge, spending records, recharge records and
 * auto-buy screens. onCreate sets the layout and wires the four click targets. onResume calls
 * loadBalance each time the screen comes to the front, so the balance is fetched again after
 * returning from another screen. loadBalance requests the balance only for a logged-in user and
 * hands the totals to displayBalance. When the user is logged out or the request fails, zeros are
 * shown instead.
 */
package com.galnolix.huawei.view.actvitity

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.RelativeLayout
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.UserBalance
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.common.CommonActions
import com.galnolix.huawei.view.dialog.DefaultHeader
import retrofit2.Call

class WalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        // The recharge button opens RechargeActivity and also reports the WALLET_RECHARGE event;
        // the other three rows only navigate.
        findViewById<RoundTextView>(R.id.btn_go_to_charge).setOnClickListener({
            ActivityUtils.startActivity(this, RechargeActivity::class.java)
            CommonActions.reportEvent(this, "WALLET_RECHARGE")
        })
        findViewById<RelativeLayout>(R.id.root_purchase_record).setOnClickListener({
            ActivityUtils.startActivity(this, SpendRecordsActivity::class.java)
        })
        findViewById<RelativeLayout>(R.id.root_charge_record).setOnClickListener({
            ActivityUtils.startActivity(this, RechargeRecordsActivity::class.java)
        })
        findViewById<RelativeLayout>(R.id.root_auto_buy).setOnClickListener({
            ActivityUtils.startActivity(this, AutoBuyPreferenceActivlty::class.java)
        })
    }

    override fun initialize() {
        DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("我的钱包")
                .build()
    }

    private fun loadBalance() {
        val accountManager = AccountHelper.get()
        if (accountManager.isLoggedIn()) {
            val apiclient = APIManager.get().api
            // The request is asynchronous, so a callback can arrive after the activity is
            // destroyed. Both callbacks return early in that case, because displayBalance looks up
            // views by id.
            apiclient.getUserBalance(AccountHelper.get().userId.toString()).enqueue(object : ResponseResultCallback<UserBalance>() {
                override fun onSuccess(call: Call<UserBalance>?, result: UserBalance?) {
                    if (isDestroyed) return;

                    // A null result leaves the values already on screen rather than zeroing them.
                    if (result != null) {
                        displayBalance(result.totalCoin, result.coinByPurchase, result.coinByGift)
                    }
                }

                override fun onFail(call: Call<UserBalance>?, error: APIError?) {
                    super.onFail(call, error)

                    if (isDestroyed) return

                    displayBalance(0, 0, 0)
                }
            })
        } else {
            displayBalance(0, 0, 0)
        }
    }

    /**
     * Builds three styled strings. For totalCoin = 120 the text is "120币" and the 42sp size span
     * covers indices 0 to 3, so only the digits are enlarged. The two lower lines span indices 0
     * to 4, which is the three-character label plus its space. The label is drawn in the secondary
     * color, and the number keeps the view's default color.
     */
    private fun displayBalance(totalCoin: Int, purchaseCoin: Int, giftCoin: Int) {
        val balanceString = SpannableStringBuilder(totalCoin.toString() + "币")
        balanceString.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(42f)), 0, totalCoin.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        (findViewById<AppCompatTextView>(R.id.tv_total_coin)).setText(balanceString)

        val purchaseCoinStr = SpannableStringBuilder("充值币 $purchaseCoin")
        val secondaryColorSpan = ForegroundColorSpan(resources.getColor(R.color.textColorSecondary))
        purchaseCoinStr.setSpan(secondaryColorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_coin_by_purchase).setText(purchaseCoinStr)

        val giftCoinStr = SpannableStringBuilder("赠送币 $giftCoin")
        giftCoinStr.setSpan(secondaryColorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_coin_for_free).setText(giftCoinStr)
    }

    override fun onResume() {
        super.onResume()
        loadBalance()
    }
}
