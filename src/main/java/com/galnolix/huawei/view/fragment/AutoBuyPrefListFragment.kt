/*
 * Lists the books that have auto-buy turned on, using the base list fragment with
 * AutoBuyPrefListLoader and AutoBuyListAdapter. When the user turns off a row's switch, a confirm
 * dialog opens. Confirming sends a subscribeAutoBuy request, and on success the book is removed
 * from the adapter's data. Cancelling, or closing the dialog by touching outside it, turns the
 * switch back on. The divider provider and the error text also work through the adapter reference
 * that createAdapter stores.
 */
package com.galnolix.huawei.view.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fold.dialog.listener.OnDialogButtonClickListener
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.switchbutton.SwitchButton
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.AutoBuyPrefItem
import com.galnolix.huawei.loader.AutoBuyPrefListLoader
import com.galnolix.huawei.view.adapter.AutoBuyListAdapter
import com.galnolix.huawei.view.base.BaseListFragment
import com.galnolix.huawei.view.widget.HeaderImgDialog
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import retrofit2.Call

class AutoBuyPrefListFragment : BaseListFragment<AutoBuyPrefItem,AutoBuyPrefListLoader,AutoBuyListAdapter>() {
    /**
     * Set in createAdapter so the dialog callbacks and the divider provider can reach the concrete
     * adapter. It stays null until then, and if it is still null in onViewCreated, the safe call
     * attaches no switch listener.
     */
    var autoBuyListAdapter : AutoBuyListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        autoBuyListAdapter?.setListener(object : AutoBuyListAdapter.AutoBuyPrefListener {
            override fun onSwitchChanged(item: AutoBuyPrefItem, btnSwitch: SwitchButton) {
                // The switch has already been flipped when this runs. The dialog either confirms
                // the change on the server or, on cancel or outside close, turns it back on.
                val dialog = HeaderImgDialog.Builder(childFragmentManager)
                        .setTitle("关闭自动订阅")
                        .setTitleColor(R.color.colorAccent)
                        .setMessage("关闭后，会影响阅读体验の~(,,´•ω•)ノ")
                        .setMessageColor(R.color.textColor1)
                        .setCancelText("我再想想")
                        .setConfirmText("确定")
                        .setOnConfirmListener(object : OnDialogButtonClickListener {
                            override fun onClick() {
                                // Read once, when confirm is tapped. The success callback later
                                // changes this same list object and then refreshes the adapter.
                                val list = autoBuyListAdapter?.data

                                // Sends the account's user id and the item's book id. The row is
                                // only removed after the server reports success.
                                APIManager.get()
                                        .api
                                        .subscribeAutoBuy(AccountHelper.get().userId, item.bid, 0)
                                        .enqueue(object : ResponseResultCallback<ResponseBody>() {
                                            override fun onSuccess(response: Call<ResponseBody>?, body: ResponseBody?) {
                                                Logger.d("订阅修改成功")

                                                // The response can arrive after the fragment has
                                                // detached, so nothing touches the list or views
                                                // after that.
                                                if (!isAttach()) return
                                                // 取消订阅的成功后，删除list中的次item
                                                list?.remove(item)
                                                autoBuyListAdapter?.notifyDataSetChanged()

                                                // Once the last book is removed, onRefresh reloads
                                                // from the loader instead of leaving a blank list on
                                                // screen.
                                                list?.let {
                                                    if (it.size == 0 ){
                                                        onRefresh()
                                                    }
                                                }



                                            }

                                            override fun onFail(response: Call<ResponseBody>?, e: APIError?) {
                                                // The base failure handling runs first, and then the
                                                // error message is logged.
                                                super.onFail(response, e)
                                                Logger.d(e?.errorMessage)
                                            }
                                        })

                            }
                        })
                        .setOnCancelListener(object : OnDialogButtonClickListener {
                            override fun onClick() {
                                if (!isAttach()) return
                                // Cancelling keeps the book subscribed, so the switch goes back to
                                // checked.
                                btnSwitch.isChecked = true
                            }
                        })
                        .build()
                // Closing the dialog by touching outside it counts as a cancel and turns the
                // switch back on in the same way.
                dialog?.setOutCloseListener(object : HeaderImgDialog.OutCloseListener {
                    override fun onOutClose(dialog: DialogInterface?) {
                        if (!isAttach()) return
                        btnSwitch.isChecked = true
                    }
                })

            }
        })
    }

    override fun createAdapter(): AutoBuyListAdapter {
        var adapter =  AutoBuyListAdapter()
        autoBuyListAdapter = adapter
        return adapter
    }

    override fun createPresenter(): AutoBuyPrefListLoader {
        return AutoBuyPrefListLoader(this)
    }


    /// Devider
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Dividers are 1dp high, start 78dp from the left edge and run to the right edge.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(78f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        // True only when a header exists, position is 0 and itemCount is also 0.
                        // For example, with 1 header and 5 items, position 0 is compared with 5,
                        // the result is false, and the divider is drawn.
                        if (autoBuyListAdapter?.headerLayoutCount!! > 0 && position == 0) {
                            val adapter = autoBuyListAdapter
                            if (adapter != null && position == adapter.itemCount) return true
                        }
                        return false
                    }
                })
                .build()
    }

    override fun handleError(apiError: APIError?) {
        super.handleError(apiError)
        if (mErrorView == null) {
            return
        }
        // Replaces the base error text with the message for an empty auto-buy list. The early
        // return covers the case where no error view has been set up.
        mErrorView.findViewById<TextView>(R.id.error_text).text = "暂无自动购买书籍，开启后阅读更爽快~"
    }
}
