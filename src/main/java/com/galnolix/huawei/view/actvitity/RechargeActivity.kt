/*
 * Shows the recharge screen from the activity_recharge layout, with a header titled 充值 built in
 * initialize.
 */
package com.galnolix.huawei.view.actvitity

import android.os.Bundle
import com.galnolix.huawei.R
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.dialog.DefaultHeader

class RechargeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
    }

    override fun initialize() {
        DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("充值")
                .build()
    }
}
