/*
 * Reports a notch by calling the static hasNotchInScreen method of a vendor utility class loaded
 * through the window's class loader.
 */
package com.galnolix.huawei.comment.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

class HuaweiNotchChecker : NotchChecker {

    companion object {

        private var notchClass: Class<*>? = null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var hasNotch = false

        try {
            // Cached in the companion after the first successful load; a failed load leaves it
            // null and is retried on the next call.
            if (notchClass == null) {
                notchClass = window.context.classLoader.
                        loadClass("com.huawei.android.util.HwNotchSizeUtil")
            }

            // invoke(null) suits a static method; any exception keeps the result false.
            hasNotch = notchClass?.getMethod("hasNotchInScreen")?.invoke(null) as Boolean
        } catch (e: Exception) {

        }

        return hasNotch
    }
}
