/*
 * Loads month-ticket data for a book through Retrofit and spreads it over LiveData fields:
 * balance, month votes, loading and failure flags, and the selected tip and super tip props. Views
 * change the selected props through the setters and pick one of three actions, each posting a
 * button label with an action key that observers compare against the companion's getters.
 * loadTickets raises loading before the request, and a result or a failure lowers it.
 */
package com.galnolix.huawei.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.galnolix.common.util.CollectionUtils
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.RewardMonthTicket
import com.galnolix.huawei.model.bean.RewardMonthTicket.TipPropBean

import retrofit2.Call

class MonthTicketViewModel(private val context: Application) : AndroidViewModel(context) {

    val ticket: MutableLiveData<RewardMonthTicket> = MutableLiveData()
    val monthVoteZero = MutableLiveData<Boolean>()
    val failed = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val balance = MutableLiveData<Int>()
    val buttonText = MutableLiveData<String>()
    val monthVote = MutableLiveData<Int>()
    private val tipProp = MutableLiveData<TipPropBean>()
    private val superTipProp = MutableLiveData<TipPropBean>()
    val actionKey = MutableLiveData<String>()

    companion object {
        private const val RECHARGE_ACTION = "go_to_recharege"
        private const val REWARD_ACTION = "do_reward"
        private const val VOTE_ACTION = "do_vote"

        // The constants stay private; these getters expose the same values so observers can
        // compare them with actionKey.
        val rechargeAction: String
            get() = RECHARGE_ACTION
        val rewardAction: String
            get() = REWARD_ACTION
        val voteAction: String
            get() = VOTE_ACTION
    }


    fun loadTickets(bookId: String?) {
        if (TextUtils.isEmpty(bookId)) {
            return
        }
        loading.value = true
        // TextUtils.isEmpty is true for null, so after the check above the !! cannot throw.
        APIManager.get().api.getTickets(bookId!!).enqueue(object : ResponseResultCallback<RewardMonthTicket>() {
            override fun onSuccess(call: Call<RewardMonthTicket>?, data: RewardMonthTicket?) {
                handleTicket(call, data)
            }

            override fun onFail(call: Call<RewardMonthTicket>?, error: APIError?) {
                super.onFail(call, error)
                loading.value = false
                failed.value = true
            }

            private fun handleTicket(call: Call<RewardMonthTicket>?, result: RewardMonthTicket?) {
                result?.also {
                    ticket.value = result
                    balance.setValue(it.balance)
                    monthVote.setValue(it.monthvote)
                    loading.value = false
                    // Resetting failed lets a successful retry after onFail clear the error state.
                    failed.value = false
                    // A reload keeps the chosen tip prop (found again by its id); the first entry
                    // is preselected only while none was chosen. An empty list keeps the previous
                    // selection.
                    if (CollectionUtils.isNotEmpty(it.tipProp)) {
                        tipProp.value = it.tipProp.firstOrNull { p -> p.id == tipProp.value?.id } ?: it.tipProp[0]
                    }
                    if (CollectionUtils.isNotEmpty(it.superTipProp)) {
                        // Unlike tipProp, this resets to the first entry on every reload,
                        // replacing any choice made through setSuperTipProp.
                        superTipProp.value = it.superTipProp[0]
                    }
                    // Nothing in this class sets monthVoteZero back to false, so once true it
                    // stays true for this ViewModel.
                    if (it.monthvote == 0) {
                        monthVoteZero.value = true
                    }
                }

            }

        })
    }

    fun getTipProp(): LiveData<TipPropBean> {
        return tipProp
    }

    /**
     * setValue must be called on the main thread; the next loadTickets keeps this choice while its
     * id is still in the returned list.
     */
    fun setTipProp(mTip: TipPropBean) {
        tipProp.value = mTip
    }

    fun getSuperTipProp(): LiveData<TipPropBean> {
        return superTipProp
    }

    fun setSuperTipProp(mTip: TipPropBean) {
        superTipProp.value = mTip
    }

    fun selectRecharge() {
        // postValue may be called from any thread and delivers later on the main thread; the label
        // and key are posted together so they stay paired.
        buttonText.postValue("充值")
        actionKey.postValue(RECHARGE_ACTION)
    }

    fun selectReward() {
        buttonText.postValue("打赏")
        actionKey.postValue(REWARD_ACTION)
    }

    fun selectVote() {
        buttonText.postValue("投一张")
        actionKey.postValue(VOTE_ACTION)
    }


}
