/*
 * Shows a web page inside a WebFragment placed in R.id.content and sends the system back key to
 * that fragment first. open is the entry point: it puts the url into a fresh Bundle and starts
 * this activity with forward animations. onCreate also keeps its own copy of url for the options
 * menu callbacks.
 */
package com.galnolix.huawei.view.actvitity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.FragmentUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.comment.LoadingDialogHelper
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.fragment.WebFragment

/**
 * Hosts a WebFragment and hands it this activity's extras, including the "url" key, unchanged.
 */
class WebActivity : BaseActivity() {

    private var webFragment: WebFragment? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        setDefaultBackNavigation()

        // Without extras, url stays null and newInstance is passed null extras.
        if (intent.extras != null) {
            url = intent.extras?.getString("url")
        }

        webFragment = WebFragment.newInstance(WebFragment::class.java, intent.extras)
        FragmentUtils.replaceFragment(supportFragmentManager, webFragment!!, R.id.content, false)
    }

    /**
     * Any loading dialog still showing when this screen resumes is closed, so it does not stay
     * over the page.
     */
    override fun onResume() {
        super.onResume()
        if (LoadingDialogHelper.isLoadingShowing()) {
            LoadingDialogHelper.dismissLoading()
        }
    }

    /**
     * The fragment gets the first chance at the back key. If it returns false, or there is no
     * fragment, the activity handles back as usual.
     */
    override fun onBackPressed() {
        if (webFragment == null) {
            super.onBackPressed()
        } else if (!webFragment!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (TextUtils.isEmpty(url)) {

        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val title: String?
        val description: String?
        val icon: String?
        if (webFragment != null && webFragment!!.webview != null) {
            title = webFragment!!.webview.ogTitle
            description = webFragment!!.webview.description
            icon = webFragment!!.webview.ogIcon
        } else {
            title = null
            description = null
            icon = null
        }
        if (webFragment != null && !TextUtils.isEmpty(url)) {

        }
        return super.onOptionsItemSelected(item)
    }

    override fun useEventDispatcher(): Boolean {
        return false
    }

    companion object {

        fun open(activity: Activity?, url: String) {
            // A null activity, or a url that is empty after trimming, opens nothing.
            if (activity == null || StringUtils.isTrimEmpty(url)) return

            val extras = Bundle()
            extras.putString("url", url)

            ActivityUtils.startActivity(extras, activity, WebActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
        }
    }
}
