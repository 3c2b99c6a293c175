/*
 * Runs a bottom sheet for one book whose single action button follows state held in a shared view
 * model. The page on screen picks the action group; on the reward page the selected prop's price
 * against the balance picks tipping or recharging. onViewCreated reads the book id and starting
 * tab from the arguments, wires pager, tabs and observers, then selects the starting page. A tap
 * first requires login, then dispatches on the view model's actionKey. Network callbacks check
 * isAdded before touching the UI, and each success calls loadTickets for the book.
 */
package com.galnolix.huawei.view.common

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galnolix.common.util.ToastUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.model.api.APIError
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.MonthVoteCount
import com.galnolix.huawei.model.bean.RewardMonthTicket
import com.galnolix.huawei.navigation.ActivityNavigator
import com.galnolix.huawei.view.actvitity.RechargeActivity
import com.galnolix.huawei.view.adapter.BookPagerAdapter
import com.galnolix.huawei.viewmodel.MonthTicketViewModel
import retrofit2.Call

/**
 * The reward / month ticket sheet of a book (from its detail and from the reader): tabs over
 * BookPagerAdapter's two pages (RewardFragment, MonthTicketFragment) and one button whose text
 * and action come from the activity-scoped MonthTicketViewModel: tip the selected prop
 * (getReward), recharge when the balance is below its price, or vote a month ticket (getVote).
 * The user's tickets and balance are reloaded after each tip or vote.
 */
class RewardMonthTicketDialog : BottomSheetDialogFragment() {

    /**
     * KEY_BID and KEY_TAB are the argument keys that show writes and onViewCreated reads; the tab
     * constants are pager positions compared directly with currentItem.
     */
    companion object {
        private const val KEY_BID = "bid"
        private const val KEY_TAB = "tab"
        const val TAB_REWARD = 0
        const val TAB_MONTH_TICKET = 1

        /**
         * Shows the sheet of book bid on page tab (TAB_REWARD or TAB_MONTH_TICKET). Nothing shows
         * without a fragment manager or a book id.
         */
        fun show(fragmentManager: FragmentManager?, bid: String?, tab: Int) {
            // TextUtils.isEmpty treats null and "" alike, so both leave without showing anything.
            if (fragmentManager == null || TextUtils.isEmpty(bid)) {
                return
            }
            val dialog = RewardMonthTicketDialog()
            val args = Bundle()
            args.putString(KEY_BID, bid)
            args.putInt(KEY_TAB, tab)
            dialog.arguments = args
            dialog.show(fragmentManager, "reward_month_ticket")
        }
    }

    /**
     * Stays "" until onViewCreated reads the arguments; reward and vote send whatever it holds.
     */
    private var bid: String = ""
    private var viewModel: MonthTicketViewModel? = null
    private var pager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_reward_month_ticket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bid = arguments?.getString(KEY_BID) ?: ""
        // Scoped to the host activity, so the instance outlives this sheet and is the same one any
        // other caller gets for that activity.
        val vm = ViewModelProviders.of(requireActivity()).get(MonthTicketViewModel::class.java)
        viewModel = vm

        val viewPager = view.findViewById<ViewPager>(R.id.vp_reward_month_ticket)
        pager = viewPager
        viewPager.adapter = BookPagerAdapter(childFragmentManager, bid)
        // Swipes and tab taps both end up here, so tab colours and the button's action follow
        // every page change.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })
        view.findViewById<View>(R.id.tv_tab_reward).setOnClickListener { viewPager.currentItem = TAB_REWARD }
        view.findViewById<View>(R.id.tv_tab_month_ticket).setOnClickListener { viewPager.currentItem = TAB_MONTH_TICKET }

        val button = view.findViewById<TextView>(R.id.btn_reward_action)
        vm.buttonText.observe(this, Observer<String> { button.text = it })
        // A new prop or balance may turn the reward button into a recharge button and back.
        vm.getTipProp().observe(this, Observer<RewardMonthTicket.TipPropBean> { refreshRewardAction() })
        vm.balance.observe(this, Observer<Int> { refreshRewardAction() })
        button.setOnClickListener { onAction() }

