package com.galnolix.huawei.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galnolix.huawei.R
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.viewmodel.MonthTicketViewModel

/**
 * The month ticket page of BookPagerAdapter: how many month tickets the user can still vote this
 * month. It takes no book id; the count comes from the activity-scoped MonthTicketViewModel that
 * RewardFragment loads for the book, and the vote itself is RewardMonthTicketDialog's button.
 */
class MonthTicketFragment : BaseFragment() {

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_month_ticket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProviders.of(attachActivity).get(MonthTicketViewModel::class.java)
        val count = view.findViewById<TextView>(R.id.tv_month_ticket)
        val tip = view.findViewById<TextView>(R.id.tv_month_ticket_tip)
        viewModel.monthVote.observe(this, Observer<Int> {
            val votes = it ?: 0
            count.text = getString(R.string.detail_my_month_ticket, votes)
            tip.setText(if (votes == 0) R.string.detail_month_ticket_used_up else R.string.detail_month_ticket_tip)
        })
        // Tickets need a logged-in user: a failed load with nothing shown yet says so.
        viewModel.failed.observe(this, Observer<Boolean> {
            if (it == true && viewModel.monthVote.value == null) {
                tip.setText(R.string.detail_month_ticket_login)
            }
        })
    }
}
