/*
 * Shows the recharge records screen: onCreate sets its layout, and initialize builds a
 * DefaultHeader titled with the same text as the class comment.
 */
package com.galnolix.huawei.view.actvitity

import android.os.Bundle
import com.galnolix.huawei.R
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.dialog.DefaultHeader

/**
 * 充值记录
 */
class RechargeRecordsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_records)
    }

    override fun initialize() {
        DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("充值记录")
                .build()
    }
}
