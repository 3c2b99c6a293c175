/*
 * Runs a chapter purchase as a chain of asynchronous calls whose callbacks drive the screen.
 * onCreate reads the BookChapter extra, then loadBalance and loadOptions run side by side;
 * loadOptions selects the first buyable option and calls loadPrice, and each tap on another
 * buyable cell does the same. purchase sends the selected option, and its success path goes
 * onPurchased, then the optional auto-buy subscription and the download-url lookup, then
 * finishPurchase, which posts the event and closes. The adapter's selected position is the state
 * the callbacks share, read through selectedOption.
 */
package com.galnolix.huawei.view.actvitity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.TextView
import com.fold.recyclyerview.BaseQuickAdapter
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.comment.LoadingDialogHelper
import com.galnolix.huawei.event.EventDispatcher
import com.galnolix.huawei.event.PurchaseEvent
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BuyInfo
import com.galnolix.huawei.model.bean.BuyOption
import com.galnolix.huawei.model.bean.ChapterAssetInfo
import com.galnolix.huawei.model.bean.UserBalance
import com.galnolix.huawei.view.adapter.BuyOptionAdapter
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.dialog.DefaultHeader
import com.galnolix.huawei.view.fragment.RechargeListFragment
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call

/**
 * Buying a paid chapter from the wallet's balance: the buy options of the chapter (this chapter,
 * the next N, all the rest), the price of the chosen one, and the purchase. Auto-buy is switched
 * on for the book when its box is ticked at the purchase. A purchase refused for a short balance
 * leads to the recharge screen, and the balance is read again when a recharge succeeds.
 *
 * On success the chapter, with its download url, goes out in a PurchaseEvent (the reader and the
 * catalog open it) and the screen closes.
 */
class PurchaseActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CHAPTER = "purchase_chapter"

        /**
         * The chapter travels as an extra that onCreate reads back with getSerializableExtra; a
         * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
         */
        fun start(context: Context, chapter: BookChapter) {
            val intent = Intent(context, PurchaseActivity::class.java)
            intent.putExtra(EXTRA_CHAPTER, chapter)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set once in onCreate and read later by loadPrice and purchase, each of which returns quietly
     * if it is still null.
     */
    private var chapter: BookChapter? = null
    private val optionAdapter = BuyOptionAdapter()
    private var tvBalance: TextView? = null
    private var tvPrice: TextView? = null
    private var cbAutoBuy: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        chapter = intent.getSerializableExtra(EXTRA_CHAPTER) as? BookChapter
        // A local val lets Kotlin smart-cast the chapter to non-null for the rest of onCreate.
        val chapter = this.chapter
        // A missing extra, or one of another type (the safe cast gives null), closes the screen
        // before any view is bound or request sent; return is needed because finish does not stop
        // onCreate.
        if (chapter == null) {
            finish()
            return
        }

        findViewById<TextView>(R.id.tv_purchase_chapter).text = chapter.title
        tvBalance = findViewById(R.id.tv_purchase_balance)
        tvPrice = findViewById(R.id.tv_purchase_price)
        cbAutoBuy = findViewById(R.id.cb_purchase_auto_buy)

        val optionList = findViewById<RecyclerView>(R.id.rv_buy_options)
        optionList.layoutManager = GridLayoutManager(this, 3)
        optionList.adapter = optionAdapter
        optionAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val option = optionAdapter.getItem(position)
            // Taps on a disabled option or on the cell already selected do nothing, so no second
            // price request goes out for the option already priced.
            if (option != null && option.isEneable && position != optionAdapter.getSelectedPosition()) {
                optionAdapter.setSelectedPosition(position)
                // Every cell is rebound, so the previously selected cell is redrawn along with the
                // new one.
                optionAdapter.notifyDataSetChanged()
                loadPrice(option)
            }
        })

        findViewById<RoundTextView>(R.id.btn_purchase).setOnClickListener { purchase() }

        // The two requests run in parallel and neither waits for the other.
        loadBalance()
        loadOptions(chapter)
    }

    override fun initialize() {
        DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle(getString(R.string.purchase_title))
                .build()
    }

    /**
     * Returns null when the adapter has no item at the selected position or that option is
     * disabled; purchase, the price callback and onActivityResult all go through this check.
     */
    private fun selectedOption(): BuyOption? {
        val option = optionAdapter.getItem(optionAdapter.getSelectedPosition())
        return if (option != null && option.isEneable) option else null
    }

    private fun loadBalance() {
        APIManager.get().api.getUserBalance(AccountHelper.get().userId.toString())
                .enqueue(object : ResponseResultCallback<UserBalance>() {
                    override fun onSuccess(call: Call<UserBalance>?, balance: UserBalance?) {
                        // The answer can arrive after the screen closed; a null balance leaves the
                        // balance text as it was.
                        if (isDestroyed || balance == null) return
                        tvBalance?.text = getString(R.string.purchase_balance, balance.totalCoin)
                    }
                })
    }

    private fun loadOptions(chapter: BookChapter) {
        LoadingDialogHelper.showLoading()
        APIManager.get().api.getBuyOptions(AccountHelper.get().userId, chapter.bid, chapter.cid)
                .enqueue(object : ResponseResultCallback<BuyInfo>() {
                    override fun onSuccess(call: Call<BuyInfo>?, buyInfo: BuyInfo?) {
                        // Dismissed before the isDestroyed check, so the dialog does not stay up
                        // for a screen that is gone.
                        LoadingDialogHelper.dismissLoading()
                        if (isDestroyed) return
                        val options = buyInfo?.options ?: emptyList<BuyOption>()
                        // The first option that can be bought starts selected.
                        val first = options.indexOfFirst { it.isEneable }
                        // The position is set before the data so the first bind already highlights
                        // it. Options [disabled, enabled, enabled] give first = 1; with no enabled
                        // option, 0 is set and selectedOption returns null, which leads to the
                        // nothing-to-buy text.
                        optionAdapter.setSelectedPosition(if (first < 0) 0 else first)
                        // The adapter gets a new ArrayList of its own rather than buyInfo's list.
                        optionAdapter.setNewData(ArrayList(options))
                        val option = selectedOption()
                        if (option != null) {
                            loadPrice(option)
                        } else {
                            tvPrice?.text = getString(R.string.purchase_nothing_to_buy)
                        }
                    }

                    override fun onFail(call: Call<BuyInfo>?, error: APIError?) {
                        super.onFail(call, error)
                        LoadingDialogHelper.dismissLoading()
                        if (isDestroyed) return
                        ToastUtils.showShort(error?.errorUserMsg)
                    }
                })
    }

    private fun loadPrice(option: BuyOption) {
        val chapter = this.chapter ?: return
        // The old price is cleared while the new one loads, so it never shows against another
        // option.
        tvPrice?.text = ""
        APIManager.get().api.getBuyPrice(AccountHelper.get().userId, chapter.bid, chapter.cid,
                option.id, option.isAllRest.toString())
                .enqueue(object : ResponseResultCallback<ResponseBody>() {
                    override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
                        val text = body?.string()
                        // An answer for an option no longer selected is dropped.
                        if (isDestroyed || text.isNullOrEmpty() || selectedOption() !== option) return
                        // optInt gives 0 when the answer has no "price" key.
                        val price = JSONObject(text).optInt("price")
                        tvPrice?.text = getString(R.string.purchase_price, price)
                    }
                })
    }

    private fun purchase() {
        val chapter = this.chapter ?: return
        val option = selectedOption()
        // With no buyable option selected, nothing is sent and only a toast explains why.
        if (option == null) {
            ToastUtils.showShort(getString(R.string.purchase_nothing_to_buy))
            return
        }
        val userId = AccountHelper.get().userId
        LoadingDialogHelper.showLoading()
        APIManager.get().api.purchaseChapter(userId, chapter.bid, chapter.cid, option.id,
                option.isAllRest.toString(), 1)
                .enqueue(object : ResponseResultCallback<ResponseBody>() {
                    override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
                        // Both an answer with a body and a 204 without one count as a purchase;
                        // the loading dialog stays up until finishPurchase.
                        onPurchased(chapter)
                    }

                    override fun onResponse204(call: Call<ResponseBody>?) {
                        onPurchased(chapter)
                    }

                    override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                        super.onFail(call, error)
                        LoadingDialogHelper.dismissLoading()
                        if (isDestroyed) return
                        ToastUtils.showShort(error?.errorUserMsg)
                        // Too few coins: recharge, then the balance is read again.
                        if (error != null && StringUtils.equals("balance_not_enough_error", error.errorMessage)) {
                            startActivityForResult(Intent(this@PurchaseActivity, RechargeActivity::class.java),
                                    RechargeListFragment.RECHARGE_REQUEST_CODE)
                        }
                    }
                })
    }

    private fun onPurchased(chapter: BookChapter) {
        val userId = AccountHelper.get().userId
        ToastUtils.showShort(getString(R.string.purchase_success))
        // The subscription runs on its own and its answer only logs; closing the screen does not
        // wait for it.
        if (cbAutoBuy?.isChecked == true) {
            APIManager.get().api.subscribeAutoBuy(userId, chapter.bid, 1)
                    .enqueue(object : ResponseResultCallback<ResponseBody>() {
                        override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
                            Logger.d("auto-buy on for " + chapter.bid)
                        }
                    })
        }
        // The bought chapter's text lives at a download url of its own.
        APIManager.get().api.getBookDownloadUrl(userId, chapter.bid, chapter.cid)
                .enqueue(object : ResponseResultCallback<ChapterAssetInfo>() {
                    override fun onSuccess(call: Call<ChapterAssetInfo>?, info: ChapterAssetInfo?) {
                        // The url is taken only when the answer says no payment is needed;
                        // otherwise the chapter keeps the url it came with.
                        if (info != null && !info.needPay) {
                            chapter.url = info.downloadUrl
                        }
                        finishPurchase(chapter)
                    }

                    override fun onFail(call: Call<ChapterAssetInfo>?, error: APIError?) {
                        super.onFail(call, error)
                        // A failed lookup still ends the purchase, so the screen closes either
                        // way.
                        finishPurchase(chapter)
                    }
                })
    }

    private fun finishPurchase(chapter: BookChapter) {
        LoadingDialogHelper.dismissLoading()
        // The event goes out before finish, and RESULT_OK tells a caller that started this screen
        // for a result that the chapter was bought.
        EventDispatcher.getInstance().post(PurchaseEvent(chapter))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a recharge that returned RESULT_OK refreshes; the balance and the price of the
        // option still selected are both requested again.
        if (requestCode == RechargeListFragment.RECHARGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadBalance()
            selectedOption()?.let { loadPrice(it) }
        }
    }
}
