package com.galnolix.huawei.app

import com.orhanobut.logger.a_2
import com.orhanobut.logger.b
import com.orhanobut.logger.h

class LoggerAdapter(private val formatter: h, formatStrategy: b) : a_2(formatStrategy) {

    /**
     * Returns false for every level and tag.
     */
    override fun a(level: Int, tag: String?): Boolean {
        return false
    }
}
