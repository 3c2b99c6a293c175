/*
 * Serves a list of fragments and their titles to a ViewPager by position, reading both lists with
 * the same index.
 */
package com.galnolix.huawei.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galnolix.common.util.CollectionUtils

/**
 * 带页面标题的FragmentPagerAdapter
 */
class FragmentTitlePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>?, private val titles: List<String>?) : FragmentPagerAdapter(fm) {

    /**
     * A null or empty fragment list gives a count of 0 and a null item. Titles fall back to the
     * default page title when their list is null or empty.
     */
    override fun getItem(position: Int): Fragment? {
        return if (CollectionUtils.isNotEmpty(fragments)) {
            fragments!![position]
        } else null
    }

    override fun getCount(): Int {
        return if (CollectionUtils.isNotEmpty(fragments)) {
            fragments!!.size
        } else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (CollectionUtils.isNotEmpty(titles)) {
            titles?.get(position)
        } else super.getPageTitle(position)
    }
}
