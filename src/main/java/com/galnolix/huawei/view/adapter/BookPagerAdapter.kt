/*
 * Supplies a two-page fragment pager for one book. Position 0 builds a RewardFragment for the
 * given bookId, and every other position builds a MonthTicketFragment, so getCount fixes the pager
 * at exactly those two pages.
 */
package com.galnolix.huawei.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galnolix.huawei.view.fragment.MonthTicketFragment
import com.galnolix.huawei.view.fragment.RewardFragment

class BookPagerAdapter(fm: FragmentManager, private val bookId: String) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                RewardFragment.newInstance(bookId)
            }

            else -> {
                MonthTicketFragment()
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
