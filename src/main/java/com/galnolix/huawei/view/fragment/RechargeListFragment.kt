/*
 * Shows a list of recharge plans and pay buttons, and pays for the plan the user has picked.
 * BaseListFragment builds the list, with RechargePlanListLoader as its presenter and
 * RechargePlanAdapter as its adapter. The adapter holds the selection, which onPay reads to build
 * a PayOrder for PayStarter. The PayCallback answers with a toast, and on success it closes the
 * host activity with RESULT_OK. The balance label is refreshed through the API on every onResume,
 * and only while a user is logged in.
 */
package com.galnolix.huawei.view.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundLinearLayout
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.RechargePlan
import com.galnolix.huawei.model.bean.UserBalance
import com.galnolix.huawei.pay.PayCallback
import com.galnolix.huawei.pay.PayMethod
import com.galnolix.huawei.pay.PayOrder
import com.galnolix.huawei.pay.PayStarter
import com.galnolix.huawei.loader.RechargePlanListLoader
import com.galnolix.huawei.view.actvitity.LoginActivity
import com.galnolix.huawei.view.adapter.RechargePlanAdapter
import com.galnolix.huawei.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import retrofit2.Call

class RechargeListFragment : BaseListFragment<RechargePlan, RechargePlanListLoader, RechargePlanAdapter>() {
    /**
     * Set in onViewCreated, so it is null before then; the balance callback writes to it through a
     * safe call.
     */
    var mTvAccountBalance: TextView? = null;
    /**
     * Dividers are inset 15dp on each side, are 1dp thick and use the comment_divider colour; the
     * visibility provider is asked, per position, whether to hide a divider.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(FlexibleDividerDecoration.VisibilityProvider { position, parent -> mListAdapter!!.headerLayoutCount > 0 && position == 0 && position == mListAdapter!!.itemCount })
                .build()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recharge_list;
    }

    override fun createPresenter(): RechargePlanListLoader {
        return RechargePlanListLoader(this);
    }

    override fun createAdapter(): RechargePlanAdapter? {
        return RechargePlanAdapter()
    }

    /**
     * The plans come as a single list, so paging is turned off.
     */
    override fun isLoadMoreEnable(): Boolean {
        return false;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter!!.onAttachedToRecyclerView(requireView().findViewById(R.id.recycler_view));

        mTvAccountBalance = requireView().findViewById(R.id.tv_account_balance);

       // All three buttons go through onPay and differ only in the PayMethod placed on the order.
       requireView().findViewById<RoundLinearLayout>(R.id.btn_wechat_pay).setOnClickListener {
            onPay(PayMethod.WECHAT)
        };
        requireView().findViewById<RoundLinearLayout>(R.id.btn_alipay).setOnClickListener {
            onPay(PayMethod.ALIPAY)
        };
        requireView().findViewById<RoundLinearLayout>(R.id.btn_hmsPay).setOnClickListener {
            onPay(PayMethod.HMS)
        };

    }

    /**
     * Checks run in order: a plan must be selected, the user must be logged in, and the adapter
     * item must exist. Only then is a PayOrder filled with the plan id, its coin amount, the
     * method and the user id, and handed to PayStarter.
     */
    private fun onPay(payMethod: PayMethod) {
        if (mListAdapter is RechargePlanAdapter) {
            // A selected position of -1 means no plan is chosen, so a toast asks for one and no
            // order is built.
            if (mListAdapter.getSelectedPosition() == -1) {
                ToastUtils.showShort("请选中一个套餐")
                return;
            }
            val plan  =  mListAdapter.getItem(mListAdapter.getSelectedPosition())
            val accountHelper = AccountHelper.get()
                    if (accountHelper.isLoggedIn) {
                        if (plan != null) {
                            val payOrder = PayOrder()
                            payOrder.chargeId = plan.id
                            payOrder.rechargeAmount = plan.coinAmount
                            payOrder.payMethod = payMethod

                            // The user id goes on the order as a string, the same form the balance
                            // request sends.
                            payOrder.uid = AccountHelper.get().userId.toString()
                            PayStarter(activity!!).startPay(payOrder, object : PayCallback {
                                override fun onPayFailed(payOrder: PayOrder) {
                                    Logger.d("pay on cancel")
                                    // Callbacks can arrive after the fragment has left its
                                    // activity, so each one returns early before reading resources
                                    // when isAttach is false.
                                    if (!isAttach) {
                                        return;
                                    }
                                    ToastUtils.showShort(resources.getString(R.string.recharge_cancel));
                                }

                                override fun onPayUrlReady(payOrder: PayOrder, errorCode: String?) {
                                    Logger.d("pay on err $errorCode")
                                    if (!isAttach) {
                                        return;
                                    }
                                    ToastUtils.showShort(resources.getString(R.string.recharge_failed));
                                }

                                // This is the only callback that ends the screen: it shows the
                                // success toast, sets RESULT_OK and finishes the host activity, so
                                // a caller waiting for a result receives OK.
                                override fun onPaying(payOrder: PayOrder) {
                                    Logger.d("pay success")
                                    if (!isAttach) {
                                        return;
                                    }
                                    ToastUtils.showShort(resources.getString(R.string.recharge_success));
                                    attachActivity?.setResult(Activity.RESULT_OK);
                                    attachActivity?.finish();
                                }

                            })
                        } else {
                            Logger.e("选中item 为空");
                        }
                    } else {
                        // A logged-out user is sent to LoginActivity; when the user comes back,
                        // onResume runs again and loads the balance.
                        ActivityUtils.startActivity(attachActivity, LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                    }
        }
    }

    override fun onResume() {
        super.onResume();
        // Runs on every resume, so the label catches up after a login or payment made on another
        // screen.
        fetchAccountBalance();
    }

    private fun fetchAccountBalance() {
        val accountHelper = AccountHelper.get()
        // When no user is logged in, no request is sent and the label keeps whatever text it
        // already has.
        if (accountHelper.isLoggedIn) {
            APIManager.get().api.getUserBalance(AccountHelper.get().userId.toString()).enqueue(object : ResponseResultCallback<UserBalance>() {
                override fun onSuccess(call: Call<UserBalance>?, result: UserBalance?) {
                    showBalance(call, result);
                }
                private fun showBalance(call: Call<UserBalance>?, balance: UserBalance?) {
                    // Nothing is written once the fragment is detached or when the body is null;
                    // for example, a totalCoin of 120 shows as 余额 120币.
                    if (isDetached || balance == null) {
                        return;
                    }
                    mTvAccountBalance?.text = "余额 " + balance.totalCoin + "币";
                }
            });

        }

    }


    companion object {
        public const val RECHARGE_REQUEST_CODE: Int = 2038;
    }
}
