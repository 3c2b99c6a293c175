/*
 * Hosts the app's four bottom-navigation tabs. Each tab is backed by a fragment that is created
 * lazily, added to R.id.content once, and afterwards only shown or hidden. onCreate sets up the
 * navigation bar, connects to HMS and checks for updates. On the first launch it also fetches the
 * newcomer book list, saves those books under the current user id and opens the shelf tab. The
 * shelf fragment gets the first chance to consume the back key; if it does not, an exit dialog
 * appears.
 */
package com.galnolix.huawei.view.actvitity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.view.MenuItem
import android.view.View
import com.fold.dialog.callback.DialogCallback
import com.galnolix.common.util.FragmentUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountHelper
import com.galnolix.huawei.comment.AppHelper
import com.galnolix.huawei.model.AppDatabase
import com.galnolix.huawei.model.api.APIManager
import com.galnolix.huawei.model.api.ResponseResultCallback
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.common.CommonActions
import com.galnolix.huawei.view.fragment.BookShelfFragment
import com.galnolix.huawei.view.fragment.BookstoreFragment
import com.galnolix.huawei.view.fragment.ExploreFragment
import com.galnolix.huawei.view.fragment.ProfileFragment
import com.galnolix.huawei.view.widget.HeaderImgDialog
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call

class MainActivity : BaseActivity() {

    /**
     * Holds the fragment now on screen. switchFragment hides it before showing another, and
     * compares against it so that re-selecting the same tab does nothing.
     */
    private var currentFragment: BaseFragment? = null

    /**
     * Each tab fragment is built on first access only, so a tab that is never visited is never
     * created.
     */
    private val mBookstoreFragment by lazy {
        BaseFragment.newInstance(BookstoreFragment::class.java, null) as BookstoreFragment
    }

    private val mExploreFragment by lazy {
        BaseFragment.newInstance(ExploreFragment::class.java, null) as ExploreFragment
    }

    private val mBookShelfFragment by lazy {
        BaseFragment.newInstance(BookShelfFragment::class.java, null) as BookShelfFragment
    }

    private val mMineFragment by lazy {
        BaseFragment.newInstance(ProfileFragment::class.java, null) as ProfileFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        initBottomNavigation()

        HMSAgent.connect(this, ConnectCallback)
        HMSAgent.checkUpdate(this, CheckUpdateCallback)

        // The flag defaults to true, so a fresh install takes this branch. It is cleared as soon
        // as the request is queued, before any response arrives, so later launches skip this
        // branch whatever the outcome.
        if (PreferencesUtil.get("first_enter", true)) {

            APIManager.get().api.getNewCommerBook().enqueue(object : ResponseResultCallback<List<BookInfo>>() {

                override fun onSuccess(call: Call<List<BookInfo>>?, response: List<BookInfo>?) {
                    // The response can arrive after the activity has been destroyed; returning
                    // here stops the books from being saved in that case.
                    if (isDestroyed) {
                        return
                    }

                    // 首次进入，把新手书籍绑定到当前用户并保存到本地
                    bindAndSaveBooks(response)
                }
            })

            // Opens the shelf right away, without waiting for the newcomer books to arrive.
            selectShelfTab()

            PreferencesUtil.put("first_enter", false)
        }
    }

    private fun bindAndSaveBooks(books: List<BookInfo>?) {

        // A null response leaves the database untouched.
        if (books != null) {

            // The user id is read once and written into every book, so the whole batch belongs to
            // whoever is logged in at this moment.
            val uid = AccountHelper.get().userId.toString()
            // All book saves run inside one database transaction rather than as separate writes.
            FlowManager.getDatabase(AppDatabase::class.java).executeTransaction(object : ITransaction {
                override fun execute(wrapper: DatabaseWrapper) {
                    books.forEach { book ->
                        book.uid = uid
                        book.save()
                    }
                }
            })
        }
    }