        // A missing key or missing arguments start on TAB_REWARD; selectPage is then called
        // directly so colours and action are set whether or not the listener reports this first
        // page.
        viewPager.currentItem = arguments?.getInt(KEY_TAB, TAB_REWARD) ?: TAB_REWARD
        selectPage(viewPager.currentItem)
    }

    private fun selectPage(position: Int) {
        // Returns when the sheet has no view, since the tab labels are looked up in it.
        val view = view ?: return
        val accent = ContextCompat.getColor(view.context, R.color.colorAccent)
        val normal = ContextCompat.getColor(view.context, R.color.textColor2)
        view.findViewById<TextView>(R.id.tv_tab_reward).setTextColor(if (position == TAB_REWARD) accent else normal)
        view.findViewById<TextView>(R.id.tv_tab_month_ticket).setTextColor(if (position == TAB_MONTH_TICKET) accent else normal)
        // For example, position 1 colours the month-ticket tab with the accent, the reward tab
        // with textColor2, and calls selectVote.
        if (position == TAB_REWARD) {
            refreshRewardAction()
        } else {
            viewModel?.selectVote()
        }
    }

    private fun refreshRewardAction() {
        val vm = viewModel ?: return
        // The prop and balance observers fire on either page; without this guard they would turn
        // the vote button back into reward or recharge.
        if (pager?.currentItem != TAB_REWARD) {
            return
        }
        val tip = vm.getTipProp().value
        val balance = vm.balance.value
        // For example, a price of 100 with balance 30 selects recharge, while balance 100 selects
        // reward; an unknown prop or balance also selects reward.
        if (tip != null && balance != null && balance < tip.price) {
            vm.selectRecharge()
        } else {
            vm.selectReward()
        }
    }

    private fun onAction() {
        val context = context ?: return
        // A logged-out user is sent to login and the tap goes no further.
        if (!AccountHelper.get().isLoggedIn) {
            ActivityNavigator.startLoginIfNeeded(context)
            return
        }
        // A null or unmatched key matches no branch, so the tap does nothing.
        when (viewModel?.actionKey?.value) {
            MonthTicketViewModel.rechargeAction -> startActivity(Intent(context, RechargeActivity::class.java))
            MonthTicketViewModel.rewardAction -> reward()
            MonthTicketViewModel.voteAction -> vote()
        }
    }

    private fun reward() {
        val tip = viewModel?.getTipProp()?.value ?: return
        // The prop id is sent as a string together with the book id.
        APIManager.get().api.getReward(bid, tip.id.toString()).enqueue(object : ResponseResultCallback<RewardMonthTicket>() {
            override fun onSuccess(call: Call<RewardMonthTicket>?, result: RewardMonthTicket?) {
                // The response can arrive after the sheet is dismissed, so toast and reload only
                // run while still added.
                if (isAdded) {
                    ToastUtils.showShort("打赏成功")
                    viewModel?.loadTickets(bid)
                }
            }

            override fun onFail(call: Call<RewardMonthTicket>?, error: APIError?) {
                // The base class's failure handling runs first; the toast falls back to a fixed
                // text when the error has no user message.
                super.onFail(call, error)
                if (isAdded) {
                    ToastUtils.showShort(error?.errorUserMsg ?: "打赏失败")
                }
            }
        })
    }

    private fun vote() {
        APIManager.get().api.getVote(bid).enqueue(object : ResponseResultCallback<MonthVoteCount>() {
            override fun onSuccess(call: Call<MonthVoteCount>?, result: MonthVoteCount?) {
                // Read once into a local so the null check covers every later use in this
                // callback.
                val view = view
                if (!isAdded || view == null) {
                    return
                }
                ToastUtils.showShort("投票成功")
                // The new monthvote count fills the detail string and unhides the label; a null
                // result leaves it as it was.
                if (result != null) {
                    val votes = view.findViewById<TextView>(R.id.tv_book_month_votes)
                    votes.text = getString(R.string.detail_book_month_votes, result.monthvote)
                    votes.visibility = View.VISIBLE
                }
                viewModel?.loadTickets(bid)
            }

            override fun onFail(call: Call<MonthVoteCount>?, error: APIError?) {
                super.onFail(call, error)
                if (isAdded) {
                    ToastUtils.showShort(error?.errorUserMsg ?: "投票失败")
                }
            }
        })
    }
}
