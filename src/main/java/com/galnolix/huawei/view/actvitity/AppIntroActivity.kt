/*
 * Shows a full-screen intro with no title bar: three AppIntroCommonFragment pages in a custom
 * ViewPager with a page indicator below. onCreate builds the pager, the adapter and the fragment
 * list. onPostCreate restores the saved page and builds the indicator once the page count is
 * known. PageChangeListener keeps the indicator and currentPosition in step and toggles the
 * indicator container on the last page. The saved page index travels from onSaveInstanceState
 * through onRestoreInstanceState into savedPosition. This works because Android calls
 * onRestoreInstanceState before onPostCreate.
 */
package com.galnolix.huawei.view.actvitity

import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.galnolix.common.util.ViewUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.view.appIntro.AppIntroIndicator
import com.galnolix.huawei.view.appIntro.AppIntroViewPager
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.fragment.AppIntroCommonFragment

class AppIntroActivity : PermissionActivity() {

    companion object

    /**
     * The adapter reads the fragments list directly, so it must be told with notifyDataSetChanged
     * whenever that list changes.
     */
    private lateinit var mPagerAdapter: IntroPagerAdapter

    var indicator: AppIntroIndicator? = null
        private set

    var pageCount: Int = 0
        private set
    /**
     * Shared with IntroPagerAdapter, which serves pages by index, so the order of this list is the
     * page order.
     */
    val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Stays 0, the first page, on a fresh start; after recreation it holds the index written under
     * "currentItem".
     */
    private var savedPosition:Int = 0
    /**
     * setupIndicator treats 1 as "not set" and only passes on a colour that differs from it;
     * onCreate overwrites both colours from resources.
     */
    @ColorInt private var activeColor:Int = 1
    @ColorInt private var inactiveColor:Int = 1

    /**
     * Remains -1 until onPageSelected first fires, and setupIndicator passes it to the indicator
     * as it is.
     */
    private var currentPosition:Int = -1


    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // Android requires window features to be requested before setContentView, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_intro)

        mPagerAdapter = IntroPagerAdapter(supportFragmentManager)
        val viewPager = findViewById<AppIntroViewPager>(R.id.appintro_view_pager)!!
        viewPager.adapter = mPagerAdapter
        viewPager.addPageChangeListener(PageChangeListener())
        activeColor = ContextCompat.getColor(this, R.color.black)
        inactiveColor = ContextCompat.getColor(this, R.color.black_50)
        viewPager.setScrollDurationFactor(1)

        // The three pages differ only in their "appintro_position" argument, 1 to 3.
        val args1 = Bundle()
        args1.putInt("appintro_position", 1)
        val oneCommonFragment = BaseFragment.newInstance(AppIntroCommonFragment::class.java, args1)

        val args2 = Bundle()
        args2.putInt("appintro_position", 2)
        val twoCommonFragment = BaseFragment.newInstance(AppIntroCommonFragment::class.java, args2)

        val args3 = Bundle()
        args3.putInt("appintro_position", 3)
        val threeCommonFragment = BaseFragment.newInstance(AppIntroCommonFragment::class.java, args3)

        fragments.add(oneCommonFragment)
        fragments.add(twoCommonFragment)
        fragments.add(threeCommonFragment)
        // The adapter was attached while the list was empty, so it must be told the count went
        // from 0 to 3.
        mPagerAdapter.notifyDataSetChanged()

        checkStoragePermission(true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val pager = findViewById<AppIntroViewPager>(R.id.appintro_view_pager)!!
        // If savedPosition is, say, 2, this fires onPageSelected while pageCount is still 0. That
        // call skips the indicator, which is still null, and only records currentPosition.
        pager.setCurrentItem(savedPosition)

        // pageCount is set only now, so onPageSelected ignores the indicator until setupIndicator
        // has created it.
        pageCount = fragments.size
        setupIndicator()

    }

    override fun onBackPressed() {
        val pager = findViewById<AppIntroViewPager>(R.id.appintro_view_pager)!!
        // With three pages, Back on pages 0 and 1 moves one page forward; only once isLastPage
        // reports true does Back close the screen.
        if (! pager.isLastPage(fragments.size)) {
            pager.scrollToNextPage()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val pager = findViewById<AppIntroViewPager>(R.id.appintro_view_pager)!!
        // The key must match the one read in onRestoreInstanceState.
        outState.putInt("currentItem", pager.currentItem)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedPosition = savedInstanceState.getInt("currentItem")
    }

    /**
     * Meant to run once per onPostCreate, because each call adds a new indicator view to the
     * container.
     */
    private fun setupIndicator() {
        if (indicator == null) {
            indicator = AppIntroIndicator()
        }
        val indicatorContainer = findViewById<FrameLayout>(R.id.appintro_indicator_container)!!
        indicatorContainer.addView(indicator!!.createView(this))
        indicator!!.setVisible(false)
        indicator!!.setCount(pageCount)
        if (activeColor != 1) {
            indicator!!.setActiveColor(activeColor)
        }
        if (inactiveColor != 1) {
            indicator!!.setInactiveColor(inactiveColor)
        }
    // Restores the page chosen before the indicator existed, or passes -1 if no page has been
    // selected yet.
    indicator!!.setSelectedPosition(currentPosition)
}

inner class PageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float,
                                positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The guard also covers the single-page case, where no indicator selection is shown.
        if (pageCount > 1) {
            indicator!!.setSelectedPosition(position)
        }
        currentPosition = position
        // With three fragments, position 2 passes true to ViewUtils.setInvisible for the indicator
        // container, and positions 0 and 1 pass false.
        if (currentPosition == fragments.size - 1) {
            ViewUtils.setInvisible(findViewById<FrameLayout>(R.id.appintro_indicator_container), true)
        } else {
            ViewUtils.setInvisible(findViewById<FrameLayout>(R.id.appintro_indicator_container), false)
        }

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}

inner class IntroPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Returns the prebuilt instance; FragmentPagerAdapter asks for it only when the
     * FragmentManager holds no fragment for that position yet.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }


}

override fun useEventDispatcher(): Boolean {
    return false
}

override fun useImmersionBar(): Boolean {
    return false
}
}
