/*
 * Builds one RankingListFragment page per RankingChannel, in list order. Each channel's typeId
 * selects the list, and its title serves both as the tab title and as the unit passed to the page.
 */
package com.galnolix.huawei.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galnolix.huawei.model.bean.RankingChannel
import com.galnolix.huawei.view.fragment.RankingListFragment

class RankingPagerAdapter(fm: FragmentManager?, private val channels: List<RankingChannel>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Indexes the list directly. The pager only asks for positions below getCount, which is
        // the list size.
        val type = channels[position].typeId
        val unit = channels[position].title
        return RankingListFragment.newInstance(type, unit)
    }

    override fun getCount(): Int {
        return channels.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return channels[position].title
    }
}
