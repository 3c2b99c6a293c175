/*
 * Shows the message center as one fragment that replaces android.R.id.content, with a header
 * titled 消息 built in initialize.
 */
package com.galnolix.huawei.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.dialog.DefaultHeader
import com.galnolix.huawei.view.fragment.MessageCenterFragment

class MessageCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FragmentUtils.replaceFragment(supportFragmentManager, BaseFragment.newInstance(MessageCenterFragment::class.java, null), android.R.id.content, false)
    }

    override fun initialize() {
        DefaultHeader.DefaultHeaderBuilder(this).setTitle("消息").build()
    }

}