    private fun initBottomNavigation() {
        // Animation and shifting are turned off, and setItemStyle is applied to indices 0 to 3,
        // one call per tab item.
        bottom_nav.enableAnimation(false)
        bottom_nav.enableShiftingMode(false)
        bottom_nav.enableItemShiftingMode(false)
        bottom_nav.setItemStyle(0, null)
        bottom_nav.setItemStyle(1, null)
        bottom_nav.setItemStyle(2, null)
        bottom_nav.setItemStyle(3, null)

        val colorList = resources.getColorStateList(R.color.bottom_nav_item_selector)
        bottom_nav.itemTextColor = colorList

        bottom_nav.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // The status bar colour is changed before the id is matched, so it changes even
                // for an id that falls to the else branch.
                setStatusBarForTab(item.itemId)
                // Returning true marks the tapped item as selected; an unknown id returns false
                // and reports no event.
                when (item.itemId) {
                    R.id.nav_home -> {
                        switchFragment(mBookstoreFragment)
                        CommonActions.reportEvent(this@MainActivity, "BOOKSTORE")
                    }
                    R.id.nav_explore -> {
                        switchFragment(mExploreFragment)
                        CommonActions.reportEvent(this@MainActivity, "EXPLORE")
                    }
                    R.id.nav_shelf -> {
                        switchFragment(mBookShelfFragment)
                        CommonActions.reportEvent(this@MainActivity, "FAVORITES")
                    }
                    R.id.nav_mine -> {
                        switchFragment(mMineFragment)
                        CommonActions.reportEvent(this@MainActivity, "ME")
                    }
                    else -> return false
                }
                return true
            }
        })
        // Starts with the first item, the bookstore tab, highlighted.
        bottom_nav.currentItem = 0
    }

    private fun setStatusBarForTab(itemId: Int) {
        // The profile tab uses the accent colour. Other tabs get white on Marshmallow or later and
        // a translucent black on older versions.
        if (itemId == R.id.nav_mine) {
            window.statusBarColor = resources.getColor(R.color.colorAccent)
        } else {
            if (AppHelper.isMarshmallowOrLater()) {
                window.statusBarColor = Color.WHITE
            } else {
                window.statusBarColor = Color.parseColor("#26000000");
            }
        }

    }

    override fun onBackPressed() {
        // Only the shelf fragment is asked, whichever tab is showing. If it consumes the key, no
        // dialog appears.
        val isHandled = mBookShelfFragment.onBackPressed()
        if (isHandled) return

        showExitDialog()
    }

    /**
     * The app exits only through the positive button, whose callback calls AppHelper.exitApp.
     */
    private fun showExitDialog() {
        HeaderImgDialog.Builder(supportFragmentManager)
                .setContent("是否确定退出程序?")
                .setNegativeText("取消")
                .setPositiveText("退出")
                .setCallback(ExitDialogCallback()).show()
    }

    private fun switchFragment(fragment: BaseFragment?) {
        // A null fragment, or the one already on screen, is ignored.
        if (fragment != null && currentFragment != fragment) {
            currentFragment?.let {
                FragmentUtils.hideFragment(it)
            }

            // A fragment is added only on its first visit and then only shown, so it keeps its
            // state across tab switches.
            if (fragment.isAdded) {
                FragmentUtils.showFragment(fragment)
            } else {
                FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.content)
            }

            currentFragment = fragment
        }
    }

    /**
     * Toggles the navigation bar; GONE also releases the bar's layout space.
     */
    public fun showBottomNav() {
        bottom_nav?.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        bottom_nav.visibility = View.GONE
    }

    /**
     * Switches the fragment directly and moves the highlight to item 0 to match.
     */
    public fun selectHomeTab() {
        switchFragment(mBookstoreFragment)
        bottom_nav?.currentItem = 0
    }

    /**
     * Item index 2 is highlighted together with the shelf fragment.
     */
    private fun selectShelfTab() {
        switchFragment(mBookShelfFragment)
        bottom_nav?.currentItem = 2
    }

    /**
     * Only the positive button is overridden; the negative button keeps DialogCallback's own
     * behaviour.
     */
    private class ExitDialogCallback() : DialogCallback() {

        override fun onPositive() {
            AppHelper.exitApp()
        }
    }

    companion object {

        /**
         * Both HMS handlers ignore their results. As objects inside the companion, they hold no
         * reference to an activity instance.
         */
        private object ConnectCallback : ConnectHandler {

            override fun onConnect(rst: Int) {
            }
        }

        private object CheckUpdateCallback : CheckUpdateHandler {

            override fun onResult(status: Int) {
            }
        }
    }

    /**
     * Without the super call, the fragment manager's state is not put into the bundle, so a
     * recreated activity does not restore old tab fragments next to the newly created lazy ones.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用 super，不保存实例状态
    }
}
