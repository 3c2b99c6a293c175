/*
 * Shows the static fragment_mine layout and has no logic of its own. The view is inflated without
 * attaching it to the container, which may be null.
 */
package com.galnolix.huawei.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galnolix.huawei.R
import com.galnolix.huawei.view.base.BaseFragment

class MineFragment : BaseFragment() {

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

}
