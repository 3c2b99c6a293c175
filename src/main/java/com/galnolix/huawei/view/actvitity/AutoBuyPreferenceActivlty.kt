/*
 * Hosts AutoBuyPrefListFragment as the whole content view and, in initialize, shows a header
 * titled "自动购买".
 */
package com.galnolix.huawei.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.dialog.DefaultHeader
import com.galnolix.huawei.view.fragment.AutoBuyPrefListFragment

class AutoBuyPreferenceActivlty : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // set container fragment
        FragmentUtils.replaceFragment(supportFragmentManager,BaseFragment.newInstance(AutoBuyPrefListFragment::class.java, null)!!,
            android.R.id.content,false)
    }

    override fun initialize() {
        val builder = DefaultHeader.DefaultHeaderBuilder(this)
        // The title is fixed text; unlike the catalog screen, nothing is read from the intent.
        builder.setTitle("自动购买").build()
    }
}
