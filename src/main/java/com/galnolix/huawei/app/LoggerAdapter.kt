/*
 * Logger adapter whose isLoggable returns false for every level and tag, so Logger never prints a
 * message through it.
 */
package com.galnolix.huawei.app

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.PrettyFormatStrategy

class LoggerAdapter(private val formatter: PrettyFormatStrategy, formatStrategy: FormatStrategy) : AndroidLogAdapter(formatStrategy) {

    override fun isLoggable(level: Int, tag: String?): Boolean {
        return false
    }
}
